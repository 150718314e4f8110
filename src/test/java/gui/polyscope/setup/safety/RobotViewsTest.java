package gui.polyscope.setup.safety;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.view.constants.dev.RobotMode;

import gui.controllerinterface.RobotPositionVerificationPanel;
import gui.geom.CameraView;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.setup.InstallationScreen;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.vecmath.Point3d;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/**
 * The 3D robot views outside the Program screen: the position verification screen's view of the
 * robot and the zoom of the G3 features screen, which moves its drawn view.
 */
public class RobotViewsTest {

  /**
   * Each test gets a fresh, empty folder, which start passes to Pendant.start as the pendant's
   * home.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  private ControllerStandIn controller;
  private JFrame frame;

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void theVerificationScreenShowsTheRobotWhereItIsAndStopsFollowingItWhenLeft() throws Exception {
    start("g5");
    // The clone keeps the target separate from the state's own joint array; only the base joint
    // changes, by 0.4 rad.
    final double[] there = RobotState.getLatestRobotState().jointPosition.getJoints().clone();
    there[0] += 0.4;
    move(there);
    // The wait below expects this event to make the verification panel the main panel's current
    // card.
    controller.event("joint disagreement");
    final RobotPositionVerificationPanel verification = Pendant.waitFor(new Callable<RobotPositionVerificationPanel>() {
      public RobotPositionVerificationPanel call() {
        Component shown = ((MainPanel) frame.getContentPane()).getCurrentCard();
        return shown instanceof RobotPositionVerificationPanel ? (RobotPositionVerificationPanel) shown : null;
      }
    });
    final RobotCanvas3D canvas = Pendant.find(verification, RobotCanvas3D.View.class, "Position Verification 3D Canvas").getCanvas();
    // Passes only when every joint the canvas reports is within 1e-6 of the moved pose.
    waitForJoints(canvas, there);

    // Ticks the panel's checkbox before pressing the confirm button, in that order.
    Pendant.click(Pendant.find(verification, JCheckBox.class, null));
    Pendant.click((AbstractButton) Pendant.findText(verification, "Robot position verified"));
    // The canvas no longer showing is taken as the sign that the verification screen was left.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return canvas.getComponent().isShowing() ? null : Boolean.TRUE;
      }
    });
    // Subtracting the 0.4 again returns the base joint to where the test began.
    double[] back = there.clone();
    back[0] -= 0.4;
    move(back);
    // Gives the canvas 300 ms to pick up the move if it were still following; near gives false on
    // null, so the canvas must still hold a pose, and it must be the old one.
    Thread.sleep(300);
    assertTrue(near(there, canvas.getJointAngleVector()));
  }

  @Test
  public void onG3TheFeaturesScreensZoomButtonsMoveTheCameraWhileHeldAndFitPutsItBack() throws Exception {
    start("g3");
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.INSTALLATION_BUTTON));
    // The tree may not exist or show yet; the first row holding a SetupFeatureContainerNode is
    // selected to open the features screen.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JTree tree = Pendant.find(frame, JTree.class, InstallationScreen.SETUP_TREE);
        if (tree == null || !tree.isShowing()) {
          return null;
        }
        for (int row = 0; row < tree.getRowCount(); row++) {
          if (tree.getPathForRow(row).getLastPathComponent() instanceof SetupFeatureContainerNode) {
            tree.setSelectionRow(row);
            return Boolean.TRUE;
          }
        }
        return null;
      }
    });
    final CameraView camera = Pendant.onEdt(new Callable<CameraView>() {
      public CameraView call() {
        return (CameraView) Pendant.builder().get(FeaturesLookup.class).getFeatureContainer().getCameraView();
      }
    });
    // The later checks need getView to return a snapshot, since the zoom must make later values
    // differ from this one.
    final double[] fitted = camera.getView();
    final RobotCanvas3D canvas = Pendant.find(frame, RobotCanvas3D.View.class, "Features 3D Canvas").getCanvas();
    // Projects the base origin, so a change in the drawn view shows up as a change in this pixel;
    // it runs on the event thread because projection reads the panel size.
    Callable<Point> base = new Callable<Point>() {
      public Point call() {
        return canvas.project(new Point3d());
      }
    };
    Point drawn = Pendant.onEdt(base);
    hold("zoomIn");
    assertTrue(camera.getView()[0] < fitted[0]);
    // The drawn point must move too, not just the camera's numbers.
    assertFalse(drawn.equals(Pendant.onEdt(base)));
    // Two holds out after one hold in must take the first view value past the fitted one.
    hold("zoomOut");
    hold("zoomOut");
    assertTrue(camera.getView()[0] > fitted[0]);
    // Reset is a single click, and the wait ends only when all view values equal the fitted ones
    // exactly.
    press("zoomReset", MouseEvent.MOUSE_CLICKED);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return Arrays.equals(fitted, camera.getView()) ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * The zoom acts while the button is held, so the 300 ms between press and release sets how far
   * it goes.
   */
  private void hold(String button) throws Exception {
    press(button, MouseEvent.MOUSE_PRESSED);
    Thread.sleep(300);
    press(button, MouseEvent.MOUSE_RELEASED);
  }

  /**
   * Waits for a showing component with this name, then sends it a mouse event at (1,1) with click
   * count 1 and no modifiers, on the event thread.
   */
  private void press(final String name, final int id) throws Exception {
    final Component button = Pendant.waitFor(new Callable<Component>() {
      public Component call() {
        Component found = Pendant.find(frame, Component.class, name);
        return found != null && found.isShowing() ? found : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        button.dispatchEvent(new MouseEvent(button, id, 0, 0, 1, 1, 1, false));
        return null;
      }
    });
  }

  private void start(String generation) throws Exception {
    controller = Pendant.startController();
    frame = Pendant.start(home.getRoot(), generation);
    running();
  }

  private void running() throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        if (controller.getRobotMode() == RobotMode.POWER_OFF) {
          Pendant.builder().get(ControllerInterface.class).runScript("power on");
        } else if (controller.getRobotMode() == RobotMode.IDLE) {
          Pendant.builder().get(ControllerInterface.class).runScript("brake release");
        }
        return controller.getRobotMode() == RobotMode.RUNNING && RobotState.getLatestRobotState() != null
            && RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * Moves the robot there with a program and waits until the controller reports it there.
   */
  private void move(final double[] joints) throws Exception {
    // Makes sure the robot is powered with its brakes released before the motion script runs.
    running();
    // Arrays.toString gives "[a, b, ...]", which the script takes as the joint list for movej.
    Pendant.builder().get(ControllerInterface.class).runScript("def moving():\n  movej(" + Arrays.toString(joints) + ")\nend\n");
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return near(joints, RobotState.getLatestRobotState().jointPosition) ? Boolean.TRUE : null;
      }
    });
  }

  private static void waitForJoints(final RobotCanvas3D canvas, final double[] joints) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return near(joints, canvas.getJointAngleVector()) ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * Compares only the first joints.length entries, each within 1e-6, so a difference of 0.4 on one
   * joint fails; a null vector always fails.
   */
  private static boolean near(double[] joints, JointPositionVector shown) {
    if (shown == null) {
      return false;
    }
    for (int i = 0; i < joints.length; i++) {
      if (Math.abs(joints[i] - shown.getJoints()[i]) > 1e-6) {
        return false;
      }
    }
    return true;
  }
}
