/*
 * Declares one interface that merges the library's error, warning, message, confirmation and
 * options dialog creators and adds further show methods. Most methods take a message object and a
 * listener, so callers get the user's choice through a callback rather than a return value. Two
 * members return a result directly: the deprecated confirmation method returns a DialogReturnValue
 * and the simulated protective stop method returns a boolean. Listener types differ per dialog,
 * such as OK/Cancel, Yes/No/Cancel, Continue/Stop, Close, or a generic button listener.
 */
package gui.tools;

import com.ur.i18n.TextResource;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.swing.dialog.ConfirmationDialogCreator;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.InformationMessage;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.OptionsDialogCreator;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.WarningDialogCreator;

import gui.tools.dialogs.CloseDialogListener;
import gui.tools.dialogs.ContinueStopProgramDialogListener;
import gui.tools.dialogs.MultiPaneMessagePanelFactory;
import gui.tools.dialogs.OkCancelDialogListener;
import gui.tools.dialogs.YesNoCancelDialogListener;

import javax.swing.JPanel;

public interface DialogCreator extends ErrorDialogCreator,
    WarningDialogCreator, MessageDialogCreator, ConfirmationDialogCreator,
    OptionsDialogCreator {

  void showInformationMessageDialog(InformationMessage informationMessage,
                                    OkCancelDialogListener okCancelListener);

  /**
   * The panel factory builds the dialog body, and each element of bottomPanels becomes one pane.
   * It has the same parameters as the information variant below and differs only in name.
   */
  void showMultiPaneConfirmationDialog(final MultiPaneMessagePanelFactory panelFactory,
                                       final ConfirmationMessage confirmationMessage,
                                       final Iterable<MultiPaneMessagePanelFactory.Pane> bottomPanels,
                                       final OkCancelDialogListener okCancelListener);

  void showMultiPaneInformationDialog(final MultiPaneMessagePanelFactory panelFactory,
                                      final ConfirmationMessage confirmationMessage,
                                      final Iterable<MultiPaneMessagePanelFactory.Pane> bottomPanels,
                                      final OkCancelDialogListener okCancelListener);

  /**
   * Redeclared from ErrorDialogCreator with the same signature, so implementations of this
   * interface satisfy both.
   */
  @Override
  void showErrorDialog(ErrorMessage errorMessage,
                       OkDialogListener dialogListener);

  /**
   * Takes a YesNoMessage, unlike the other show methods, which take library message types.
   */
  void showYesNoCancelDialog(YesNoMessage message,
                             YesNoCancelDialogListener yesNoCancelListener);

  /**
   * Receives the thread together with the throwable, so an implementation can report which thread
   * raised the exception alongside the robot message.
   */
  void showExceptionDialog(
      final RobotMessage robotMessage,
      final Thread thread,
      final Throwable throwable,
      final CloseDialogListener dialogListener);

  void showSaveProgramChangesDialog(final String programFileName,
                                    final YesNoCancelDialogListener yesNoCancelListener);

  /**
   * Uses the same message and listener types as the multi-pane confirmation, but without a panel
   * factory or extra panes.
   */
  void showBadRobotStateConfirmationDialog(final ConfirmationMessage message,
                                           final OkCancelDialogListener dialogListener);

  /**
   * Reports through a Continue/Stop listener, whereas showMessageDialog below reports through an
   * OK listener.
   */
  void showLegacyMessageDialog(final DialogMessage dialogText,
                               final MessageDialogType messageDialogType,
                               final ContinueStopProgramDialogListener dialogListener);

  @Override
  void showMessageDialog(DialogMessage dialogMessage,
                         MessageDialogType messageDialogType,
                         final OkDialogListener dialogListener);

  void showErrorMessageWithCustomPanel(DialogMessage message,
                                       URDialogPanel panel,
                                       final DialogButtonListener dialogListener);

  /**
   * This method returns a boolean instead of using a listener, and it takes the text bundle
   * explicitly rather than relying on a stored one.
   */
  boolean showSimulatedProtectiveStop(RobotMessage robotMessage,
                                      final TextResource textBundle);

  /**
   * Returns the user's choice directly as a DialogReturnValue. The listener-based confirmation
   * methods are the alternative.
   */
  @Deprecated
  DialogReturnValue showConfirmationDialog(ConfirmationMessage message);

  /**
   * The caller supplies the JPanel that is shown as the message body.
   */
  void showConfirmationDialogWithCustomMessagePanel(ConfirmationMessage confirmationMessage,
                                                    JPanel messagePanel,
                                                    ConfirmationDialogListener dialogListener);

}
