package com.ur.swing.dialog;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of a dialog. Its buttons close the dialog through setReturnValueAndClose, and the
 * dialog's caller then reads the value.
 */
public abstract class URDialogPanel extends JPanel {

  private DialogReturnValue returnValue;

  /**
   * The panel to show in the dialog.
   */
  public abstract JPanel getPanel();

  public abstract URDialogType getDialogType();

  /**
   * The value the dialog was closed with, or null while no button has closed it.
   */
  public DialogReturnValue getReturnValue() {
    return returnValue;
  }

  /**
   * Stores the value and closes the window the panel is in.
   */
  protected void setReturnValueAndClose(DialogReturnValue returnValue) {
    this.returnValue = returnValue;
    Window window = SwingUtilities.getWindowAncestor(this);
    if (window != null) {
      window.dispose();
    }
  }
}
