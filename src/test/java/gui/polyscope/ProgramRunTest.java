/*
 * Drives the pendant GUI end to end against a controller: each test opens a main window on a
 * temporary home folder, builds a small program tree on the Swing event thread, presses Play,
 * Pause, Step or Stop, and polls the controller, the latest robot state, the log list or the shown
 * card until the expected result appears. The helpers share the frame and controller fields.
 * program() replaces DashBoard's program, so it has to run before add() appends nodes to that
 * program. Tree edits go through Pendant.onEdt, and waits go through waitFor, which turns false
 * into null. Tests that need g3 close the g5 window opened in start() and open a new one.
 */
package gui.polyscope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.log.LogPanel;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.KinematicsController;
import com.ur.move.MoveTabPanel;
import com.ur.move.automove.AutoMoveTab;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.domain.program.expression.ExpressionTokenNode;
import com.ur.view.program.linenumbers.BreakPointModel;
import com.ur.view.variables.G3VariableValuesTab;
import com.ur.view.variables.VariablesServer;
import com.ur.view.variables.VariablesView;
import com.ur.view.variables.core.ProgramVariable;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.commandpanels.WaypointCard;
import gui.commandpanels.wizards.NewSeekCard;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramPanel;
import gui.polyscope.program.ProgramScreenSteps;
import gui.polyscope.program.linenumbers.LineNumberComponent;
import gui.program.AssignmentNode;
import gui.program.EntityFactory;
import gui.program.IfNode;
import gui.program.MoveNode;
import gui.program.PalletNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.ProgramRootNodeSave;
import gui.program.StackNode;
import gui.program.WaitNode;
import gui.program.position.WaypointNode;
import gui.program.setnode.SetNode;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.RepaintManager;
import javax.swing.border.MatteBorder;
import javax.vecmath.Point3d;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/**
 * Running a program on the stand-in controller from the main window's controls.
 */
public class ProgramRunTest {

  /**
   * Gives each test its own empty home folder for the pendant, which JUnit deletes after the test.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  /**
   * Set in start() and closed in stop(); tests read its robot mode, breakpoints and variables
   * directly rather than through the window.
   */
  private ControllerStandIn controller;
  /**
   * The main window that every finder in this class searches; tests that restart the pendant
   * reassign it so the helpers follow the new window.
   */
  private JFrame frame;

  /**
   * Every test begins with a running controller and a g5 window on the temporary home.
   */
  @Before
  public void start() throws Exception {
    controller = Pendant.startController();
    frame = Pendant.start(home.getRoot(), "g5");
  }

  @After
  public void stop() throws Exception {
    // Windows are closed before the controller, the reverse of the order they were opened in
    // start().
    Pendant.closeAll();
    controller.close();
  }

  /**
   * program(3) gives the main program an assignment at index 0 and a 3-second wait at index 1, so
   * the wait is long enough to pause and resume inside it.
   */
  @Test
  public void playPauseResumeAndStopFollowTheController() throws Exception {
    powerOn();
    program(3);

    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    // Index 1 is the wait, so once it is executing the assignment count = 7 has already run.
    waitForExecuting(1);
    click(MainPanel.PAUSE_BUTTON, ProgramState.PAUSED);
    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    // The value is read from VariablesServer, before the Variables tab is opened, and must already
    // be the string "7".
    assertEquals("7", Pendant.builder().get(VariablesServer.class).getValues().get("count"));
    Pendant.click((AbstractButton) Pendant.findText(frame, LanguagePack.getTextResource().Variables()));
    // Polls until the table is showing with exactly one row, then joins column 0 and column 1, so
    // the only variable must be count with the value 7.
    assertEquals("count=7", Pendant.waitFor(new Callable<String>() {
      public String call() {
        JTable values = Pendant.find(Pendant.find(frame, VariablesView.class, null), JTable.class, null);
        return values != null && values.isShowing() && values.getRowCount() == 1
            ? values.getValueAt(0, 0) + "=" + values.getValueAt(0, 1) : null;
      }
    }));
    click(MainPanel.STOP_BUTTON, ProgramState.STOPPED);
    // The log must mention the program name at least once by the time it is stopped.
    assertTrue(logged(DashBoard.getProgram().getName()));
  }

  @Test
  public void playPowersTheRobotOnWithoutARuntimeException() throws Exception {
    // powerOn() is not called, so Play itself must bring the latest robot state to RUNNING without
    // logging a RUNTIME_EXCEPTION.
    program(1);
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PLAY_BUTTON));
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING;
      }
    });
    assertFalse(logged("RUNTIME_EXCEPTION"));
  }

  @Test
  public void aG3ProgramOfWaypointsAPopupASetAndAWaitRunsToItsEndAndKeepsItsFirstLabel() throws Exception {
    // Replaces the g5 window from start() with a g3 one; frame is reassigned so later finds search
    // the new window.
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g3");
    powerOn();
    // Joints of the final waypoint; runToTheEnd requires the arm to finish within 1e-6 of these.
    final double[] last = {-0.4, -1.2, 1.3, -1.5, -1.4, 0.5};
    program();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        ProgramRootNode program = DashBoard.getProgram();
        // A new move node already holds one waypoint at child 0. It is taught the current joints,
        // so the first motion does not travel, and the added second waypoint is taught last.
        MoveNode move = add(factory().createMoveNode(), program.getMainProgram());
        teach((WaypointNode) move.getChildAt(0), RobotState.getLatestRobotState().jointPosition.getJoints());
        teach(add(factory().createWaypointNode(), move), last);
        add(factory().createPopupNode(), program.getMainProgram()).setMessage("hello");
        SetNode set = add(factory().createSetNode(), program.getMainProgram());
        // Sets digital_out[2] to 1 through the pin from IOService.
        set.setDigitalOutputAndType(Pendant.builder().get(IOService.class).getPin("digital_out[2]"));
        set.setDigitalValueAndType(1);
        add(factory().createWaitNode(), program.getMainProgram());
        return null;
      }
    });
    // A thread-safe list, so the listener can append while the test thread reads it without
    // locking.
    final List<ProgramState> statesAtLabels = new CopyOnWriteArrayList<ProgramState>();
    EventNotificationService.register(this, RobotMessageListener.class, new RobotMessageListener() {
      public void handleRobotMessage(RobotMessage message) {
        // Records the program state at the moment each PROGRAM_LABEL_THREADS message arrives.
        if (message.type == RobotMessageType.PROGRAM_LABEL_THREADS) {
          statesAtLabels.add(DashBoard.getProgramState());
        }
      }
    });
    runToTheEnd(last);
    EventNotificationService.unregister(this);
    // The first label message must already see PLAYING, not an earlier state.
    assertEquals(ProgramState.PLAYING, statesAtLabels.get(0));
  }

  @Test
  public void aG5ProgramOfAVariableWaypointAForceAThreadAndAnIfOnInputsRunsToItsEnd() throws Exception {
    powerOn();
    // Expected end joints; the variable waypoint below is given the TCP pose of these joints, so
    // the arm must reach them again.
    final double[] last = {0.2, -1.3, 1.4, -1.6, -1.5, 0.3};
    program();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        ProgramRootNode program = DashBoard.getProgram();
        // Child 0 is the count = 7 assignment made by program(); its expression is replaced by a
        // pose literal.
        AssignmentNode assignment = (AssignmentNode) program.getMainProgram().getChildAt(0);
        ExpressionBranchNode pose = new ExpressionBranchNode();
        // Arrays.toString gives "[a, b, ...]", so the token reads like p[0.1, -0.4, ...], a pose
        // literal holding the TCP pose of last.
        pose.insertElementAt(new ExpressionTokenNode("p" + java.util.Arrays.toString(kinematics(last).toArray())), 0);
        assignment.setExpression(pose);
        MoveNode move = add(factory().createMoveNode(), program.getMainProgram());
        teach((WaypointNode) move.getChildAt(0), RobotState.getLatestRobotState().jointPosition.getJoints());
        WaypointNode variable = add(factory().createWaypointNode(), move);
        variable.setPositionNodeType(PositionNodeType.VARIABLE);
        // The waypoint takes its target from the assignment's variable, which now holds the pose
        // of last.
        variable.setInternalVariable(assignment.getVariable());
        add(factory().createWaitNode(), add(factory().createForceNode(), program.getMainProgram()));
        // The thread node is appended to the program root beside the main program, not inside it.
        add(factory().createWaitNode(), add(factory().createThreadNode(), program));
        IfNode onInputs = add(factory().createIfNode(), program.getMainProgram());
        // The whole condition is a single text token; expression() does no parsing.
        onInputs.setExpression(expression("digital_in[0] == False and analog_in[1] < 12.0"));
        add(factory().createWaitNode(), onInputs);
        return null;
      }
    });
    runToTheEnd(last);
  }

  @Test
  public void aG5ProgramWhoseFirstWaypointIsVariablePlaysWithNoMoveFirst() throws Exception {
    powerOn();
    final double[] fixed = {0.2, -1.3, 1.4, -1.6, -1.5, 0.3};
    program();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        AssignmentNode assignment = (AssignmentNode) DashBoard.getProgram().getMainProgram().getChildAt(0);
        // The variable is set to the current TCP pose, so the first waypoint is where the arm
        // already stands.
        assignment.setExpression(expression("get_actual_tcp_pose()"));
        MoveNode move = add(factory().createMoveNode(), DashBoard.getProgram().getMainProgram());
        WaypointNode variable = (WaypointNode) move.getChildAt(0);
        variable.setPositionNodeType(PositionNodeType.VARIABLE);
        variable.setInternalVariable(assignment.getVariable());
        // The second, fixed waypoint is where runToTheEnd expects the arm to finish.
        teach(add(factory().createWaypointNode(), move), fixed);
        return null;
      }
    });
    runToTheEnd(fixed);
  }

  @Test
  public void aCallNoScriptGenerationWritesIsARuntimeException() throws Exception {
    powerOn();
    program();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // The script calls a function that nothing defines, so the controller should reject it
        // when it runs.
        add(factory().createScriptNode(), DashBoard.getProgram().getMainProgram()).setScript("nonexistent_call()");
        return null;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PLAY_BUTTON));
    // Polls the log up to 100 times at 100 ms, about 10 seconds in all, and stops early once a
    // RUNTIME_EXCEPTION entry shows.
    for (int i = 0; i < 100 && !logged("RUNTIME_EXCEPTION"); i++) {
      Thread.sleep(100);
    }
    // Checked even if the loop timed out: the log must name the undefined function.
    assertTrue(logged("nonexistent_call is not defined"));
  }

  @Test
  public void aVariableAssignedAnExpressionShowsWithTheValueComputed() throws Exception {
    powerOn();
    program();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        AssignmentNode next = add(factory().createAssignmentNode(), DashBoard.getProgram().getMainProgram());
        next.setVariable(factory().createVariable("next"));
        // count is 7 from program(), so next is 7 + 1 = 8.
        next.setExpression(expression("count + 1"));
        return null;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PLAY_BUTTON));
    // Pendant.waitFor hands back the first non-null value for next, which must already be "8".
    assertEquals("8", Pendant.waitFor(new Callable<String>() {
      public String call() {
        return Pendant.builder().get(VariablesServer.class).getValues().get("next");
      }
    }));
  }

  /**
   * Plays, waits first for PLAYING and then for STOPPED, and then requires a log with no
   * RUNTIME_EXCEPTION and joints within 1e-6 of the expected ones.
   */
  private void runToTheEnd(double[] joints) throws Exception {
    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return DashBoard.getProgramState() == ProgramState.STOPPED;
      }
    });
    assertFalse(logged("RUNTIME_EXCEPTION"));
    assertArrayEquals(joints, RobotState.getLatestRobotState().jointPosition.getJoints(), 1e-6);
  }

  private static EntityFactory factory() {
    return Pendant.builder().get(EntityFactory.class);
  }

  /**
   * Appends node as the last child of parent through the current program's tree model and returns
   * it with its own type so calls can chain; parent must belong to DashBoard's current program.
   */
  private static <T extends AbstractProgramNode> T add(T node, AbstractProgramNode parent) {
    DashBoard.getProgram().getProgramTreeModel().insertNodeInto(node, parent, parent.getChildCount());
    return node;
  }

  /**
   * Forward kinematics: the TCP pose that KinematicsController gives for these joint angles.
   */
  private static Pose6d kinematics(double[] joints) {
    return Pendant.builder().get(KinematicsController.class).getTCPPose(new JointPositionVector(joints));
  }

  /**
   * Stores the joints along with the position and rotation of their TCP pose, so the waypoint's
   * joint and pose data agree.
   */
  private static void teach(WaypointNode waypoint, double[] joints) {
    Pose6d pose = kinematics(joints);
    waypoint.setPosition(new JointPositionVector(joints), new Point3d(pose.getPos()), new Point3d(pose.getRot()));
  }

  /**
   * Whether a message of the log, its type, source and text, has the text in it.
   */
  private static boolean logged(final String text) throws Exception {
    // Counts again on each call, so it sees only the entries present at that moment.
    return timesLogged(text) > 0;
  }

  /**
   * Reads the model of the LogPanel list named MESSAGES on the event thread and counts the entries
   * whose toString contains the text.
   */
  private static int timesLogged(final String text) throws Exception {
    return Pendant.onEdt(new Callable<Integer>() {
      public Integer call() {
        ListModel<?> messages = Pendant.find(Pendant.builder().get(LogPanel.class), JList.class, LogPanel.MESSAGES).getModel();
        int times = 0;
        for (int i = 0; i < messages.getSize(); i++) {
          // Each entry adds at most 1, so an entry holding the text twice still counts once; for
          // example, three entries with two matches gives 2.
          times += messages.getElementAt(i).toString().contains(text) ? 1 : 0;
        }
        return times;
      }
    });
  }

  @Test
  public void aBreakpointPausesTheProgramBeforeItsNodeWithTheHitMarkerAndStepRunsToTheNextNode() throws Exception {
    powerOn();
    // Main children: the assignment at index 0 and 2-second waits at indexes 1 and 2.
    program(2, 2);
    // Waits until the gutter is showing and the tree has more than three rows, so row 2 has bounds
    // to click.
    final LineNumberComponent gutter = Pendant.waitFor(new Callable<LineNumberComponent>() {
      public LineNumberComponent call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        LineNumberComponent found = Pendant.find(frame, LineNumberComponent.class, null);
        return found != null && found.isShowing() && tree.getRowCount() > 3 ? found : null;
      }
    });
    // The breakpoint for tree row 2 is stored under number 3, one above the row index.
    clickGutterAtRow(gutter, 2);
    assertTrue(Pendant.builder().get(BreakPointModel.class).hasBreakpoint(3));
    // Renders row 2 as not selected but with focus and checks that the breakpoint row gets a
    // MatteBorder.
    assertTrue(Pendant.onEdt(new Callable<Boolean>() {
      public Boolean call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        JComponent cell = (JComponent) tree.getCellRenderer().getTreeCellRendererComponent(tree,
            tree.getPathForRow(2).getLastPathComponent(), false, true, true, 2, false);
        return cell.getBorder() instanceof MatteBorder;
      }
    }));
    clickGutterAtRow(gutter, 2);
    assertFalse(Pendant.builder().get(BreakPointModel.class).hasBreakpoint(3));
    clickGutterAtRow(gutter, 2);
    assertTrue(Pendant.builder().get(BreakPointModel.class).hasBreakpoint(3));
    // With a breakpoint set, Play has to end in PAUSED rather than PLAYING.
    click(MainPanel.PLAY_BUTTON, ProgramState.PAUSED);
    // Exactly the set {3} must have been sent to the controller.
    assertEquals(Collections.singleton(3), controller.getBreakpoints());
    // Paused with the first wait (index 1) executing, after the assignment has set count on the
    // controller.
    waitForExecuting(1);
    assertEquals("7", controller.getVariable("count"));
    // assertSame on the Image: while paused there, the marker must be the very breakpoint-hit
    // image from ImageResource.
    assertSame(((ImageIcon) ImageResource.breakpointHit()).getImage(), Pendant.builder().get(BreakPointModel.class).getBreakPointImage(3));
    // Step moves execution on to the second wait at index 2, and the program stays paused.
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.STEP_BUTTON));
    waitForExecuting(2);
    assertEquals(ProgramState.PAUSED, DashBoard.getProgramState());
    click(MainPanel.STOP_BUTTON, ProgramState.STOPPED);
  }

  @Test
  public void onG3StepRunsTheSelectedNodeAndClearEmptiesTheVariables() throws Exception {
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g3");
    powerOn();
    // Main children: the assignment at index 0 and a 1-second wait at index 1.
    program(1);
    // Selects the assignment so Step starts from it.
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        ((AbstractProgramNode) DashBoard.getProgram().getMainProgram().getChildAt(0)).setSelected();
        return null;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.STEP_BUTTON));
    // After Step the selection must have moved on to a WaitNode; returning null keeps the wait
    // polling.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        AbstractProgramNode selected = DashBoard.getProgram().getComponent(ProgramSelectionModel.class).getCurrentNode();
        return selected instanceof WaitNode ? Boolean.TRUE : null;
      }
    });
    Pendant.click((AbstractButton) Pendant.findText(frame, LanguagePack.getTextResource().Variables()));
    // The g3 variables tab must show exactly one row before its value is read.
    final JTable values = Pendant.waitFor(new Callable<JTable>() {
      public JTable call() {
        JTable table = Pendant.find(Pendant.find(frame, G3VariableValuesTab.class, null), JTable.class, null);
        return table != null && table.isShowing() && table.getRowCount() == 1 ? table : null;
      }
    });
    // Column 1 holds the value; the assignment ran under Step, so it is "7".
    assertEquals("7", values.getValueAt(0, 1));
    Pendant.click((AbstractButton) Pendant.findText(frame, LanguagePack.getTextResource().Clear()));
    // The same table instance is polled after Clear until it has no rows.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return values.getRowCount() == 0 ? Boolean.TRUE : null;
      }
    });
  }

  @Test
  public void onG3StepSelectsEachNodeInTurnAndMovesToEachWaypointThroughTheMoveScreen() throws Exception {
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g3");
    powerOn();
    program();
    // A copy of the current joints, so the increments below change only this array.
    final double[] joints = RobotState.getLatestRobotState().jointPosition.getJoints().clone();
    final AbstractProgramNode[] nodes = Pendant.onEdt(new Callable<AbstractProgramNode[]>() {
      public AbstractProgramNode[] call() {
        ProgramRootNode program = DashBoard.getProgram();
        EntityFactory factory = Pendant.builder().get(EntityFactory.class);
        WaitNode wait = factory.createWaitNode();
        wait.setSeconds(0.1);
        MoveNode move = factory.createMoveNode();
        // The wait goes in at index 0 and the move at 1, which pushes program()'s assignment down
        // to index 2.
        program.getProgramTreeModel().insertNodeInto(wait, program.getMainProgram(), 0);
        program.getProgramTreeModel().insertNodeInto(move, program.getMainProgram(), 1);
        program.getProgramTreeModel().insertNodeInto(factory.createWaypointNode(), move, 1);
        for (int i = 0; i < 2; i++) {
          // Each pass adds 0.3 more to joint 0: starting from 0.0, the waypoints get 0.3 and 0.6.
          // The clone gives each waypoint its own array.
          joints[0] += 0.3;
          ((WaypointNode) move.getChildAt(i)).setPosition(new JointPositionVector(joints.clone()), new Point3d(), new Point3d());
        }
        // Selecting the main program makes the first Step start from its top.
        program.getMainProgram().setSelected();
        return new AbstractProgramNode[] {wait, (AbstractProgramNode) move.getChildAt(0), (AbstractProgramNode) move.getChildAt(1),
            (AbstractProgramNode) program.getMainProgram().getChildAt(2)};
      }
    });
    // The expected order of selection: the wait, then each waypoint, then the assignment.
    stepTo(nodes[0]);
    stepTo(nodes[1]);
    // Stepping off the first waypoint selects the second, and the move to the first is expected to
    // go through the Move screen.
    stepTo(nodes[2]);
    autoMoveTo((WaypointNode) nodes[1]);
    // Likewise, stepping on to the assignment leaves the move to the second waypoint on the Move
    // screen.
    stepTo(nodes[3]);
    autoMoveTo((WaypointNode) nodes[2]);
  }

  @Test
  public void onG3StepMovesToAVariableWaypointByItsOwnScriptAndToAFixedOneThroughTheMoveScreen() throws Exception {
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g3");
    powerOn();
    final double[] target = {0.2, -1.3, 1.4, -1.6, -1.5, 0.3};
    program();
    // Child 0 becomes a variable waypoint whose init expression is the pose literal of target;
    // child 1 is fixed at the current joints and is returned.
    final WaypointNode fixed = Pendant.onEdt(new Callable<WaypointNode>() {
      public WaypointNode call() {
        MoveNode move = add(factory().createMoveNode(), DashBoard.getProgram().getMainProgram());
        WaypointNode variable = (WaypointNode) move.getChildAt(0);
        variable.setPositionNodeType(PositionNodeType.VARIABLE);
        variable.setInternalVariable(factory().createVariable("target"));
        ((ProgramVariable) variable.getInternalVariable()).setInitExpressionNode(
            expression("p" + java.util.Arrays.toString(kinematics(target).toArray())));
        teach(add(factory().createWaypointNode(), move), RobotState.getLatestRobotState().jointPosition.getJoints());
        // Selecting the variable waypoint makes the first Step run it.
        variable.setSelected();
        return (WaypointNode) move.getChildAt(1);
      }
    });
    // The variable waypoint should move the arm by its own script, with no Move screen; stepTo
    // clicks until the fixed waypoint is selected.
    stepTo(fixed);
    // Waits until the program is stopped and joint 0 is within 1e-6 of target's.
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return DashBoard.getProgramState() == ProgramState.STOPPED
            && Math.abs(RobotState.getLatestRobotState().jointPosition.getJoints()[0] - target[0]) < 1e-6;
      }
    });
    assertArrayEquals(target, RobotState.getLatestRobotState().jointPosition.getJoints(), 1e-6);
    // The next Step moves to the fixed waypoint, and that move should go through the Move screen.
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.STEP_BUTTON));
    autoMoveTo(fixed);
  }

  /**
   * Clicks Step whenever the program is stopped, until the node is selected.
   */
  private void stepTo(final AbstractProgramNode node) throws Exception {
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // Clicks only while the program is stopped and the node is not yet selected, so no click
        // lands while a step is still running.
        if (DashBoard.getProgramState() == ProgramState.STOPPED && selected() != node) {
          Pendant.find(frame, AbstractButton.class, MainPanel.STEP_BUTTON).doClick();
        }
        return selected() == node;
      }
    });
  }

  /**
   * The node the program's selection model holds as current.
   */
  private static AbstractProgramNode selected() {
    return DashBoard.getProgram().getComponent(ProgramSelectionModel.class).getCurrentNode();
  }

  /**
   * Moves the robot with Auto on the Move screen that shows, and waits for the screen to go back.
   */
  private void autoMoveTo(WaypointNode waypoint) throws Exception {
    // Waits for the shown card to be AutoMoveTab and then presses its button named AUTO_BUTTON.
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        CardPanel shown = ((MainPanel) frame.getContentPane()).getCurrentCard();
        return shown instanceof AutoMoveTab ? Pendant.find(shown, AbstractButton.class, AutoMoveTab.AUTO_BUTTON) : null;
      }
    }));
    // Waits for the card to change from AutoMoveTab, meaning the move has ended and the screen has
    // gone back.
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return !(((MainPanel) frame.getContentPane()).getCurrentCard() instanceof AutoMoveTab);
      }
    });
    // Compares the waypoint's joints with the arm's to within 1e-3, looser than the 1e-6 used
    // elsewhere.
    assertArrayEquals(waypoint.getJointPositionVector().getJoints(), RobotState.getLatestRobotState().jointPosition.getJoints(), 1e-3);
  }

  @Test
  public void theTreeRepaintsEachTimeTheExecutingNodeChanges() throws Exception {
    powerOn();
    // Main children: the assignment at index 0 and 1-second waits at indexes 1 and 2.
    program(1, 1);
    // Opens the program screen so the tree is showing and can receive repaints.
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PROGRAM_BUTTON));
    final JTree tree = Pendant.waitFor(new Callable<JTree>() {
      public JTree call() {
        JTree shown = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        return shown != null && shown.isShowing() ? shown : null;
      }
    });
    // Index 2 is the second wait.
    final AbstractProgramNode second = (AbstractProgramNode) DashBoard.getProgram().getMainProgram().getChildAt(2);
    final AtomicBoolean repainted = new AtomicBoolean();
    // Installs a RepaintManager that flags any dirty region on the tree added while the second
    // wait is executing, then repaints as usual.
    RepaintManager.setCurrentManager(new RepaintManager() {
      @Override
      public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        // compareAndSet from false means that once the flag is true, later calls leave it true.
        repainted.compareAndSet(false, c == tree && second.isExecuting());
        super.addDirtyRegion(c, x, y, w, h);
      }
    });
    try {
      click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
      waitFor(new Callable<Boolean>() {
        public Boolean call() {
          return repainted.get();
        }
      });
    } finally {
      // Setting null removes the custom manager, so Swing builds a default one for whatever runs
      // next.
      RepaintManager.setCurrentManager(null);
    }
  }

  @Test
  public void playOffersToMoveToTheFirstWaypointAndTheTabShowsWaypointsOnlyWhenAsked() throws Exception {
    powerOn();
    // A copy of the current joints with joint 0 moved by 0.5, a position the arm is not at.
    final double[] away = RobotState.getLatestRobotState().jointPosition.getJoints().clone();
    away[0] += 0.5;
    program(1);
    final WaypointNode waypoint = Pendant.onEdt(new Callable<WaypointNode>() {
      public WaypointNode call() {
        ProgramRootNode program = DashBoard.getProgram();
        // The move node goes in at index 0, and its own first waypoint is set to the away
        // position.
        MoveNode move = Pendant.builder().get(EntityFactory.class).createMoveNode();
        program.getProgramTreeModel().insertNodeInto(move, program.getMainProgram(), 0);
        WaypointNode first = (WaypointNode) move.getChildAt(0);
        first.setPosition(new JointPositionVector(away), new Point3d(), new Point3d());
        return first;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PLAY_BUTTON));
    // Play must open the AutoMoveTab to offer the move, not start the program.
    Pendant.waitFor(new Callable<CardPanel>() {
      public CardPanel call() {
        CardPanel shown = ((MainPanel) frame.getContentPane()).getCurrentCard();
        return shown instanceof AutoMoveTab ? shown : null;
      }
    });

    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        ((MainPanel) frame.getContentPane()).navigateBack();
        waypoint.setPosition(RobotState.getLatestRobotState().jointPosition, new Point3d(), new Point3d());
        return null;
      }
    });
    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    Pendant.click((AbstractButton) Pendant.findText(frame, LanguagePack.getTextResource().Variables()));
    // By default the Variables view lists only count in one row.
    final JTable values = Pendant.waitFor(new Callable<JTable>() {
      public JTable call() {
        JTable table = Pendant.find(Pendant.find(frame, VariablesView.class, null), JTable.class, null);
        return table != null && table.isShowing() && table.getRowCount() == 1 ? table : null;
      }
    });
    assertEquals("count", values.getValueAt(0, 0));
    // After Show Waypoints is pressed, the table is expected to grow to two rows.
    Pendant.click((AbstractButton) Pendant.findText(frame, LanguagePack.getTextResource().ShowWaypoints()));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return values.getRowCount() == 2 ? Boolean.TRUE : null;
      }
    });
  }

  @Test
  public void stopDuringTheMoveToTheFirstWaypointStopsTheArmShortOfIt() throws Exception {
    powerOn();
    // Copy of the current joints with joint 0 moved by 1.5: from a start of 0.0, the target is
    // 1.5.
    final double[] away = RobotState.getLatestRobotState().jointPosition.getJoints().clone();
    final double start = away[0];
    away[0] += 1.5;
    program();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        teach((WaypointNode) add(factory().createMoveNode(), DashBoard.getProgram().getMainProgram()).getChildAt(0), away);
        return null;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PLAY_BUTTON));
    // Accepts the move to the first waypoint by pressing Auto on the Move screen.
    clickWhenShown(AutoMoveTab.AUTO_BUTTON);
    // Waits until joint 0 differs from where it began, meaning the arm has started moving.
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return RobotState.getLatestRobotState().jointPosition.getJoints()[0] != start;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.STOP_BUTTON));
    // Gives the arm time to come to rest after Stop.
    Thread.sleep(2000);
    // Joint 0 must stay below target minus 0.5; with start 0.0 and target 1.5, below 1.0.
    assertTrue(RobotState.getLatestRobotState().jointPosition.getJoints()[0] < away[0] - 0.5);
  }

  @Test
  public void anUndefinedProgramDoesNotStartAndSaysWhy() throws Exception {
    powerOn();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        EntityFactory factory = Pendant.builder().get(EntityFactory.class);
        // A fresh template holding only a popup node whose message is never set.
        ProgramRootNode program = factory.getEmptyProgramTemplate();
        DashBoard.setProgram(program);
        program.getProgramTreeModel().insertNodeInto(factory.createPopupNode(), program.getMainProgram(), 0);
        return null;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PLAY_BUTTON));
    Pendant.waitFor(new Callable<Component>() {
      public Component call() {
        // Looks for a showing dialog with the program-not-complete title and disposes it once
        // found, so it does not stay open.
        for (Window each : Window.getWindows()) {
          if (each.isShowing() && each instanceof Dialog
              && LanguagePack.getTextResource().programNotCompleteTitle().equals(((Dialog) each).getTitle())) {
            each.dispose();
            return each;
          }
        }
        return null;
      }
    });
    // After the dialog, the program must not have started.
    assertEquals(ProgramState.STOPPED, DashBoard.getProgramState());
  }

  @Test
  public void afterSaveAndRestartAPlayIsLoggedOnce() throws Exception {
    // The restart gives back a new window, so frame is reassigned.
    frame = Pendant.saveAndRestart(frame);
    powerOn();
    program(1);
    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    // The expected log text for starting this program while it is unsaved.
    String started = LanguagePack.getTextResource().startingProgramLogMessage(DashBoard.getProgram().getName(),
        LanguagePack.getTextResource().Unsaved());
    assertEquals(1, timesLogged(started));
  }

  @Test
  public void onG3ADestackWithAnAssignmentAtItsEmptyPickSequencePlaysWithItsVariableDeclared() throws Exception {
    // The steps from here on work through the g3 structure and command tabs rather than the tree
    // model.
    g3ProgramOnTheStructureTab();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Seek");
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(NewSeekCard.DESTACK_BUTTON);
    ProgramScreenSteps.select(frame, "<empty>");
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Assignment");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        StackNode destack = (StackNode) DashBoard.getProgram().getMainProgram().getChildAt(0);
        double height = 0;
        // Walks the destack subtree in preorder and gives each waypoint the current joints.
        for (Enumeration<?> en = destack.preorderEnumeration(); en.hasMoreElements(); ) {
          Object node = en.nextElement();
          if (node instanceof WaypointNode) {
            ((WaypointNode) node).setPosition(RobotState.getLatestRobotState().jointPosition, new Point3d(0, 0, height += 0.1), new Point3d());
          }
        }
        destack.setExpression(expression("True"));
        destack.getDirectionNode().setMaxDistanceAndStopAtDistance(0.1);
        // The assignment in the action sequence is the one inserted after the <empty> line.
        countIsSeven((AssignmentNode) destack.getActionSequence().getChildAt(0));
        return null;
      }
    });
    String script = Pendant.playedScript(frame);
    // (?s) lets .* cross lines: in order, the script must declare interpolate, test interpolate ==
    // 0.0 and run count = 7 nested deeper inside.
    assertTrue(script, script.matches("(?s).*  global interpolate = 0.0\n.*  if \\(interpolate == 0.0\\):\n.*        count = 7\n.*"));
  }

  @Test
  public void onG3APalletWhoseTwoCornersAreTaughtPlaysItsSequenceAtTheItem() throws Exception {
    g3ProgramOnTheStructureTab();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Pallet");
    ProgramScreenSteps.select(frame, "<empty>");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
    powerOn();
    // Teaches Waypoint_1 and Waypoint_2 in turn through the command tab's Set Waypoint and the
    // Move screen's OK.
    for (int corner = 1; corner <= 2; corner++) {
      ProgramScreenSteps.select(frame, "Waypoint_" + corner);
      ProgramScreenSteps.commandTab(frame);
      clickWhenShown(WaypointCard.SET_WAYPOINT);
      clickWhenShown(MoveTabPanel.OK_BUTTON);
      // A final copy of the loop counter for the anonymous class to read.
      final int taught = corner;
      waitFor(new Callable<Boolean>() {
        public Boolean call() {
          int defined = 0;
          // Counts the defined waypoints across the whole program; after corner n exactly n must
          // be defined.
          for (Enumeration<?> en = DashBoard.getProgram().preorderEnumeration(); en.hasMoreElements(); ) {
            Object node = en.nextElement();
            defined += node instanceof WaypointNode && !((WaypointNode) node).isUndefined() ? 1 : 0;
          }
          return defined == taught;
        }
      });
    }
    String script = Pendant.playedScript(frame);
    // In order, the script must declare cnt, interpolate an anchor pose between two poses at 0.0,
    // and run sleep(1.0) just before cnt = cnt + 1.
    assertTrue(script, script.matches("(?s).*  global cnt = 0\n.*  ur_anchor_pose_\\d+ = interpolate_pose\\(p\\[.*\\], p\\[.*\\], 0.0\\)\n.*  sleep\\(1.0\\)\n  cnt = cnt \\+ 1\n.*"));
  }

  @Test
  public void aSavedPalletLoadedBackPlaysToItsEnd() throws Exception {
    powerOn();
    // Both corners are taught at the current joints, so the pallet run should leave the arm where
    // it is.
    final double[] corner = RobotState.getLatestRobotState().jointPosition.getJoints();
    program();
    final File file = new File(home.getRoot(), "pallet.urp");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        PalletNode pallet = add(factory().createPalletNode(), DashBoard.getProgram().getMainProgram());
        teach((WaypointNode) pallet.getPatternNode().getChildAt(0), corner);
        teach((WaypointNode) pallet.getPatternNode().getChildAt(1), corner);
        add(factory().createWaitNode(), pallet.getActionSequence());
        // Saves to pallet.urp in the temporary home and loads that file straight back.
        Pendant.builder().get(ProgramRootNodeSave.class).saveToFile(DashBoard.getProgram(), file);
        ProgramRootNodeLoad.load(file);
        return null;
      }
    });
    runToTheEnd(corner);
  }

  @Test
  public void onG3EachNewThreadGetsAFreeNameAndPlaysWhatItHolds() throws Exception {
    g3ProgramOnTheStructureTab();
    // Builds Thread_1 holding an assignment, then Thread_2 after it holding a wait.
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Thread");
    ProgramScreenSteps.select(frame, "<empty>");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Assignment");
    ProgramScreenSteps.select(frame, "Thread_1");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Thread");
    ProgramScreenSteps.select(frame, "<empty>");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // The first child of root child 1, the assignment inserted into Thread_1, becomes count =
        // 7.
        countIsSeven((AssignmentNode) DashBoard.getProgram().getChildAt(1).getChildAt(0));
        return null;
      }
    });
    String script = Pendant.playedScript(frame);
    // Each thread must be defined with its own name and started by run, Thread_1 looping with
    // count = 7, and then Thread_2.
    assertTrue(script, script.matches("(?s).*  thread Thread_1\\(\\):\n    while \\(True\\):\n.*      count = 7\n.*"
        + "  Thread_1_thread = run Thread_1\\(\\)\n  thread Thread_2\\(\\):\n.*  Thread_2_thread = run Thread_2\\(\\)\n.*"));
  }

  /**
   * Restarts as g3 with a new empty program and the structure tab showing, ready for insert steps.
   */
  private void g3ProgramOnTheStructureTab() throws Exception {
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g3");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
  }

  /**
   * Waits until the named button is showing and enabled and only then clicks it.
   */
  private void clickWhenShown(final String name) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        return button != null && button.isShowing() && button.isEnabled() ? button : null;
      }
    }));
  }

  /**
   * Creates a new variable named count on each call and assigns it 7.
   */
  private static void countIsSeven(AssignmentNode assignment) {
    assignment.setVariable(Pendant.builder().get(EntityFactory.class).createVariable("count"));
    assignment.setExpression(expression("7"));
  }

  /**
   * Wraps the whole text as one token at index 0; it is not parsed here.
   */
  private static ExpressionBranchNode expression(String text) {
    ExpressionBranchNode expression = new ExpressionBranchNode();
    expression.insertElementAt(new ExpressionTokenNode(text), 0);
    return expression;
  }

  /**
   * Sends a synthetic click at x 1 to the gutter, at the vertical middle of the tree row: a row at
   * y 40 with height 20 gives y 50.
   */
  private void clickGutterAtRow(final LineNumberComponent gutter, final int row) throws Exception {
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        java.awt.Rectangle bounds = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE).getRowBounds(row);
        gutter.dispatchEvent(new MouseEvent(gutter, MouseEvent.MOUSE_CLICKED, 0, 0, 1, bounds.y + bounds.height / 2, 1, false));
        return null;
      }
    });
  }

  /**
   * On each poll it sends power on while the controller reports POWER_OFF and brake release while
   * it reports IDLE. It finishes only when both the controller and the latest robot state report
   * RUNNING.
   */
  private void powerOn() throws Exception {
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        if (controller.getRobotMode() == RobotMode.POWER_OFF) {
          Pendant.builder().get(ControllerInterface.class).runScript("power on");
        } else if (controller.getRobotMode() == RobotMode.IDLE) {
          Pendant.builder().get(ControllerInterface.class).runScript("brake release");
        }
        return controller.getRobotMode() == RobotMode.RUNNING
            && RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING;
      }
    });
  }

  /**
   * A program of an assignment count = 7, then waits of the given seconds.
   */
  private static void program(final double... waits) throws Exception {
    // Replaces DashBoard's program with a fresh template: the assignment goes in at index 0 and
    // the waits are appended in order, so program(2, 2) gives assignment, wait 2, wait 2, and
    // program() gives the assignment alone.
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        EntityFactory factory = Pendant.builder().get(EntityFactory.class);
        ProgramRootNode program = factory.getEmptyProgramTemplate();
        DashBoard.setProgram(program);
        AbstractProgramNode main = program.getMainProgram();
        AssignmentNode assignment = factory.createAssignmentNode();
        countIsSeven(assignment);
        program.getProgramTreeModel().insertNodeInto(assignment, main, 0);
        for (double each : waits) {
          WaitNode wait = factory.createWaitNode();
          wait.setSeconds(each);
          program.getProgramTreeModel().insertNodeInto(wait, main, main.getChildCount());
        }
        return null;
      }
    });
  }

  /**
   * Polls until the main program child at index polls as executing; index 0 is program()'s
   * assignment.
   */
  private static void waitForExecuting(final int index) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        AbstractProgramNode node = (AbstractProgramNode) DashBoard.getProgram().getMainProgram().getChildAt(index);
        return node.isExecuting() ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * Clicks the named button, waits for the given program state and checks it once more, so a state
   * that has already moved on fails.
   */
  private void click(String button, final ProgramState state) throws Exception {
    Pendant.click(Pendant.find(frame, AbstractButton.class, button));
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return DashBoard.getProgramState() == state;
      }
    });
    assertTrue(DashBoard.getProgramState() == state);
  }

  /**
   * Turns false into null, the not-yet value the other callables here also give Pendant.waitFor.
   */
  private static void waitFor(final Callable<Boolean> condition) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return condition.call() ? Boolean.TRUE : null;
      }
    });
  }
}
