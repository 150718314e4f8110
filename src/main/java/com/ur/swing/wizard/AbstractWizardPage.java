package com.ur.swing.wizard;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * One page of a wizard: a titled panel that says when its step is done.
 */
public abstract class AbstractWizardPage extends JPanel {

  private final String title;
  private Icon icon;

  protected AbstractWizardPage(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * The icon shown beside the page's title in the wizard's list of steps.
   */
  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  /**
   * Whether the user may go on from this page; true unless the page asks for something.
   */
  public boolean isComplete() {
    return true;
  }

  /**
   * Called each time the page is shown.
   */
  public void onEnter() {
  }

  /**
   * Called each time the page is left.
   */
  public void onExit() {
  }
}
