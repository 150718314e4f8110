/*
 * Drives the motion nodes' cards (Move, Waypoint, Seek with its Direction, Pallet with its
 * Pattern, Force) against a controller started before each test and closed after it, and checks
 * the tree, the nodes' fields and the script. Every test first calls start, which runs power on
 * and waits for IDLE or RUNNING before opening an empty program. teach sets a waypoint through its
 * card and the Move screen, and moveRobot turns the first joint so a waypoint taught after it
 * differs. The helpers poll with Pendant.waitFor callables that return null until a component is
 * showing and enabled.
 */
package gui.commandpanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.move.MoveTabPanel;
import com.ur.polyscope.internaltcp.core.TCP;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.visualizer.viewfacade.IMotionDefiningNode;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.swing.number.NumberField;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.gui.textfield.ExpressionField;

import gui.commandpanels.wizards.DirectionCard;
import gui.geom.ToolView;
import gui.commandpanels.wizards.NewSeekCard;
import gui.commandpanels.wizards.PalletCard;
import gui.commandpanels.wizards.PatternCard;
import gui.commandpanels.wizards.SeekCard;
import gui.commandpanels.wizards.SpecialSequenceCard;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramScreenSteps;
import gui.polyscope.setup.InstallationScreen;
import gui.program.DirectionNode;
import gui.program.ForceNode;
import gui.program.MotionDefiningNode;
import gui.program.services.MotionData;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/**
 * The motion nodes' cards as a user drives them, and the script they write.
 */
public class MotionCardsTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  /**
   * Started by Pendant.startController before each test and closed after the pendant is, so each
   * test has its own controller.
   */
  private ControllerStandIn controller;
  private JFrame frame;

  @Before
  public void startController() throws Exception {
    controller = Pendant.startController();
  }

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void g5WaypointsBlendWithARefusedRadiusRevertedAndMoveAtTheirOwnSpeed() throws Exception {
    // The two waypoints are taught at different joints: moveRobot turns the first joint to 0.5
    // between them.
    start("g5");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    teach("Waypoint_1");
    moveRobot("[0.5, -1.57, 1.57, -1.57, -1.57, 0]");
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Waypoint");
    teach("Waypoint_2");

    ProgramScreenSteps.select(frame, "Waypoint_1");
    clickWhenShown(DefaultWaypointCard.BLEND_OPTION);
    // largest is the blend field's first text other than 0.0. When 5000 is refused and the refusal
    // closed, the field must show that same value again.
    String largest = textOf(DefaultWaypointCard.BLEND_FIELD, "0.0");
    enter(DefaultWaypointCard.BLEND_FIELD, "5000");
    ProgramScreenSteps.closeRefusal();
    assertEquals(largest, textOf(DefaultWaypointCard.BLEND_FIELD, "5000"));
    // A blend of 10 is expected in the script as r=0.01, and the speed of 30 as the v value
    // asserted below. The acceleration of 100000 must show in the field lowered below what was
    // typed.
    enter(DefaultWaypointCard.BLEND_FIELD, "10");
    clickWhenShown(WaypointCard.SPEED_AND_ACCELERATION_OPTION);
    enter(WaypointCard.SPEED_FIELD, "30");
    enter(WaypointCard.ACCELERATION_FIELD, "100000");
    String clamped = textOf(WaypointCard.ACCELERATION_FIELD, "100000");

    String script = script();
    assertTrue(script, script.contains("movej([") && script.contains(", v=0.5235987755982988")
        && script.contains(", r=0.01)"));
    assertTrue(clamped, Double.parseDouble(clamped) < 100000);

    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.select(frame, "MoveJ");
    // An Assignment before the MoveJ gives a new variable the pose p[0.1, 0.2, 0.3, 0, 0, 0].
    // Waypoint_2 then switches to Variable position and takes the combo's first variable, so the
    // script moves to the inverse kinematics of var.
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.BEFORE, "Assignment");
    ProgramScreenSteps.commandTab(frame);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JComboBox<?> variables = Pendant.find(frame, JComboBox.class, AssignmentCard.VARIABLE_SELECTOR);
        if (variables == null || !variables.isShowing()) {
          return null;
        }
        variables.setSelectedIndex(variables.getItemCount() - 1);
        JTextField expression = Pendant.find(frame, JTextField.class, AssignmentCard.EXPRESSION_FIELD);
        expression.setText("p[0.1, 0.2, 0.3, 0, 0, 0]");
        expression.postActionEvent();
        return Boolean.TRUE;
      }
    });
    ProgramScreenSteps.select(frame, "Waypoint_2");
    Pendant.click((AbstractButton) Pendant.findText(frame, "Variable position"));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JComboBox<?> variables = Pendant.find(frame, JComboBox.class, DefaultWaypointCard.VARIABLE_COMBO);
        if (variables != null && variables.isShowing() && variables.getItemCount() > 0) {
          variables.setSelectedIndex(0);
          return Boolean.TRUE;
        }
        return null;
      }
    });
    script = script();
    assertTrue(script, script.contains("movej(get_inverse_kin(var)"));
  }

  @Test
  public void g3WaypointsAreFixedOrRelativeToWhereTheMoveStarts() throws Exception {
    start("g3");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    teach("Waypoint_1");
    String fixed = script();
    // A fixed waypoint is written as the inverse kinematics of its pose, with qnear set to the
    // joints it was taught at.
    assertTrue(fixed, fixed.contains("movej(get_inverse_kin(p[") && fixed.contains("qnear=[0.0, -1.57, 1.57, -1.57, -1.57, 0.0]"));
    // After switching to Relative position, setting the from-point, turning the robot and teaching
    // again, the waypoint is written as the pose difference added to the current forward
    // kinematics.
    Pendant.click((AbstractButton) Pendant.findText(frame, "Relative position"));
    clickWhenShown(DefaultWaypointCard.SET_FROM_POINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);
    moveRobot("[0.5, -1.57, 1.57, -1.57, -1.57, 0]");
    teach("Waypoint_1");
    String script = script();
    assertTrue(script, script.contains("movej(get_inverse_kin(pose_add(get_forward_kin(), pose_sub(p["));
  }

  @Test
  public void movesWriteTheirMotionTypeWithTheFeatureAndTcpAndACircleMoveWritesMovec() throws Exception {
    // Runs the same steps for the generations g3 and g5, calling start for each.
    for (String generation : new String[] {"g3", "g5"}) {
      start(generation);
      ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
      ProgramScreenSteps.select(frame, "MoveJ");
      final Object move = DashBoard.getProgram().getMainProgram().getChildAt(0);
      ProgramReferenceService references = Pendant.builder().get(ProgramReferenceService.class);
      // The feature, TCP and motion type are set on the MoveJ node by reflection: the tool view's
      // feature, a TCP named Gripper offset 0.1 along z, and a linear move. The script must then
      // set that TCP and write movel relative to Tool.
      setOnMove(move, "featureReference", references.getGeomFeatureVariable(ToolView.TOOL_VIEW_NAME));
      setOnMove(move, "tcpReference", references.getTCPReference(new TCP("Gripper", new Pose6d(0, 0, 0.1, 0, 0, 0))));
      setOnMove(move, "motionType", MotionDefiningNode.MotionType.LINEAR_MOVE);
      teach("Waypoint_1");
      String script = script();
      assertTrue(script, script.contains("set_tcp(p[0.0, 0.0, 0.1, 0.0, 0.0, 0.0])\n") && script.contains("movel(pose_trans(Tool, p["));

      ProgramScreenSteps.structureTab(frame);
      ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "CircleMove");
      teach("Waypoint_2");
      teach("Waypoint_3");
      // After a CircleMove with two taught waypoints is added, switching the move to a process
      // move must write movep for the first waypoint and movec for the circle.
      setOnMove(move, "motionType", MotionDefiningNode.MotionType.PROCESS_MOVE);
      script = script();
      assertTrue(script, script.contains("movep(pose_trans(Tool, p[") && script.contains("movec(pose_trans(Tool, p["));
    }
  }

  /**
   * Sets a field of the move that no card edits yet, as a program loaded with it would hold it.
   */
  private static void setOnMove(Object move, String field, Object value) throws Exception {
    // getDeclaredField looks in MotionDefiningNode itself, not the move's own class, and
    // setAccessible lets a private field be set.
    Field declared = MotionDefiningNode.class.getDeclaredField(field);
    declared.setAccessible(true);
    declared.set(move, value);
  }

  @Test
  public void aChangedInstallationRecomputesTheMotionsOfTheProgram() throws Exception {
    start("g5");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    teach("Waypoint_1");
    moveRobot("[0.5, -1.57, 1.57, -1.57, -1.57, 0]");
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Waypoint");
    teach("Waypoint_2");
    final IMotionDefiningNode move = (IMotionDefiningNode) DashBoard.getProgram().getMainProgram().getChildAt(0);
    final MotionData motionData = Pendant.builder().get(MotionData.class);
    // Gives 1 once the motion data holds exactly one motion for the move, and null otherwise, so
    // it can be polled both before and after the installation change.
    final Callable<Integer> oneMotion = new Callable<Integer>() {
      public Integer call() {
        return motionData.getMotions(move).size() == 1 ? Integer.valueOf(1) : null;
      }
    };
    // The motion computed once the waypoints were taught is forgotten, so the installation's
    // change has to compute it again.
    Pendant.waitFor(oneMotion);
    // Half a second after the one motion is seen, the private motionsMap is emptied by reflection;
    // the final poll can then succeed only if the installation change computes the motion again.
    Thread.sleep(500);
    Field motions = MotionData.class.getDeclaredField("motionsMap");
    motions.setAccessible(true);
    ((Map<?, ?>) motions.get(motionData)).clear();

    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.INSTALLATION_BUTTON));
    // Searches the installation screen's setup tree row by row for the smooth-transition entry and
    // selects it; any showing button with the hard-transition text is then clicked.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JTree tree = Pendant.find(frame, JTree.class, InstallationScreen.SETUP_TREE);
        for (int row = 0; tree != null && tree.isShowing() && row < tree.getRowCount(); row++) {
          if (LanguagePack.getTextResource().smoothTransitionTitle().equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
            tree.setSelectionRow(row);
            return Boolean.TRUE;
          }
        }
        return null;
      }
    });
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        for (AbstractButton each : all(frame, AbstractButton.class)) {
          if (each.isShowing() && LanguagePack.getTextResource().smoothTransitionHardTransition().equals(each.getText())) {
            return each;
          }
        }
        return null;
      }
    }));
    assertEquals(Integer.valueOf(1), Pendant.waitFor(oneMotion));
  }

  @Test
  public void aStacksDirectionStopsAtADistanceUpTo1500mmOrOnAnExpressionAndResetsItsSpeed() throws Exception {
    start("g5");
    // On the empty program the structure tab offers no insert button for Direction; this test
    // reaches one through a Seek's stack.
    assertEquals(null, Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "Direction"));
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Seek");
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(NewSeekCard.STACK_BUTTON);
    ProgramScreenSteps.select(frame, "Direction");
    final DirectionCard card = shownCard(DirectionCard.class);
    // The Direction card shows the shared parameters heading in bold HTML.
    assertTrue(Pendant.findText(card, "<html><b>" + LanguagePack.getTextResource().sharedParameters() + "</b></html>") != null);
    final DirectionNode node = (DirectionNode) card.getNode();
    // The boxes and fields are taken in component order. The assertion below ties box 0 and field
    // 0 to the stop distance, box 1 to the expression, and fields 1 and 2 to speed and
    // acceleration.
    List<JCheckBox> boxes = all(card, JCheckBox.class);
    List<NumberField> fields = all(card, NumberField.class);
    Pendant.click(boxes.get(0));
    // 2000 puts the field in error; 200 is then taken and held by the node as 0.2, as 100 and 500
    // become 0.1 and 0.5.
    type(fields.get(0), "2000");
    assertTrue(fields.get(0).hasError());
    type(fields.get(0), "200");
    Pendant.click(boxes.get(1));
    final ExpressionField expression = Pendant.find(card, ExpressionField.class, null);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return expression.isEnabled() ? Boolean.TRUE : null;
      }
    });
    type(expression, "digital_in[1]");
    type(fields.get(1), "100");
    type(fields.get(2), "500");
    String set = Pendant.onEdt(new Callable<String>() {
      public String call() {
        return node.isStopAtDistance() + " " + node.getMaxDistance() + " " + node.isStopAtExpression() + " "
            + node.getExpression().getText() + " " + node.getSpeed() + " " + node.getAcceleration();
      }
    });
    assertEquals("true 0.2 true digital_in[1] 0.1 0.5", set);

    // Reset to defaults must bring the node's speed back to 0.01, and the speed field must show
    // the text the speed converter gives for 0.01 in SI units.
    Pendant.click((AbstractButton) Pendant.findText(card, "Reset to defaults"));
    assertEquals("0.01", Pendant.waitFor(new Callable<String>() {
      public String call() {
        return node.getSpeed() == 0.01 ? String.valueOf(node.getSpeed()) : null;
      }
    }));
    assertEquals(UnitsValueConverterFactory.getSpeedConverter().fromModel(Speed.from(0.01, Speed.Unit.SI)), textOf(fields.get(1), "100"));
  }

  @Test
  public void seekAndPalletSequencesComeAndGoAndTheSpecialSequenceCardTellsWhenItRuns() throws Exception {
    start("g5");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Pallet");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Seek");
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(NewSeekCard.STACK_BUTTON);
    SeekCard seek = shownCard(SeekCard.class);
    // With the seek card's first two boxes ticked, the stack holds a SpecialSequence after
    // PlaceSequence. Ticking the first box again changes the tree, and the later assertion shows
    // the stack without it.
    Pendant.click(all(seek, JCheckBox.class).get(0));
    Pendant.click(all(seek, JCheckBox.class).get(1));
    ProgramScreenSteps.waitForTreeChange(frame);
    String stack = "Stack[Waypoint_3, Direction[Waypoint_4, Waypoint_5], PlaceSequence";
    assertEquals("Robot Program[Pallet[Pattern: Line[Waypoint_1, Waypoint_2], PalletSequence], " + stack + ", SpecialSequence, AfterEnd]]",
        ProgramScreenSteps.tree());
    Pendant.click(all(seek, JCheckBox.class).get(0));
    ProgramScreenSteps.waitForTreeChange(frame);

    ProgramScreenSteps.select(frame, "Pallet");
    PalletCard card = shownCard(PalletCard.class);
    // After the first box is ticked and the second ticked twice, the pallet holds a
    // SpecialSequence after its PalletSequence.
    Pendant.click(all(card, JCheckBox.class).get(0));
    Pendant.click(all(card, JCheckBox.class).get(1));
    Pendant.click(all(card, JCheckBox.class).get(1));
    ProgramScreenSteps.waitForTreeChange(frame);
    assertEquals("Robot Program[Pallet[Pattern: Line[Waypoint_1, Waypoint_2], PalletSequence, SpecialSequence], " + stack + ", AfterEnd]]",
        ProgramScreenSteps.tree());
    ProgramScreenSteps.select(frame, "SpecialSequence");
    // The special sequence card's label must say it runs before the first point of the pallet
    // sequence.
    String when = LanguagePack.getTextResource().commandSequenceBeforeFirstPoint(LanguagePack.getCommandNamesResource().PalletSequence());
    assertEquals(when, ((JLabel) Pendant.findText(shownCard(SpecialSequenceCard.class), when)).getText());
  }

  @Test
  public void thePatternCardChoosesTheShapeAndTheItemsAlongEachDirectionThePalletStepsThrough() throws Exception {
    start("g5");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Pallet");
    ProgramScreenSteps.select(frame, LanguagePack.getCommandNamesResource().patternLine());
    ProgramScreenSteps.commandTab(frame);
    PatternCard card = shownCard(PatternCard.class);
    // A line of 3 items gives the count formula asserted below and ends at cnt >= 3. A 2 by 2
    // square has four waypoints and ends at cnt >= 4.
    type(all(card, NumberField.class).get(0), "3");
    String line = palletScript();
    assertTrue(line, line.contains(", (floor((cnt) / 1.0) - 3 * floor((cnt) / 3.0)) / 2.0)\n") && line.contains("if (cnt >= 3):"));
    Pendant.click((AbstractButton) Pendant.findText(card, LanguagePack.getCommandNamesResource().patternSquare()));
    type(all(card, NumberField.class).get(0), "2");
    type(all(card, NumberField.class).get(1), "2");
    assertEquals("Robot Program[Pallet[Pattern: Square[Waypoint_1, Waypoint_2, Waypoint_3, Waypoint_4], PalletSequence]]",
        ProgramScreenSteps.tree());
    String square = palletScript();
    assertTrue(square, square.contains(", (floor((cnt) / 2.0) - 2 * floor((cnt) / 4.0)) / 1.0)\n") && square.contains("if (cnt >= 4):"));
  }

  @Test
  public void stackAndDestackSearchAlongTheirDirectionUntilTheirCondition() throws Exception {
    // Runs once with the stack button and once with the destack button, each on a new program from
    // start.
    for (String type : new String[] {NewSeekCard.STACK_BUTTON, NewSeekCard.DESTACK_BUTTON}) {
      boolean stack = type.equals(NewSeekCard.STACK_BUTTON);
      start("g5");
      ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Seek");
      ProgramScreenSteps.commandTab(frame);
      clickWhenShown(type);
      type(Pendant.find(shownCard(SeekCard.class), ExpressionField.class, null), "digital_in[2]");
      teach("Waypoint_1");
      teach("Waypoint_2");
      // The third waypoint is taught after the first joint is turned to 0.5 for a stack or 1.0 for
      // a destack.
      moveRobot(stack ? "[0.5, -1.57, 1.57, -1.57, -1.57, 0]" : "[1.0, -1.57, 1.57, -1.57, -1.57, 0]");
      teach("Waypoint_3");
      ProgramScreenSteps.select(frame, "Direction");
      DirectionCard direction = shownCard(DirectionCard.class);
      Pendant.click(all(direction, JCheckBox.class).get(0));
      type(all(direction, NumberField.class).get(0), "300");
      ProgramScreenSteps.select(frame, stack ? "PlaceSequence" : "PickSequence");
      ProgramScreenSteps.structureTab(frame);
      ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
      String script = script();
      // The script must move from a start point, hold 0.3 from the 300 typed and include the
      // Wait's sleep(1.0). A stack must also join digital_in[2] with or, and a destack must use
      // speedl; no NaN may appear.
      assertTrue(script, script.contains("movel(p[ur_start_point_") && script.contains(">0.3)")
          && script.contains("sleep(1.0)") && script.contains(stack ? "if ((digital_in[2]) or (" : "speedl(["));
      assertTrue(script, !script.contains("NaN"));
    }
  }

  @Test
  public void forceLeavesAdvancedSettingsOnlyWhenTheDeletionIsConfirmed() throws Exception {
    start("g5");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Force");
    ProgramScreenSteps.commandTab(frame);
    final ForceNode node = shownCard(DefaultForceCard.class).getNode();
    clickWhenShown(DefaultForceCard.ADVANCED_OPTION);
    // Each round clicks Simple, then answers the dialog. After Cancel the node must stay advanced;
    // after the confirmation it must not.
    for (String answer : new String[] {LanguagePack.getTextResource().Cancel(),
        LanguagePack.getTextResource().confirmDeleteAdvancedSettingsAction()}) {
      clickWhenShown(DefaultForceCard.SIMPLE_OPTION);
      final String chosen = answer;
      Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
        public AbstractButton call() {
          return ProgramScreenSteps.refusal() == null ? null : (AbstractButton) Pendant.findText(ProgramScreenSteps.refusal(), chosen);
        }
      }));
      ProgramScreenSteps.waitForTreeChange(frame);
      assertEquals(answer, chosen.equals(LanguagePack.getTextResource().Cancel()), Pendant.onEdt(new Callable<Boolean>() {
        public Boolean call() {
          return node.get_is_advanced();
        }
      }));
    }
  }

  private <T extends Component> T shownCard(final Class<T> type) throws Exception {
    // Gives null until a component of the type is found in the frame and is showing.
    return Pendant.waitFor(new Callable<T>() {
      public T call() {
        T shown = Pendant.find(frame, type, null);
        return shown != null && shown.isShowing() ? shown : null;
      }
    });
  }

  private void start(String generation) throws Exception {
    frame = Pendant.start(home.getRoot(), generation);
    // power on is run through ControllerInterface, and the robot mode is polled until IDLE or
    // RUNNING before the empty program is opened on the structure tab.
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Pendant.builder().get(ControllerInterface.class).runScript("power on");
        return null;
      }
    });
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        RobotMode mode = RobotState.getLatestRobotState().robotMode;
        return mode == RobotMode.IDLE || mode == RobotMode.RUNNING ? Boolean.TRUE : null;
      }
    });
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
  }

  /**
   * Sets the waypoint from the robot's pose through its card and the Move screen.
   */
  private void teach(String waypoint) throws Exception {
    ProgramScreenSteps.select(frame, waypoint);
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(WaypointCard.SET_WAYPOINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);
    // teach ends only when the Move robot here button shows enabled, which the tests take as the
    // waypoint having been set.
    Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, WaypointCard.MOVE_ROBOT_HERE);
        return button != null && button.isShowing() && button.isEnabled() ? button : null;
      }
    });
  }

  /**
   * Releases the brakes and runs a movej to the joints on the stand-in controller.
   */
  private void moveRobot(final String joints) throws Exception {
    final ControllerInterface robot = Pendant.builder().get(ControllerInterface.class);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // While the controller reports IDLE, brake release is run again on each poll, until the
        // latest robot state is RUNNING.
        if (controller.getRobotMode() == RobotMode.IDLE) {
          robot.runScript("brake release");
        }
        return RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING ? Boolean.TRUE : null;
      }
    });
    // first is the text before the first comma, e.g. 0.5 from "[0.5, -1.57, ...]". The final wait
    // ends only when joint 0 of the latest state equals it exactly.
    final double first = Double.parseDouble(joints.substring(1, joints.indexOf(',')));
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        robot.runScript("def move():\n  movej(" + joints + ")\nend\n");
        return null;
      }
    });
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return RobotState.getLatestRobotState().jointPosition.getJoints()[0] == first ? Boolean.TRUE : null;
      }
    });
  }

  private static <T> List<T> all(Component root, Class<T> type) {
    // Collects every component of the type depth first, the root before its children. The tests
    // index this list, so its order decides which box or field is meant.
    List<T> found = new ArrayList<T>();
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    if (root instanceof Container) {
      for (Component each : ((Container) root).getComponents()) {
        found.addAll(all(each, type));
      }
    }
    return found;
  }

  private static String palletScript() throws Exception {
    // Writes only the main program's first node, the Pallet, with a fresh ScriptWriter, not the
    // whole program.
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        ScriptWriter writer = new ScriptWriter();
        writer.writeNode((AbstractProgramNode) DashBoard.getProgram().getMainProgram().getChildAt(0));
        return writer.generateScript();
      }
    });
  }

  private String script() throws Exception {
    // Builds the script of the whole program with the current installation and a new ScriptWriter.
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        return DashBoard.getProgram().generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
      }
    });
  }

  /**
   * Types the text into the named field of the card shown and confirms it.
   */
  private void enter(final String name, final String text) throws Exception {
    type(Pendant.waitFor(new Callable<JTextField>() {
      public JTextField call() {
        JTextField found = Pendant.find(frame, JTextField.class, name);
        return found != null && found.isShowing() && found.isEnabled() ? found : null;
      }
    }), text);
  }

  private static void type(final JTextField field, final String text) throws Exception {
    // The text and action event are queued with invokeLater, so a refusal dialog the confirmation
    // opens does not hold this thread. An empty callable then goes through Pendant.onEdt after the
    // queued one.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        field.setText(text);
        field.postActionEvent();
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        return null;
      }
    });
  }

  /**
   * The field's text once it is other than the text given.
   */
  private static String textOf(final JTextField field, final String other) throws Exception {
    // Gives the field's text once it differs from other; e.g. after 5000 is refused, the text the
    // field reverts to.
    return Pendant.waitFor(new Callable<String>() {
      public String call() {
        return !field.getText().equals(other) ? field.getText() : null;
      }
    });
  }

  private String textOf(String name, String other) throws Exception {
    // Finds the named field once, without waiting for it to show.
    return textOf(Pendant.find(frame, JTextField.class, name), other);
  }

  private void clickWhenShown(final String name) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        // Gives null until the named button is showing and enabled, so a disabled button is never
        // clicked.
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        return button != null && button.isShowing() && button.isEnabled() ? button : null;
      }
    }));
  }
}
