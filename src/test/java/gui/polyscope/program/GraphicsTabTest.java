/*
 * Checks the Program screen's Graphics canvas against the robot and the loaded program. Each test
 * first calls start, which starts the controller and a pendant of the given generation and brings
 * the robot to RUNNING. It then loads or teaches waypoints, opens the Graphics tab and polls the
 * canvas until it shows the expected paths, joint angles, shadow joints or camera view. The
 * controller and frame fields are shared by the helpers, and stop closes both after every test.
 * Every wait here passes a callable to Pendant.waitFor that yields null while the expected state
 * has not been reached.
 */
package gui.polyscope.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.MoveTabPanel;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.resources.ImageResource;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.hmc.HMC;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.commandpanels.WaypointCard;
import gui.geom.CameraView;
import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.program.EntityFactory;
import gui.program.MoveNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.ProgramRootNodeSave;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.vecmath.Point3d;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/**
 * The Program screen's Graphics tab: the robot, the selected waypoint's shadow, the program's paths
 * and picking a drawn point.
 */
public class GraphicsTabTest {

  /**
   * Root handed to the pendant as its home; loadMoveTo writes its program under programs/ inside
   * it.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  /**
   * Set by start, which each test calls first; stop calls close on it, so a test that never
   * reaches start fails there as well.
   */
  private ControllerStandIn controller;
  private JFrame frame;

  /**
   * Pendant windows are closed before the controller they talk to.
   */
  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void onG5TheTabFollowsTheRobotShadowsTheWaypointDrawsItsPathsAndSelectsAClickedPoint() throws Exception {
    start("g5");
    // Cloned so that the test owns its arrays; there differs from here only by 0.6 on the first
    // joint, so the two waypoints make one motion the canvas can draw.
    final double[] here = RobotState.getLatestRobotState().jointPosition.getJoints().clone();
    final double[] there = here.clone();
    there[0] += 0.6;
    final WaypointNode[] waypoints = loadMoveTo(here, there);
    final RobotCanvas3D canvas = graphicsTab("G5 Program Graphics Canvas");
    // The one motion of the loaded program, from the first waypoint's tool position to the second's.
    Point3d[] path = Pendant.waitFor(new Callable<Point3d[]>() {
      public Point3d[] call() {
        // Yields null until the canvas holds exactly one path, so an empty or partly built path
        // list keeps the wait going.
        return canvas.getPaths().size() == 1 ? canvas.getPaths().get(0) : null;
      }
    });
    // More than two points means the motion is drawn as a sampled curve and not only as its two
    // ends.
    assertTrue(path.length > 2);
    // The ends must match the forward-kinematics tool positions of the same joint arrays within
    // 1e-9, so the path starts at waypoint 1 and ends at waypoint 2.
    assertTrue(path[0].distance(tool(here)) < 1e-9 && path[path.length - 1].distance(tool(there)) < 1e-9);

    // The robot follows the joints the controller reports.
    move(there);
    // false reads the canvas's live robot, which must reach the commanded joints.
    waitForJoints(canvas, there, false);

    // The selected waypoint shows as the shadow robot; a click on the other's point selects it.
    ProgramScreenSteps.select(frame, waypoints[0].toString());
    // Selecting the first waypoint must put its joints, here, on the shadow robot, while the live
    // robot stays at there.
    waitForJoints(canvas, here, true);

    // The second waypoint's tool position is projected to a canvas pixel on the event thread,
    // giving the point a user would click.
    final Point drawn = Pendant.onEdt(new Callable<Point>() {
      public Point call() {
        return canvas.project(tool(there));
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // A single click (count 1) at the projected pixel; the modifiers and the time are 0.
        canvas.getComponent().dispatchEvent(new MouseEvent(canvas.getComponent(), MouseEvent.MOUSE_CLICKED, 0, 0, drawn.x, drawn.y, 1, false));
        return null;
      }
    });
    // After the click the shadow shows the second waypoint, and the program's current node is that
    // loaded node.
    waitForJoints(canvas, there, true);
    assertEquals(waypoints[1], selected());
  }

  @Test
  public void onG5ThePathsOfWaypointsTaughtInANewProgramAreDrawn() throws Exception {
    start("g5");
    // Builds a Move into the empty program, then two waypoints after Waypoint_1, giving Waypoint_1
    // to Waypoint_3 under one Move.
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    ProgramScreenSteps.select(frame, "Waypoint_1");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Waypoint");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Waypoint");
    final double[] joints = RobotState.getLatestRobotState().jointPosition.getJoints().clone();
    // Each pass teaches Waypoint_i at the current joints, then moves the first joint 0.3 further.
    // For a start of j, the waypoints are taught at j, j+0.3 and j+0.6, and the robot ends at
    // j+0.9.
    for (int i = 1; i <= 3; i++) {
      ProgramScreenSteps.select(frame, "Waypoint_" + i);
      ProgramScreenSteps.commandTab(frame);
      clickWhenShown(WaypointCard.SET_WAYPOINT);
      clickWhenShown(MoveTabPanel.OK_BUTTON);
      // Child 0 of the main program is the Move, and child i-1 of the Move is Waypoint_i.
      final WaypointNode waypoint = (WaypointNode) ((AbstractProgramNode) DashBoard.getProgram().getMainProgram().getChildAt(0)).getChildAt(i - 1);
      Pendant.waitFor(new Callable<Boolean>() {
        public Boolean call() {
          return waypoint.isUndefined() ? null : Boolean.TRUE;
        }
      });
      joints[0] += 0.3;
      move(joints);
      // A null canvas makes the wait read the latest robot state, because no canvas has been
      // opened yet.
      waitForJoints(null, joints, false);
    }
    final RobotCanvas3D canvas = graphicsTab("G5 Program Graphics Canvas");
    // Three waypoints in one Move give two drawn paths.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return canvas.getPaths().size() == 2 ? Boolean.TRUE : null;
      }
    });
  }

  @Test
  public void onG3TheZoomAndPanButtonsMoveTheViewWhileHeldAndFitPutsItBack() throws Exception {
    start("g3");
    // The same array is used for both waypoints, so the loaded program's only motion has no
    // length; the program only gives the tab something to show.
    double[] here = RobotState.getLatestRobotState().jointPosition.getJoints();
    loadMoveTo(here, here);
    graphicsTab("G3 Program Graphics Canvas");
    final CameraView camera = Pendant.onEdt(new Callable<CameraView>() {
      public CameraView call() {
        // The camera comes from the builder's FeaturesLookup on the event thread and is read
        // directly by the assertions below.
        return (CameraView) Pendant.builder().get(FeaturesLookup.class).getFeatureContainer().getCameraView();
      }
    });
    // The view is a camera at a distance, an angle around the robot and a height.
    final double[] fitted = camera.getView();
    hold(ImageResource.stockZoomIn());
    double[] zoomed = camera.getView();
    // Zooming in must shorten only the distance (index 0) and leave the angle and the height
    // unchanged.
    assertTrue(zoomed[0] < fitted[0] && zoomed[1] == fitted[1] && zoomed[2] == fitted[2]);
    hold(ImageResource.panLeft());
    assertTrue(camera.getView()[1] < fitted[1]);
    hold(ImageResource.panUp());
    assertTrue(camera.getView()[2] > fitted[2]);
    final JLabel fit = label(ImageResource.stockZoomFit());
    // Fit is a single click; the wait ends only when all three values equal the first view
    // exactly.
    press(fit, MouseEvent.MOUSE_CLICKED);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return Arrays.equals(fitted, camera.getView()) ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * Searches the frame on the event thread, since it walks the live component tree.
   */
  private JLabel label(final Icon icon) throws Exception {
    return Pendant.onEdt(new Callable<JLabel>() {
      public JLabel call() {
        return find(frame, icon);
      }
    });
  }

  /**
   * Depth-first in component order, giving the first showing label found or null. Icons are
   * compared by identity, so a match needs the very instance the ImageResource call returned.
   */
  private static JLabel find(Component root, Icon icon) {
    if (root instanceof JLabel && ((JLabel) root).getIcon() == icon && root.isShowing()) {
      return (JLabel) root;
    }
    if (root instanceof Container) {
      for (Component each : ((Container) root).getComponents()) {
        JLabel found = find(each, icon);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Presses the label of that icon for a moment, then lets go.
   */
  private void hold(Icon icon) throws Exception {
    final JLabel button = label(icon);
    press(button, MouseEvent.MOUSE_PRESSED);
    // The press lasts 500 ms, during which the view keeps moving; the release ends the movement
    // before the next check.
    Thread.sleep(500);
    press(button, MouseEvent.MOUSE_RELEASED);
  }

  private static void press(final Component button, final int id) throws Exception {
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // The event lands at (1,1) inside the component with a click count of 1, so the
        // component's own listeners react as to a user's press.
        button.dispatchEvent(new MouseEvent(button, id, 0, 0, 1, 1, 1, false));
        return null;
      }
    });
  }

  /**
   * Opens the Graphics tab of the Program screen and gives the canvas it shows.
   */
  private RobotCanvas3D graphicsTab(final String canvasName) throws Exception {
    // Each poll that finds the canvas not showing clicks the Graphics tab and yields null, so the
    // click is repeated until the named view is displayed.
    return Pendant.waitFor(new Callable<RobotCanvas3D>() {
      public RobotCanvas3D call() {
        RobotCanvas3D.View view = Pendant.find(frame, RobotCanvas3D.View.class, canvasName);
        if (view != null && view.isShowing()) {
          return view.getCanvas();
        }
        ((AbstractButton) Pendant.findText(frame, LanguagePack.getText("Graphics"))).doClick();
        return null;
      }
    });
  }

  /**
   * The controller is started before the pendant that connects to it.
   */
  private void start(String generation) throws Exception {
    controller = Pendant.startController();
    frame = Pendant.start(home.getRoot(), generation);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // One step per poll: power on from POWER_OFF, brake release from IDLE. The wait ends only
        // when the controller and the latest robot state the pendant received both report RUNNING.
        if (controller.getRobotMode() == RobotMode.POWER_OFF) {
          Pendant.builder().get(ControllerInterface.class).runScript("power on");
        } else if (controller.getRobotMode() == RobotMode.IDLE) {
          Pendant.builder().get(ControllerInterface.class).runScript("brake release");
        }
        // A null latest state means no state has arrived yet, so the check yields null to keep
        // waiting.
        return controller.getRobotMode() == RobotMode.RUNNING && RobotState.getLatestRobotState() != null
            && RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * Saves a program of a move through two waypoints and loads it back, as the Load screen does.
   */
  private WaypointNode[] loadMoveTo(final double[] first, final double[] second) throws Exception {
    final File file = new File(home.getRoot(), "programs/path.urp");
    return Pendant.onEdt(new Callable<WaypointNode[]>() {
      public WaypointNode[] call() {
        EntityFactory factory = Pendant.builder().get(EntityFactory.class);
        // The program is built and set on the DashBoard on the event thread, like any tree change.
        ProgramRootNode program = factory.getEmptyProgramTemplate();
        DashBoard.setProgram(program);
        MoveNode move = factory.createMoveNode();
        program.getProgramTreeModel().insertNodeInto(move, program.getMainProgram(), 0);
        // Only one waypoint is inserted, at index 1, and children 0 and 1 are then taught, so the
        // new Move node must already hold a waypoint at index 0.
        program.getProgramTreeModel().insertNodeInto(factory.createWaypointNode(), move, 1);
        teach((WaypointNode) move.getChildAt(0), first);
        teach((WaypointNode) move.getChildAt(1), second);
        // The saved file is read back, and the returned waypoints are those of the loaded program,
        // not the nodes built here.
        Pendant.builder().get(ProgramRootNodeSave.class).saveToFile(program, file);
        AbstractProgramNode loaded = (AbstractProgramNode) ProgramRootNodeLoad.load(file).getMainProgram().getChildAt(0);
        return new WaypointNode[] {(WaypointNode) loaded.getChildAt(0), (WaypointNode) loaded.getChildAt(1)};
      }
    });
  }

  private static void teach(WaypointNode waypoint, double[] joints) {
    // Forward kinematics of the joints give the tool pose; the waypoint stores the joints together
    // with that pose's position and rotation.
    Pose6d tool = new HMC().getTCPPose(new JointPositionVector(joints));
    waypoint.setPosition(new JointPositionVector(joints), new Point3d(tool.getPos()), new Point3d(tool.getRot()));
  }

  private static void move(double[] joints) {
    // Arrays.toString gives the list form the script needs. For example, {0.0, -1.57} gives "[0.0,
    // -1.57]", and the script becomes def moving(): movej([0.0, -1.57]) end.
    String target = Arrays.toString(joints);
    Pendant.builder().get(ControllerInterface.class).runScript("def moving():\n  movej(" + target + ")\nend\n");
  }

  private static Point3d tool(double[] joints) {
    return new Point3d(new HMC().getTCPPose(new JointPositionVector(joints)).getPos());
  }

  /**
   * Waits for a named button that is both showing and enabled, so a card that is still loading is
   * not clicked too early.
   */
  private void clickWhenShown(final String name) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        return button != null && button.isShowing() && button.isEnabled() ? button : null;
      }
    }));
  }

  private static AbstractProgramNode selected() throws Exception {
    return Pendant.onEdt(new Callable<AbstractProgramNode>() {
      public AbstractProgramNode call() {
        // Reads the current node of the program's selection model on the event thread.
        return DashBoard.getProgram().getComponent(ProgramSelectionModel.class).getCurrentNode();
      }
    });
  }

  /**
   * A null canvas reads the latest robot state; otherwise shadow picks the shadow robot or the
   * live one. Every expected joint must be within 1e-6, and a missing vector keeps the wait going.
   */
  private static void waitForJoints(final RobotCanvas3D canvas, final double[] joints, final boolean shadow) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JointPositionVector shown = canvas == null ? RobotState.getLatestRobotState().jointPosition
            : shadow ? canvas.getShadowRobotJointAngleVector() : canvas.getJointAngleVector();
        if (shown == null) {
          return null;
        }
        for (int i = 0; i < joints.length; i++) {
          if (Math.abs(joints[i] - shown.getJoints()[i]) > 1e-6) {
            return null;
          }
        }
        return Boolean.TRUE;
      }
    });
  }
}
