/*
 * Builds a wizard screen whose pages sit in a CardLayout keyed by their index as a string, with a
 * matching list of step labels in the left column. The field current is the index of the page
 * shown, -1 before any page; showPage is the only method that moves it, calling onExit on the old
 * page and onEnter on the new one, bolding the new step title and then calling updateButtons.
 * Previous and Next step current by one. OK and Cancel both end in completedActionPerformed, which
 * goes back to page zero before navigating back.
 */
package com.ur.swing.wizard;

import com.ur.i18n.TextResource;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.util.swing.HTML;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A screen that leads the user through its pages one at a time: the list of steps on the left,
 * the page shown, and Cancel, Previous, Next and OK (on the last page). Finishing or cancelling
 * goes back to the screen the wizard was stacked on.
 */
public abstract class WizardCardPanel extends CardPanel {

  /**
   * Component names set on the buttons with setName, so each button can be found by name.
   */
  public static final String CANCEL_BUTTON = "cancel.WizardCardPanel";
  public static final String PREVIOUS_BUTTON = "previous.WizardCardPanel";
  public static final String NEXT_BUTTON = "next.WizardCardPanel";
  public static final String FINISH_BUTTON = "finish.WizardCardPanel";

  private final String title;
  private final JLabel titleLabel = new JLabel();
  private final JPanel stepsPanel = new JPanel();
  private final CardLayout pagesLayout = new CardLayout();
  private final JPanel pagesPanel = new JPanel(pagesLayout);
  protected final JButton cancelButton;
  protected final JButton previousButton;
  protected final JButton nextButton;
  protected final JButton finishButton;
  /**
   * Its indexes match stepLabels and the card names in pagesPanel; setPageList replaces it with a
   * copy.
   */
  private List<AbstractWizardPage> pages = new ArrayList<AbstractWizardPage>();
  private final List<JLabel> stepLabels = new ArrayList<JLabel>();
  /**
   * -1 means no page shown yet, which getCurrentPage turns into null and updateButtons treats as
   * incomplete.
   */
  private int current = -1;

  protected WizardCardPanel(String title) {
    this.title = title;
    TextResource textResource = LanguagePack.getTextResource();
    cancelButton = button(textResource.Cancel(), CANCEL_BUTTON, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancelActionPerformed(e);
      }
    });
    previousButton = button(textResource.Previous(), PREVIOUS_BUTTON, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Stays in range because updateButtons disables Previous on page zero and hides Next on
        // the last page; showPage expects a valid index.
        showPage(current - 1);
      }
    });
    nextButton = button(textResource.Next(), NEXT_BUTTON, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        showPage(current + 1);
      }
    });
    finishButton = button(textResource.OK(), FINISH_BUTTON, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        finishActionPerformed(e);
      }
    });

    setLayout(new BorderLayout(10, 10));
    add(titleLabel, BorderLayout.NORTH);
    stepsPanel.setLayout(new GridLayout(0, 1, 0, 5));
    JPanel stepsHolder = new JPanel(new BorderLayout());
    // Placed NORTH in a BorderLayout holder so the grid of steps keeps its preferred height
    // instead of stretching down the whole column.
    stepsHolder.add(stepsPanel, BorderLayout.NORTH);
    add(stepsHolder, BorderLayout.WEST);
    add(pagesPanel, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new BorderLayout());
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    left.add(cancelButton);
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    right.add(previousButton);
    right.add(nextButton);
    right.add(finishButton);
    buttons.add(left, BorderLayout.WEST);
    buttons.add(right, BorderLayout.EAST);
    add(buttons, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
  }

  /**
   * The wizard's pages in order; shows the first.
   */
  protected void setPageList(List<AbstractWizardPage> pageList) {
    // Copied so that later changes to the caller's list cannot shift the indexes used as card
    // names.
    pages = new ArrayList<AbstractWizardPage>(pageList);
    pagesPanel.removeAll();
    stepsPanel.removeAll();
    stepLabels.clear();
    for (int i = 0; i < pages.size(); i++) {
      AbstractWizardPage page = pages.get(i);
      pagesPanel.add(page, String.valueOf(i));
      JLabel step = new JLabel(page.getTitle(), page.getIcon(), JLabel.LEADING);
      stepLabels.add(step);
      stepsPanel.add(step);
    }
    // Reset before showPage(0) so that showPage does not call onExit on, or relabel, an entry of
    // the old list through a stale index.
    current = -1;
    if (!pages.isEmpty()) {
      showPage(0);
    }
  }

  /**
   * Gives each page a blank icon, so the titles in the list of steps line up.
   */
  protected void addDummyIconsToPages(List<AbstractWizardPage> pageList) {
    for (AbstractWizardPage each : pageList) {
      each.setIcon(ImageResource.blank());
    }
  }

  /**
   * Enables the buttons as the page shown allows; pages call it when their state changes.
   */
  public void updateButtons() {
    boolean complete = current >= 0 && pages.get(current).isComplete();
    // With one page, index 0 is also the last, so Next is hidden and OK shown; with no pages,
    // current -1 equals size - 1, so OK shows but stays disabled.
    boolean last = current == pages.size() - 1;
    previousButton.setEnabled(current > 0);
    nextButton.setVisible(!last);
    nextButton.setEnabled(complete);
    finishButton.setVisible(last);
    finishButton.setEnabled(complete);
  }

  protected AbstractWizardPage getCurrentPage() {
    return current < 0 ? null : pages.get(current);
  }

  protected void showPage(int index) {
    if (current >= 0) {
      pages.get(current).onExit();
      // Puts back the plain title, undoing the bold set when this page was entered.
      stepLabels.get(current).setText(pages.get(current).getTitle());
    }
    current = index;
    AbstractWizardPage page = pages.get(index);
    pagesLayout.show(pagesPanel, String.valueOf(index));
    stepLabels.get(index).setText(HTML.html(HTML.fontBold(page.getTitle())));
    titleLabel.setText(HTML.html(HTML.h1(title)));
    page.onEnter();
    updateButtons();
  }

  protected void finishActionPerformed(ActionEvent evt) {
    completedActionPerformed();
  }

  protected void cancelActionPerformed(ActionEvent evt) {
    completedActionPerformed();
  }

  /**
   * The wizard is done: it starts over on its first page and goes back to the screen it was
   * stacked on.
   */
  protected void completedActionPerformed() {
    // Without pages showPage(0) would fail on pages.get(0); with pages, the page left gets onExit
    // and the wizard opens next time on its first page.
    if (!pages.isEmpty()) {
      showPage(0);
    }
    navigateBack();
  }

  /**
   * The look subclasses set icons on the returned buttons afterwards, as the fields are protected.
   */
  private static JButton button(String text, String name, ActionListener listener) {
    JButton button = new JButton(text);
    button.setName(name);
    button.addActionListener(listener);
    return button;
  }
}
