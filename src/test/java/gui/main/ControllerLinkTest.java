/*
 * Runs end-to-end checks against a controller that the test starts on free ports before each test.
 * The tests cover message order in the log and report export, a crash on the event thread, the
 * safety and position-verification screens, power changes caused by a requirement and by a
 * restart, and how often a listener error is handled. Setup waits for the version message and for
 * a robot state that is no older than the start, so each test begins with a live link. Helpers
 * find log entries, the current card of MainPanel and the controller's own modes through
 * Pendant.waitFor.
 */
package gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.log.LogPanel;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotModes;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.polyscope.JointModes;

import gui.controllerinterface.RobotPositionVerificationPanel;
import gui.debug.FlightReportAttachment;
import gui.tools.dialogs.ExceptionDialogPanel;
import gui.tools.dialogs.SafetyModeDialog.SafetyModeDialogPanel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/**
 * The jobs that talk to the robot, with the stand-in controller running and the program started.
 */
public class ControllerLinkTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  private ControllerStandIn controller;
  private JFrame frame;

  @Before
  public void start() throws Exception {
    controller = Pendant.startController();
    // Taken before the program opens, so a state with a timestamp at least this large can only
    // come from the new connection.
    final long started = System.currentTimeMillis();
    frame = Pendant.start(home.getRoot(), "g5");
    logEntry(RobotMessageType.VERSION, "Controller stand-in 1.0.0");
    Pendant.waitFor(new Callable<Object>() {
      public Object call() {
        return RobotState.getLatestRobotState().timestamp >= started ? frame : null;
      }
    });
  }

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void messagesReachTheLogInOrderAndARuntimeExceptionReportIsExported() throws Exception {
    RobotMessage started = logEntry(RobotMessageType.TEXT, "1.0.0 Serial number not specified");
    controller("def job():\n  textmsg(\"hello\")\n  no_such_function(1)\nend");
    RobotMessage hello = logEntry(RobotMessageType.TEXT, "hello");
    final RobotMessage failed = logEntry(RobotMessageType.RUNTIME_EXCEPTION, "Line 3: no_such_function is not defined");
    // Positions in the log's list model give the order of arrival: the startup text, then hello,
    // then the failure.
    assertTrue(indexOf(started) < indexOf(hello) && indexOf(hello) < indexOf(failed));

    // The export is tried only after the failure carries a flight report attachment.
    Pendant.waitFor(new Callable<Object>() {
      public Object call() {
        return failed.getAttachment() instanceof FlightReportAttachment ? failed : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Activator.builder.get(LogPanel.class).goTo(failed);
        return null;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, LogPanel.EXPORT_BUTTON));
    final JFileChooser chooser = Pendant.waitFor(new Callable<JFileChooser>() {
      public JFileChooser call() {
        return find(JFileChooser.class);
      }
    });
    final File exported = new File(home.getRoot(), "programs/report.txt");
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        chooser.setSelectedFile(exported);
        chooser.approveSelection();
      }
    });
    String report = Pendant.waitFor(new Callable<String>() {
      public String call() throws IOException {
        // An absent or empty file gives null, so polling goes on until the report has been
        // written.
        return exported.length() > 0 ? new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8) : null;
      }
    });
    assertTrue(report, report.contains("RUNTIME_EXCEPTION"));
  }

  @Test
  public void aCrashOnTheEventThreadShowsItsTraceWritesAReportAndGoesToTheLog() throws Exception {
    // The exception thrown on the event thread has a cause, so the dialog's trace must show both
    // the message and a Cause line.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        throw new IllegalStateException("boom", new IOException("root"));
      }
    });
    ExceptionDialogPanel dialog = Pendant.waitFor(new Callable<ExceptionDialogPanel>() {
      public ExceptionDialogPanel call() {
        return find(ExceptionDialogPanel.class);
      }
    });
    String trace = Pendant.find(dialog, JTextArea.class, null).getText();
    assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom"));
    assertTrue(trace, trace.contains("Cause: java.io.IOException: root\n"));
    // The report names the trigger and holds the trace.
    Pendant.waitFor(new Callable<String>() {
      public String call() throws IOException {
        File[] reports = new File(home.getRoot(), "flightreports").listFiles();
        // Exactly one report file must exist; any other count gives the empty string and polling
        // goes on.
        String report = reports != null && reports.length == 1 ? new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8) : "";
        return report.contains("SOFTWARE_FAILURE") && report.contains("java.lang.IllegalStateException: boom") ? report : null;
      }
    });
    // Save log must end with the log panel as the current card of MainPanel.
    Pendant.click((AbstractButton) Pendant.findText(dialog, "Save log"));
    Pendant.waitFor(new Callable<Object>() {
      public Object call() {
        return ((MainPanel) frame.getContentPane()).getCurrentCard() instanceof LogPanel ? frame : null;
      }
    });
  }

  @Test
  public void aProtectiveStopShowsTheSafetyDialogWhoseButtonUnlocks() throws Exception {
    controller.event("protective stop");
    SafetyModeDialogPanel dialog = Pendant.waitFor(new Callable<SafetyModeDialogPanel>() {
      public SafetyModeDialogPanel call() {
        return find(SafetyModeDialogPanel.class);
      }
    });
    assertEquals(SafetyMode.PROTECTIVE_STOP, dialog.getSafetyMode());
    // unlock is the button's component name. After the click, the controller must be powered off
    // with normal safety, and the dialog must be gone.
    Pendant.click(Pendant.find(dialog, AbstractButton.class, "unlock"));
    waitForController(RobotMode.POWER_OFF, SafetyMode.NORMAL);
    assertFalse(dialog.isShowing());
  }

  @Test
  public void aJointDisagreementAsksForVerificationThenUnlocksOrPowersOff() throws Exception {
    controller("power on");
    waitForController(RobotMode.IDLE, SafetyMode.NORMAL);
    controller.event("joint disagreement");
    RobotPositionVerificationPanel verification = verificationPanel();
    // The acknowledge button must be disabled at first; the test then clicks the check box and the
    // button, in that order.
    AbstractButton acknowledge = (AbstractButton) Pendant.findText(verification, "Robot position verified");
    assertFalse(acknowledge.isEnabled());
    Pendant.click(Pendant.find(verification, JCheckBox.class, null));
    Pendant.click(acknowledge);
    waitForController(RobotMode.IDLE, SafetyMode.NORMAL);

    controller.event("joint disagreement");
    // The second disagreement takes the other way out, powering off and leaving the controller in
    // protective stop.
    Pendant.click((AbstractButton) Pendant.findText(verificationPanel(), "Power off robot"));
    waitForController(RobotMode.POWER_OFF, SafetyMode.PROTECTIVE_STOP);
  }

  @Test
  public void aFailedRequirementPowersUpTheRobotAndRestartPowersItOff() throws Exception {
    // The requirement fails while the robot isn't running, and the program then brings the robot
    // to running. Both the controller and the program's robot state must show this.
    assertFalse(new RunningRobotRequirement().checkAndNotify());
    waitForController(RobotMode.RUNNING, SafetyMode.NORMAL);
    Pendant.waitFor(new Callable<Object>() {
      public Object call() {
        return RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING ? frame : null;
      }
    });
    // saveAndRestart returns the new main window; after the restart the controller must report
    // power off.
    frame = Pendant.saveAndRestart(frame);
    waitForController(RobotMode.POWER_OFF, SafetyMode.NORMAL);
  }

  @Test
  public void afterTwoRestartsAListenersErrorIsHandledOnce() throws Exception {
    // The listener is registered only after two restarts. The count below then shows whether a
    // single failure gives more than one log row.
    frame = Pendant.saveAndRestart(Pendant.saveAndRestart(frame));
    EventNotificationService.register(this, Runnable.class, new Runnable() {
      public void run() {
        throw new IllegalStateException("listener failed");
      }
    });
    EventNotificationService.notify(Runnable.class, new NotificationStrategy<Runnable>() {
      public void notify(Runnable listener) {
        listener.run();
      }
    });
    logEntry(RobotMessageType.TEXT, "listener failed");
    // The whole list model is counted on the event thread, and exactly one row with the message
    // must be found.
    assertEquals(Integer.valueOf(1), Pendant.onEdt(new Callable<Integer>() {
      public Integer call() {
        int rows = 0;
        for (int i = 0; i < log().getModel().getSize(); i++) {
          rows += "listener failed".equals(((RobotMessage) log().getModel().getElementAt(i)).message) ? 1 : 0;
        }
        return rows;
      }
    }));
  }

  @Test
  public void theJointsInBrakeReleaseAreNamedSo() throws Exception {
    controller("power on");
    waitForController(RobotMode.IDLE, SafetyMode.NORMAL);
    controller("brake release");
    assertEquals("Brake release", Pendant.waitFor(new Callable<String>() {
      public String call() {
        // Polls until the joint mode is brake release, then takes the text that JointModes gives
        // for that mode.
        int mode = RobotState.getLatestRobotState().jointMode;
        return mode == RobotModes.JOINT_MODE_BRAKE_RELEASE ? JointModes.getString(mode) : null;
      }
    }));
  }

  private void controller(String script) {
    // Every script the tests send must be reported as sent successfully.
    assertTrue(Activator.builder.get(ControllerInterface.class).runScript(script));
  }

  private void waitForController(final RobotMode robotMode, final SafetyMode safetyMode) throws Exception {
    Pendant.waitFor(new Callable<Object>() {
      public Object call() {
        // Reads the modes from the controller object itself rather than from the program's robot
        // state.
        return controller.getRobotMode() == robotMode && controller.getSafetyMode() == safetyMode ? controller : null;
      }
    });
  }

  private RobotPositionVerificationPanel verificationPanel() throws Exception {
    return Pendant.waitFor(new Callable<RobotPositionVerificationPanel>() {
      public RobotPositionVerificationPanel call() {
        Object card = ((MainPanel) frame.getContentPane()).getCurrentCard();
        return card instanceof RobotPositionVerificationPanel ? (RobotPositionVerificationPanel) card : null;
      }
    });
  }

  private RobotMessage logEntry(final RobotMessageType type, final String text) throws Exception {
    return Pendant.waitFor(new Callable<RobotMessage>() {
      public RobotMessage call() {
        ListModel<?> messages = log().getModel();
        for (int i = 0; i < messages.getSize(); i++) {
          RobotMessage message = (RobotMessage) messages.getElementAt(i);
          // Both the type and the exact text must match; the first match ends the wait as soon as
          // the entry arrives.
          if (message.type == type && message.message.equals(text)) {
            return message;
          }
        }
        return null;
      }
    });
  }

  private int indexOf(final RobotMessage message) throws Exception {
    return Pendant.onEdt(new Callable<Integer>() {
      public Integer call() {
        // The cast relies on the log list holding a DefaultListModel; indexOf gives -1 when the
        // message is not in it.
        return ((javax.swing.DefaultListModel<?>) log().getModel()).indexOf(message);
      }
    });
  }

  private static JList<?> log() {
    return Pendant.find(Activator.builder.get(LogPanel.class), JList.class, LogPanel.MESSAGES);
  }

  /**
   * Searches every showing window, dialogs included, and returns the first component of the type,
   * or null so that waitFor keeps polling.
   */
  private static <T> T find(Class<T> type) {
    for (java.awt.Window each : java.awt.Window.getWindows()) {
      T found = each.isShowing() ? Pendant.find(each, type, null) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
