/*
 * Checks that a waypoint taught from the robot's current pose keeps the robot's exact joint
 * positions and produces a movej in the generated script. The setup powers on the controller and
 * waits until both the controller and the pendant's latest robot state are IDLE. The test then
 * teaches Waypoint_1 on an empty program, finds the waypoint in the program, and compares it with
 * the robot's state.
 */
package gui.commandpanels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.move.MoveTabPanel;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.constants.dev.RobotMode;

import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramScreenSteps;
import gui.program.position.WaypointNode;

import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/**
 * Teaching a waypoint from the robot's pose through its card and the Move screen.
 */
public class WaypointCardTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  private ControllerStandIn controller;
  private JFrame frame;

  @Before
  public void start() throws Exception {
    controller = Pendant.startController();
    frame = Pendant.start(home.getRoot(), "g5");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Pendant.builder().get(ControllerInterface.class).runScript("power on");
        return null;
      }
    });
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // Both modes must be IDLE: the controller's own mode and the mode the pendant last
        // received, so that the waypoint reads a pose the pendant already holds.
        return controller.getRobotMode() == RobotMode.IDLE && RobotState.getLatestRobotState().robotMode == RobotMode.IDLE
            ? Boolean.TRUE : null;
      }
    });
  }

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void aWaypointSetFromTheRobotsPoseMovesThereInTheScript() throws Exception {
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    ProgramScreenSteps.select(frame, "Waypoint_1");
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(WaypointCard.SET_WAYPOINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);

    final WaypointNode waypoint = Pendant.waitFor(new Callable<WaypointNode>() {
      public WaypointNode call() {
        // A preorder walk returns the first waypoint that is no longer undefined, which is the one
        // just set. The call returns null until Set Waypoint has taken effect.
        for (Enumeration<?> en = DashBoard.getProgram().preorderEnumeration(); en.hasMoreElements(); ) {
          Object node = en.nextElement();
          if (node instanceof WaypointNode && !((WaypointNode) node).isUndefined()) {
            return (WaypointNode) node;
          }
        }
        return null;
      }
    });
    // Joints are compared with a tolerance of 1e-9, so the waypoint must hold the state's joint
    // values almost exactly.
    assertArrayEquals(RobotState.getLatestRobotState().jointPosition.getJoints(),
        waypoint.getJointPositionVector().getJoints(), 1e-9);
    String script = Pendant.onEdt(new Callable<String>() {
      public String call() {
        return DashBoard.getProgram().generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
      }
    });
    assertTrue(script, script.contains("movej("));
  }

  private void clickWhenShown(final String name) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        // The button must be showing and enabled, since the Move screen's OK button only appears
        // after Set Waypoint is clicked.
        return button != null && button.isShowing() && button.isEnabled() ? button : null;
      }
    }));
  }
}
