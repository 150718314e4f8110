/*
 * Builds the actions behind the safety mode dialog's buttons, each an anonymous SafetyDialogAction
 * whose actionPerformed ends by closing the dialog through URDialogCreator.closeSafetyModeDialog.
 * Some variants first run a caller's task or jump to a log entry. The button identifier is either
 * one of the constants below or one the caller supplies.
 */
package gui.tools.dialogs.SafetyModeDialog;

import com.ur.log.GoToLog;
import com.ur.log.logentry.robotmessage.RobotMessage;

import gui.tools.URDialogCreator;

import java.awt.event.ActionEvent;

public class SafetyDialogActionFactory {

  public static final String DEFAULT_SAFETY_BUTTON = "SafetyModeDialog.DEFAULT_SAFETY_BUTTON";
  public static final String LOG_BUTTON = "SafetyModeDialog.LOG_BUTTON";
  public static final String CANCEL_BUTTON = "SafetyModeDialog.CANCEL_BUTTON";
  /**
   * Uses DEFAULT_SAFETY_BUTTON, and clicking it does nothing but close the dialog.
   */
  public static SafetyDialogAction getDefaultAction(String name) {
    return new SafetyDialogAction(name, DEFAULT_SAFETY_BUTTON) {

      @Override
      public void actionPerformed(ActionEvent e) {
        URDialogCreator.closeSafetyModeDialog();
      }
    };
  }

  /**
   * Clicking it navigates the log service to the message, then closes the dialog. canShow returns
   * false when the message has no attachment, and the dialog panel leaves such actions without a
   * button.
   */
  public static SafetyDialogAction getGoToLogServiceAction(String name, final RobotMessage message, final GoToLog logService) {
    SafetyDialogAction logServiceAction = new SafetyDialogAction(name, LOG_BUTTON) {

      @Override
      public void actionPerformed(ActionEvent e) {
        logService.goTo(message);
        URDialogCreator.closeSafetyModeDialog();
      }

      @Override
      public boolean canShow() {
        if (message.getAttachment() != null) {
          return true;
        } else {
          return false;
        }
      }
    };
    // The enabled state is read from canGoTo once, when the action is created, so a later change
    // in the log service is not reflected.
    logServiceAction.setEnabled(logService.canGoTo());
    return logServiceAction;

  }

  public static SafetyDialogAction getAction(String name, String buttonTranslationIndex) {
    return new SafetyDialogAction(name, buttonTranslationIndex) {

      @Override
      public void actionPerformed(ActionEvent e) {
        URDialogCreator.closeSafetyModeDialog();
      }
    };
  }

  /**
   * The task runs before the dialog closes, so if it throws, the close call is never reached and
   * the dialog stays open.
   */
  public static SafetyDialogAction getDefaultRunnableAction(String name, final Runnable task) {
    return new SafetyDialogAction(name, DEFAULT_SAFETY_BUTTON) {

      @Override
      public void actionPerformed(ActionEvent e) {
        task.run();
        URDialogCreator.closeSafetyModeDialog();
      }
    };
  }

  /**
   * Same as getDefaultRunnableAction, but with a button identifier supplied by the caller instead
   * of DEFAULT_SAFETY_BUTTON.
   */
  public static SafetyDialogAction getRunnableAction(String name, String buttonTranslation, final Runnable task) {
      return new SafetyDialogAction(name, buttonTranslation) {
        @Override
        public void actionPerformed(ActionEvent e) {
            task.run();
            URDialogCreator.closeSafetyModeDialog();
        }
      };
  }
}
