/*
 * Drives the Installation screen's features on a pendant started against a controller from
 * Pendant.startController, powered on and idle before each test proceeds. Tests add features by
 * button and wait for them in the setup tree's feature container. They teach features from the
 * robot's latest pose, rename them through a dialog and check the script that names them. Clicks
 * take effect later, so helpers poll with waitFor until a component shows or a state holds. stop
 * closes the windows and the controller after every test, so each test calls start first.
 */
package gui.polyscope.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.RobotState;
import com.ur.move.MoveTabPanel;
import com.ur.move.automove.AutoMoveTab;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.geomfeature.FeatureService;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.swing.wizard.WizardCardPanel;
import com.ur.view.action.UndoProgramAction;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.geometric.feature.AddGeomFeatureCardPanel;
import com.ur.view.geometric.feature.EditGeomFeatureCardPanel;
import com.ur.view.geometric.feature.FeaturesCardPanel;
import com.ur.view.geometric.feature.PlaneTeachSelectPoseWizardPage;
import com.ur.view.geometric.feature.ViewGeomFeatureCardPanel;
import com.ur.view.gui.textfield.ExpressionPicker;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import gui.commandpanels.AssignmentCard;
import gui.commandpanels.ControlProgramTreeStructure;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramScreenSteps;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.G5FeaturesTab;
import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.program.AssignmentNode;
import gui.program.EntityFactory;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/**
 * Features of the installation, added, taught, renamed and deleted on the Installation screen.
 */
public class FeaturesTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  /**
   * Set by start, which each test calls first. stop closes it after the test.
   */
  private ControllerStandIn controller;
  private JFrame frame;

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void g3PointsLinesAndPlanesAreAddedTaughtRenamedAndDeletedAndMarkTheInstallationModified() throws Exception {
    start("g3");
    openFeatures();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // Saves the installation on the event thread so it starts unmodified. modified() then
        // shows that adding features marks it.
        RobotInstallationPersistence.save(Pendant.builder().get(RobotInstallationSite.class).getInstallation());
        return null;
      }
    });
    assertFalse(modified());
    clickWhenShown(AddGeomFeatureCardPanel.ADD_POINT_FEATURE_BUTTON);
    clickWhenShown(AddGeomFeatureCardPanel.ADD_LINE_FEATURE_BUTTON);
    // Waits until each added type shows in the feature container, taking the first node of that
    // type.
    final GeomPoseNode point = (GeomPoseNode) waitForFeature(GeomPoseNode.class);
    final GeomLineNode line = (GeomLineNode) waitForFeature(GeomLineNode.class);
    assertTrue(modified());

    teach(point);
    // Teaching copies the robot's latest joint positions into the point.
    assertArrayEquals(RobotState.getLatestRobotState().jointPosition.getJoints(), point.getJointPositionVector().getJoints(), 1e-9);

    String oldName = point.getName();
    // Renaming to "Base" and then to the line's own name both leave the point's name unchanged.
    rename("Base");
    assertEquals(oldName, point.getName());
    rename(line.getName());
    assertEquals(oldName, point.getName());
    rename("corner");
    assertEquals("corner", point.getName());
    selectInSetupTree(line.getName());
    // With the line selected, the name "corner" already held by the point is refused for the line.
    rename("corner");
    assertFalse("corner".equals(line.getName()));
    selectInSetupTree("corner");

    clickWhenShown(EditGeomFeatureCardPanel.MOVE_ROBOT_TO_FEATURE);
    Pendant.waitFor(new Callable<AutoMoveTab>() {
      public AutoMoveTab call() {
        AutoMoveTab tab = Pendant.find(frame, AutoMoveTab.class, null);
        return tab != null && tab.isShowing() ? tab : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // Leaves the AutoMoveTab opened by Move robot to feature, returning from that screen.
        Pendant.find(frame, AutoMoveTab.class, null).navigateBack();
        return null;
      }
    });

    final boolean axes = point.getShowAxes();
    final boolean joggable = point.isJoggableEnabled();
    final boolean variable = point.isVariable();
    // Snapshots the three flags, then clicks each check box found by its text. The wait below
    // passes only once all three have flipped.
    for (String box : new String[] {LanguagePack.getTextResource().showAxes(), LanguagePack.getTextResource().Joggable(), "Variable"}) {
      clickWhenShown(box);
    }
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return point.getShowAxes() != axes && point.isJoggableEnabled() != joggable && point.isVariable() != variable ? Boolean.TRUE : null;
      }
    });

    selectInSetupTree(line.getName());
    clickWhenShown(FeaturesCardPanel.DELETE_SELECTED_FEATURE);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // Deleting the selected line removes it from the container, while the point must remain.
        return features().getAllGeomNodes().contains(line) ? null : Boolean.TRUE;
      }
    });
    assertTrue(features().getAllGeomNodes().contains(point));
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // After the delete, no enabled delete button shows any more.
        return shown(frame, FeaturesCardPanel.DELETE_SELECTED_FEATURE) == null ? Boolean.TRUE : null;
      }
    });

    selectInSetupTree(LanguagePack.getTextResource().Features());
    // From the Features node, teaches a plane with the g3 add button.
    teachPlane(AddGeomFeatureCardPanel.ADD_PLANE_FEATURE_BUTTON);
  }

  @Test
  public void aLineTaughtFromItsTwoPointsStartsAtTheFirstWithItsXAxisAlongTheLine() throws Exception {
    start("g3");
    openFeatures();
    clickWhenShown(AddGeomFeatureCardPanel.ADD_LINE_FEATURE_BUTTON);
    final GeomLineNode line = (GeomLineNode) waitForFeature(GeomLineNode.class);
    // Brakes are released so moveJoint can move the robot between the two teachings.
    releaseBrakes();
    teach(line.getPoint(0));
    // The base joint turns by 0.5, so the second point differs from the first.
    moveJoint(0, 0.5);
    teach(line.getPoint(1));
    Vector3d start = new Vector3d(line.getPoint(0).getPose().getPos());
    Vector3d along = new Vector3d(line.getPoint(1).getPose().getPos());
    along.sub(start);
    along.normalize();
    Vector3d origin = new Vector3d();
    line.getTransform().get(origin);
    Vector3d x = new Vector3d();
    line.getTransformRotation().getColumn(0, x);
    // The expected origin is the first point. The expected X axis is the unit vector from the
    // first to the second point, compared with the translation and rotation column 0 within 1e-9.
    assertTrue(origin.epsilonEquals(start, 1e-9) && x.epsilonEquals(along, 1e-9));
  }

  @Test
  public void g5FeaturesAreAddedInTheFeaturesTabAndAPlaneIsTaughtByTheWizard() throws Exception {
    start("g5");
    openFeatures();
    clickWhenShown(G5FeaturesTab.ADD_POINT_FEATURE);
    final GeomFeature point = waitForFeature(GeomPoseNode.class);
    Pendant.waitFor(new Callable<Component>() {
      public Component call() {
        JTree tree = Pendant.find(frame, JTree.class, G5FeaturesTab.FEATURES_TREE);
        Object selected = tree.getSelectionPath() == null ? null
            : ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
        // Passes once the features tree selects the new point and a component with its name in an
        // h1 heading is found.
        return selected == point ? Pendant.findText(frame, "<html><h1>" + point.getName() + "</h1></html>") : null;
      }
    });

    teachPlane(G5FeaturesTab.ADD_PLANE_FEATURE);
  }

  @Test
  public void aVariableFeatureIsOfferedByTheExpressionPickersAndGoesIntoAnAssignmentThatFollowsItsRename() throws Exception {
    start("g5");
    openFeatures();
    clickWhenShown(G5FeaturesTab.ADD_POINT_FEATURE);
    final GeomFeature point = waitForFeature(GeomPoseNode.class);
    clickWhenShown(EditGeomFeatureCardPanel.SET_THIS_POINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // Setting the point and confirming on the Move screen must leave it defined and variable.
        return !point.isUndefined() && point.isVariable() ? Boolean.TRUE : null;
      }
    });

    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Assignment");
    ProgramScreenSteps.commandTab(frame);
    // Two pickers in the expression editor must offer the point, as the message names them.
    assertEquals("the variables and the poses pickers", 2, pick(point).size());
    assertEquals(point.getName(), Pendant.waitFor(new Callable<String>() {
      public String call() {
        AssignmentNode node = (AssignmentNode) DashBoard.getProgram().getMainProgram().getChildAt(0);
        // Polls until the assignment's expression text is filled, then gives it.
        return node.getExpression().getText().isEmpty() ? null : node.getExpression().getText();
      }
    }));
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        AssignmentNode node = (AssignmentNode) DashBoard.getProgram().getMainProgram().getChildAt(0);
        node.setVariable(Pendant.builder().get(EntityFactory.class).createVariable("var"));
        return null;
      }
    });
    String script = Pendant.playedScript(frame);
    // The played script must declare the point as a global pose literal and assign var from it by
    // name.
    assertTrue(script, script.matches("(?s).*  global " + point.getName() + " = p\\[.*\\]\n.*  var = " + point.getName() + "\n.*"));
    openFeatures();
    rename("Spot");
    script = Pendant.playedScript(frame);
    // After the rename to Spot, both the declaration and the assignment use the new name.
    assertTrue(script, script.contains("  global Spot = p[") && script.contains("  var = Spot\n"));
  }

  @Test
  public void undoAfterAFeatureRenameLeavesTheProgramNamingTheFeatureByItsNewName() throws Exception {
    start("g5");
    openFeatures();
    clickWhenShown(G5FeaturesTab.ADD_POINT_FEATURE);
    GeomFeature point = waitForFeature(GeomPoseNode.class);
    clickWhenShown(EditGeomFeatureCardPanel.SET_THIS_POINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);
    // An assignment whose expression is the point's current name.
    assignment(point.getName());
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Wait");
    openFeatures();
    rename("Spot");
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PROGRAM_BUTTON));
    ProgramScreenSteps.structureTab(frame);
    // Clicked directly, because the wait below checks for the tree it should produce.
    Pendant.click(Pendant.find(frame, AbstractButton.class, UndoProgramAction.UNDO_PROGRAM_ACTION));
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // The undo takes back the Wait, and the remaining assignment names Spot, the name after
        // the rename, not the old one.
        return "Robot Program[var = Spot]".equals(ProgramScreenSteps.tree()) ? Boolean.TRUE : null;
      }
    });
    assertTrue(Pendant.playedScript(frame).contains("  var = Spot\n"));
  }

  @Test
  public void aPointThatIsNoVariableIsPickedByNameAndWrittenAsItsCurrentPoseInAnExpression() throws Exception {
    start("g3");
    openFeatures();
    clickWhenShown(AddGeomFeatureCardPanel.ADD_POINT_FEATURE_BUTTON);
    final GeomPoseNode point = (GeomPoseNode) waitForFeature(GeomPoseNode.class);
    teach(point);
    // The assignment is left without an expression, so pick fills it with the point.
    assignment(null);
    pick(point);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return ("Robot Program[var = " + point.getName() + "]").equals(ProgramScreenSteps.tree()) ? Boolean.TRUE : null;
      }
    });
    releaseBrakes();
    moveJoint(0, 0.2);
    openFeatures();
    // The point is already defined, so teach's wait passes at once. It still takes the new pose.
    teach(point);
    String script = Pendant.playedScript(frame);
    // A point that is no variable is written into the expression as its pose script code, not its
    // name.
    assertTrue(script, script.contains("  var = " + point.getPoseScriptCode() + "\n"));
  }

  /**
   * Opens the plane wizard with the add button, cancels it, opens it again and teaches three points.
   */
  @Test
  public void aPoseContributedThroughTheFeatureServiceIsViewedReadOnly() throws Exception {
    start("g3");
    openFeatures();
    // Creates a feature through FeatureService on the event thread with a pose and contributor
    // info, then looks it up in the setup tree by its name.
    final GeomFeature contributed = Pendant.onEdt(new Callable<GeomFeature>() {
      public GeomFeature call() {
        return (GeomFeature) Pendant.builder().get(FeatureService.class)
            .createFeature("hole", new ToolPosition(0.1, 0.2, 0.3, 0, 0, 0), new ContributorInfo("drill", "Drill", "hole"));
      }
    });
    selectInSetupTree(contributed.getName());
    // The viewed card must offer Move robot to feature, and no enabled delete or set-point button
    // may show.
    shown(ViewGeomFeatureCardPanel.MOVE_ROBOT_TO_FEATURE);
    assertNull(shown(frame, FeaturesCardPanel.DELETE_SELECTED_FEATURE));
    assertNull(shown(frame, EditGeomFeatureCardPanel.SET_THIS_POINT));
  }

  /**
   * Opens the plane wizard and cancels it, with no plane made. Then opens it again and teaches
   * three points, turning joints 0, 1 and 2 by 0.2 in turn so the points differ.
   */
  private void teachPlane(String addButton) throws Exception {
    clickWhenShown(addButton);
    clickWhenShown(WizardCardPanel.CANCEL_BUTTON);
    // Waiting for the add button again confirms the cancelled wizard has closed.
    shown(addButton);
    assertNull(find(GeomPlaneNode.class));

    clickWhenShown(addButton);
    clickWhenShown(WizardCardPanel.NEXT_BUTTON);
    releaseBrakes();
    for (int i = 0; i < 3; i++) {
      moveJoint(i, 0.2);
      clickWhenShown(PlaneTeachSelectPoseWizardPage.SET_POINT_BUTTON);
      clickWhenShown(MoveTabPanel.OK_BUTTON);
      // Waits until the page's Move here button shows enabled before going to the next page.
      shown(PlaneTeachSelectPoseWizardPage.MOVE_HERE_BUTTON);
      clickWhenShown(WizardCardPanel.NEXT_BUTTON);
    }
    clickWhenShown(WizardCardPanel.FINISH_BUTTON);
    GeomPlaneNode plane = (GeomPlaneNode) waitForFeature(GeomPlaneNode.class);
    assertEquals(3, plane.getChildCount());
    // The finished plane holds the three taught points, both as tree children and as user points.
    assertEquals(3, plane.getUserPoints().size());
  }

  /**
   * A new empty program with an Assignment to a new variable of the expression typed on its card,
   * when one is given.
   */
  private void assignment(final String expression) throws Exception {
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Assignment");
    ProgramScreenSteps.commandTab(frame);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JComboBox<?> variables = Pendant.find(frame, JComboBox.class, AssignmentCard.VARIABLE_SELECTOR);
        if (variables == null || !variables.isShowing()) {
          return null;
        }
        // Runs on each poll until the selector shows, then chooses its last entry once.
        variables.setSelectedIndex(variables.getItemCount() - 1);
        JTextField field = Pendant.find(frame, JTextField.class, AssignmentCard.EXPRESSION_FIELD);
        // Only typed when given. null leaves the expression empty for pick to fill.
        if (expression != null) {
          field.setText(expression);
          field.postActionEvent();
        }
        return Boolean.TRUE;
      }
    });
  }

  /**
   * Picks the feature in the expression editor of the Assignment's card shown; gives the pickers
   * that offered it.
   */
  private List<JComboBox<?>> pick(final GeomFeature point) throws Exception {
    final JTextField expression = Pendant.waitFor(new Callable<JTextField>() {
      public JTextField call() {
        JTextField field = Pendant.find(frame, JTextField.class, AssignmentCard.EXPRESSION_FIELD);
        return field != null && field.isShowing() ? field : null;
      }
    });
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // A double click (click count 2) at (1, 1), posted later on the event thread, so the test
        // thread stays free to poll for the editor.
        expression.dispatchEvent(new MouseEvent(expression, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
      }
    });
    final List<JComboBox<?>> pickers = Pendant.waitFor(new Callable<List<JComboBox<?>>>() {
      public List<JComboBox<?>> call() {
        List<JComboBox<?>> offering = new ArrayList<JComboBox<?>>();
        for (Window each : Window.getWindows()) {
          if (each.isShowing()) {
            pickersOffering(each, point, offering);
          }
        }
        // Searches every showing window. null keeps the wait polling until at least one picker
        // offers the point.
        return offering.isEmpty() ? null : offering;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        pickers.get(0).setSelectedItem(point);
        return null;
      }
    });
    // Closes the editor with the Close button of the window holding the first picker.
    Pendant.click((AbstractButton) Pendant.findText(SwingUtilities.getWindowAncestor(pickers.get(0)), LanguagePack.getTextResource().Close()));
    return pickers;
  }

  /**
   * Adds the expression pickers inside the container that offer the entry.
   */
  private static void pickersOffering(Component root, Object entry, List<JComboBox<?>> into) {
    // An entry at index 0 is not counted, so only entries past the first match. The model is cast
    // to DefaultComboBoxModel.
    if (root instanceof JComboBox && ExpressionPicker.PICKER.equals(root.getName())
        && ((DefaultComboBoxModel<?>) ((JComboBox<?>) root).getModel()).getIndexOf(entry) > 0) {
      into.add((JComboBox<?>) root);
    }
    // Non-containers give an empty array, which ends the recursion at leaves.
    for (Component each : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
      pickersOffering(each, entry, into);
    }
  }

  /**
   * Teaches the point from the robot's pose with its card and the Move screen.
   */
  private void teach(final GeomPoseNode point) throws Exception {
    selectInSetupTree(point.getName());
    clickWhenShown(EditGeomFeatureCardPanel.SET_THIS_POINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);
    // Passes once the point is defined. A point taught before passes at once.
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return point.isUndefined() ? null : Boolean.TRUE;
      }
    });
  }

  private static void releaseBrakes() throws Exception {
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // Runs "brake release" on the controller, then waits until the latest robot state reports
        // RUNNING.
        Pendant.builder().get(ControllerInterface.class).runScript("brake release");
        return null;
      }
    });
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * Moves one joint of the robot by the angle, as a program would.
   */
  private static void moveJoint(final int joint, double angle) throws Exception {
    // Clones the latest joints so the state's array is left alone, then adds the angle to one
    // joint. For example, base 0 plus 0.5 gives 0.5.
    final double[] target = RobotState.getLatestRobotState().jointPosition.getJoints().clone();
    target[joint] += angle;
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // Arrays.toString gives "[a, b, ...]", which forms the joint list passed to movej.
        Pendant.builder().get(ControllerInterface.class).runScript("movej(" + Arrays.toString(target) + ")");
        return null;
      }
    });
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // Passes when the moved joint is within 1e-6 of its target.
        return Math.abs(RobotState.getLatestRobotState().jointPosition.getJoints()[joint] - target[joint]) < 1e-6 ? Boolean.TRUE : null;
      }
    });
  }

  private void start(String generation) throws Exception {
    // The controller starts before the pendant, which is then powered on. The wait needs both the
    // controller and the robot state to report IDLE.
    controller = Pendant.startController();
    frame = Pendant.start(home.getRoot(), generation);
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Pendant.builder().get(ControllerInterface.class).runScript("power on");
        return null;
      }
    });
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return controller.getRobotMode() == RobotMode.IDLE && RobotState.getLatestRobotState().robotMode == RobotMode.IDLE
            ? Boolean.TRUE : null;
      }
    });
  }

  private void openFeatures() throws Exception {
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.INSTALLATION_BUTTON));
    selectInSetupTree(LanguagePack.getTextResource().Features());
  }

  /**
   * Polls until the setup tree shows a row with that text. Each row is expanded as the loop
   * reaches it, so rows below it join the count in the same pass.
   */
  private void selectInSetupTree(final String text) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JTree tree = Pendant.find(frame, JTree.class, InstallationScreen.SETUP_TREE);
        if (tree == null || !tree.isShowing()) {
          return null;
        }
        for (int row = 0; row < tree.getRowCount(); row++) {
          tree.expandRow(row);
          if (text.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
            tree.setSelectionRow(row);
            return Boolean.TRUE;
          }
        }
        return null;
      }
    });
  }

  private void rename(final String name) throws Exception {
    final AbstractButton rename = shown(FeaturesCardPanel.RENAME_SELECTED_FEATURE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // A press event, posted later on the event thread, so the test can poll for the rename
        // dialog meanwhile.
        rename.dispatchEvent(new MouseEvent(rename, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
      }
    });
    final JTextField field = Pendant.waitFor(new Callable<JTextField>() {
      public JTextField call() {
        for (Window each : Window.getWindows()) {
          // The first text field in any showing window other than the main frame is taken as the
          // rename field.
          JTextField field = each.isShowing() && each != frame ? Pendant.find(each, JTextField.class, null) : null;
          if (field != null) {
            return field;
          }
        }
        return null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        field.setText(name);
        field.postActionEvent();
        return null;
      }
    });
    // If the field still shows after 300 ms, the name was refused, and Cancel closes its window.
    Thread.sleep(300);
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        if (field.isShowing()) {
          ((AbstractButton) Pendant.findText(SwingUtilities.getWindowAncestor(field), LanguagePack.getTextResource().Cancel())).doClick();
        }
        return null;
      }
    });
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // Waits until the rename field is hidden, whether it was accepted or cancelled.
        return field.isShowing() ? null : Boolean.TRUE;
      }
    });
  }

  private boolean modified() throws Exception {
    return Pendant.onEdt(new Callable<Boolean>() {
      public Boolean call() {
        return Pendant.builder().get(RobotInstallationSite.class).hasModifications();
      }
    });
  }

  private GeomFeature waitForFeature(final Class<?> type) throws Exception {
    return waitFor(new Callable<GeomFeature>() {
      public GeomFeature call() {
        return find(type);
      }
    });
  }

  /**
   * Gives the first feature of that type in the container, or null so waitForFeature keeps
   * polling.
   */
  private static GeomFeature find(Class<?> type) {
    for (GeomFeature each : features().getAllGeomNodes()) {
      if (type.isInstance(each)) {
        return each;
      }
    }
    return null;
  }


  private static SetupFeatureContainerNode features() {
    return Pendant.builder().get(SetupTreeContainer.class).getFeatureContainerNode();
  }

  /**
   * Polls until an enabled button of that name or text shows in the frame.
   */
  private AbstractButton shown(final String name) throws Exception {
    return Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        return shown(frame, name);
      }
    });
  }

  /**
   * The enabled button of that name or text showing inside the container, as several pages name
   * theirs alike.
   */
  static AbstractButton shown(Component root, String name) {
    // A match that shows but is disabled gives null without searching its children, and the search
    // goes on in later siblings.
    if (root instanceof AbstractButton && (name.equals(root.getName()) || name.equals(((AbstractButton) root).getText()))
        && root.isShowing()) {
      return root.isShowing() && root.isEnabled() ? (AbstractButton) root : null;
    }
    for (Component each : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
      AbstractButton found = shown(each, name);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Waits until the button shows and is enabled, then clicks it.
   */
  private void clickWhenShown(String name) throws Exception {
    Pendant.click(shown(name));
  }

  private static <T> T waitFor(Callable<T> condition) throws Exception {
    return Pendant.waitFor(condition);
  }
}
