/*
 * Declares one method that shows a dialog from a message and panel.
 */
package gui.tools;

import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.URDialogPanel;

public interface NonBlockingDialogCreator {

  void showNonBlockingDialog(DialogMessage message, URDialogPanel panel);

}
