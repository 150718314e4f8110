/*
 * Turns safety-mode messages from the controller into the safety dialog or, after a joint position
 * disagreement, the position verification screen. handleRobotMessage filters by type, then does
 * all display work later on the event thread. The veto set, filled and emptied through the veto
 * listener calls, is checked at display time. The dialog's buttons are a log action plus either an
 * unlock action, for protective stops, or a plain close.
 */
package gui.tools.dialogs.SafetyModeDialog;

import com.ur.log.GoToLog;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.log.logentry.robotmessage.SafetyModeCategory;
import com.ur.log.logentry.robotmessage.SafetyModes;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.polyscope.viewfacade.monitor.veto.VetoListener;
import com.ur.swing.FlipManager;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.hmc.ControllerSocketSender;

import gui.controllerinterface.RobotPositionVerificationPanel;
import gui.tools.URDialogCreator;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.SwingUtilities;

/**
 * Shows a safety-mode message from the controller: the safety dialog, or, for a protective stop
 * whose joint positions must be checked, the position verification screen. While a screen vetoes
 * robot mode change messages, none is shown.
 */
@Singleton
public class SafetyModeMessageHandler implements RobotMessageListener, VetoListener {

  private final GoToLog goToLog;
  private final Provider<FlipManager> flipManager;
  private final Provider<RobotPositionVerificationPanel> verificationPanel;
  /**
   * Keyed by class, so the same provider vetoing twice counts once, and a single cancelVeto lifts
   * it.
   */
  private final Set<Class<?>> vetoes = new HashSet<Class<?>>();

  @Inject
  SafetyModeMessageHandler(GoToLog goToLog, Provider<FlipManager> flipManager,
                           Provider<RobotPositionVerificationPanel> verificationPanel) {
    this.goToLog = goToLog;
    this.flipManager = flipManager;
    this.verificationPanel = verificationPanel;
    // Registered in the constructor for both kinds of event, so messages and vetoes flow as soon
    // as the singleton is built.
    EventNotificationService.register(this, RobotMessageListener.class, this);
    EventNotificationService.register(this, VetoListener.class, this);
  }

  @Override
  public void handleRobotMessage(final RobotMessage robotMessage) {
    if (robotMessage.type != RobotMessageType.SAFETY_MODE) {
      return;
    }
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Vetoes are checked when the runnable runs, not when the message arrives. A veto added in
        // between suppresses the message.
        if (!vetoes.isEmpty()) {
          return;
        }
        if (robotMessage.errorCode == ErrorCode.JOINT_POSITION_DISAGREEMENT
            || robotMessage.errorCode == ErrorCode.ROBOT_RESTARTED_AFTER_JOINT_POSITION_DISAGREEMENT) {
          // The panel gets the message text before the card switch, so it is already filled in
          // when shown.
          verificationPanel.get().setProtectiveStopText(robotMessage);
          flipManager.get().stackCurrentCardAndSwitchTo(RobotPositionVerificationPanel.class, null);
        } else {
          // Any open safety dialog is closed first, so a newer message replaces the older one.
          URDialogCreator.closeSafetyModeDialog();
          URDialogCreator.showSafetyModeDialog(new SafetyModeDialogPanel(robotMessage, actions(robotMessage)));
        }
      }
    });
  }

  private SafetyDialogAction[] actions(RobotMessage robotMessage) {
    SafetyDialogAction close;
    // A protective stop offers an unlock button that sends the unlock command to the controller;
    // every other mode gets a plain close.
    if (SafetyModes.getSafetyModeCategory(robotMessage.safetyMode) == SafetyModeCategory.PROTECTIVE_STOP) {
      close = SafetyDialogActionFactory.getDefaultRunnableAction("unlock", new Runnable() {
        @Override
        public void run() {
          ControllerSocketSender.sendUnlockProtectiveStop();
        }
      });
    } else {
      close = SafetyDialogActionFactory.getDefaultAction("close");
    }
    // The log action comes first, then close or unlock.
    return new SafetyDialogAction[] {SafetyDialogActionFactory.getGoToLogServiceAction("log", robotMessage, goToLog), close};
  }

  @Override
  public void veto(Class<?> vetoProvider, VetoType vetoType) {
    vetoes.add(vetoProvider);
  }

  @Override
  public void cancelVeto(Class<?> vetoProvider, VetoType vetoType) {
    vetoes.remove(vetoProvider);
  }
}
