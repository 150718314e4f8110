/*
 * Drives the pendant through a running controller to add Until conditions to moves and checks
 * three things: the program tree, the tree's rendered labels and the generated script. Each test
 * starts from an empty program, inserts a Move or Move Direction, and usually teaches Waypoint_1
 * before it adds an Until. The helpers share the frame from start() and work in one pattern: wait
 * until a widget is showing, act on it on the Swing event thread, then read back the tree text or
 * the script. Most UI work goes through Pendant.onEdt, and polling goes through Pendant.waitFor,
 * whose callables return null for "not yet".
 */
package gui.commandpanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.RobotState;
import com.ur.move.MoveTabPanel;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.swing.number.NumberField;
import com.ur.view.action.CopyNodeAction;
import com.ur.view.action.PasteNodeAction;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.gui.textfield.ExpressionField;

import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramPanel;
import gui.polyscope.program.ProgramScreenSteps;
import gui.program.until.UntilCard;
import gui.program.until.UntilNode;
import gui.program.until.contribution.UntilContactDetectionNodeContribution;
import gui.program.until.contribution.UntilDistanceNodeContribution;
import gui.program.until.contribution.UntilExpressionNodeContribution;
import gui.program.until.contribution.UntilIONodeContribution;
import gui.program.until.contribution.UntilReachedWaypointNodeContribution;
import gui.program.until.types.UntilExpressionCard;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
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
 * Adding an Until to a waypoint through its card, choosing its condition, and the rules that
 * refuse an Until where it may not go.
 */
public class UntilTest {

  /**
   * Gives each test its own empty home folder, so programs and settings from one test do not carry
   * over to the next.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  private ControllerStandIn controller;
  private JFrame frame;

  /**
   * Starts the controller and the pendant, powers the robot on, and waits until the reported robot
   * mode is IDLE, so that Set Waypoint has a live pose to read.
   */
  @Before
  public void start() throws Exception {
    controller = Pendant.startController();
    frame = Pendant.start(home.getRoot(), "g5");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // runScript is called inside onEdt, so the power-on request is sent from the event thread.
        Pendant.builder().get(ControllerInterface.class).runScript("power on");
        return null;
      }
    });
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return RobotState.getLatestRobotState().robotMode == RobotMode.IDLE ? Boolean.TRUE : null;
      }
    });
  }

  @After
  public void stop() throws Exception {
    // The pendant windows are closed before the controller, which they are still connected to.
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void anUntilAddedOnAWaypointTakesItsExpressionOnEnterStopsItsMoveThreadAndTheRulesRefuseMisplacedUntils() throws Exception {
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    ProgramScreenSteps.select(frame, "Waypoint_1");
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(WaypointCard.SET_WAYPOINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);
    clickWhenShown(AddUntilCardContribution.ADD_UNTIL);
    // waitForTree returns the actual tree when the wait fails, so a mismatch shows the real
    // structure instead of a timeout.
    assertEquals("Robot Program[MoveJ[Waypoint_1[Until]]]", waitForTree("Robot Program[MoveJ[Waypoint_1[Until]]]"));

    ProgramScreenSteps.select(frame, "Until");
    // Card options are found by the name "<contribution>.<card>", here
    // "UntilExpressionNodeContribution.UntilCard".
    String option = UntilExpressionNodeContribution.class.getSimpleName() + "." + UntilCard.class.getSimpleName();
    clickWhenShown(option);
    // An Until on a waypoint does not offer the distance condition; that option is only checked on
    // a Move Direction below.
    assertTrue(!Pendant.find(frame, AbstractButton.class,
        UntilDistanceNodeContribution.class.getSimpleName() + "." + UntilCard.class.getSimpleName()).isShowing());
    final ExpressionField field = Pendant.waitFor(new Callable<ExpressionField>() {
      public ExpressionField call() {
        UntilExpressionCard card = Pendant.find(frame, UntilExpressionCard.class, null);
        return card != null && card.isShowing() ? Pendant.find(card, ExpressionField.class, null) : null;
      }
    });
    // The Enter key is only handled by the focused field, so the test keeps requesting focus until
    // the field reports that it owns it.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        field.requestFocusInWindow();
        return field.isFocusOwner() ? Boolean.TRUE : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        field.setText("digital_in[0]");
        // A KEY_PRESSED Enter commits the typed expression; setText alone is not expected to
        // update the tree label checked next.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        return null;
      }
    });
    assertTrue(rendered("Until").contains("digital_in[0]"));

    // The copied Until is pasted twice, once after MoveJ and once after the Until itself; each
    // paste is refused, and the tree stays unchanged.
    Pendant.click(Pendant.find(frame, AbstractButton.class, CopyNodeAction.COPY_ACTION));
    ProgramScreenSteps.select(frame, "MoveJ");
    paste();
    ProgramScreenSteps.select(frame, "Until");
    paste();
    assertEquals("Robot Program[MoveJ[Waypoint_1[Until]]]", ProgramScreenSteps.tree());

    ProgramScreenSteps.commandTab(frame);
    // The Add Actions switch lets the Until hold child nodes, so the Wait inserted next goes into
    // the Until.
    clickWhenShown(UntilCard.ADD_ACTIONS_SWITCH);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
    assertEquals("Robot Program[MoveJ[Waypoint_1[Until[Wait: 1.0 s]]]]", ProgramScreenSteps.tree());
    String script = Pendant.onEdt(new Callable<String>() {
      public String call() {
        return DashBoard.getProgram().generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
      }
    });
    // The move runs in a thread that is killed once the condition holds, and the Wait's sleep(1.0)
    // runs afterwards. The regex expects lines such as "move_thread_flag_3 = 1", then
    // "exit_critical", then a move call, in that order.
    assertTrue(script, script.contains("run ") && script.contains("kill ") && script.contains("digital_in[0]") && script.contains("sleep(1.0)")
        && script.matches("(?s).*move_thread_flag_\\d+ = 1\\s+exit_critical\\s+move.*"));
  }

  @Test
  public void eachUntilTypeChosenOnTheCardNamesTheUntilInTheTreeAndWritesItsCondition() throws Exception {
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    ProgramScreenSteps.select(frame, "Waypoint_1");
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(WaypointCard.SET_WAYPOINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);
    addUntilOfType(UntilContactDetectionNodeContribution.class);
    String texts = rendered(null);
    String script = script();
    // Contact detection writes a force limit of 20.0 and a retract of -0.005 along the tool's z
    // axis, which matches the 5 mm in its label.
    assertTrue(script, script.contains("if ((force() > 20.0) and not (move_thread_flag_")
        && script.contains("movel(pose_trans(get_actual_tcp_pose(), p[0, 0, -0.005, 0, 0, 0])"));
    addUntilOfType(UntilIONodeContribution.class);
    choose("digitalInput.UntilIOCard");
    texts += " | " + rendered(null);
    script = script();
    assertTrue(script, script.contains("if ((digital_in[0] == True) and not (move_thread_flag_"));
    // Switching the same Until from digital to analog enables the comparison and value fields, and
    // the script drops the digital_in[0] condition.
    choose("analogInput.UntilIOCard");
    assertTrue(Pendant.find(frame, JComboBox.class, "analogComparision.UntilIOCard").isEnabled()
        && Pendant.find(frame, JTextField.class, "analogValue.UntilIOCard").isEnabled());
    texts += " | " + rendered(null);
    script = script();
    assertTrue(script, script.contains("if ((analog_in[0] > 0.0) and not (move_thread_flag_") && !script.contains("digital_in[0]"));
    addUntilOfType(UntilReachedWaypointNodeContribution.class);
    texts += " | " + rendered(null);
    clickWhenShown(UntilCard.ADD_ACTIONS_SWITCH);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
    script = script();
    // With actions on, the reached-waypoint Until joins the move thread, then has one further
    // line, then the Wait's sleep(1.0), then break.
    assertTrue(script, script.matches("(?s).*\\n *join move_thread_han_\\d+\\n[^\\n]*\\n *sleep\\(1\\.0\\)\\n *break\\n.*"));
    assertEquals("Until tool contact: retract 5 mm | Until digital_in[0]=HI | Until analog_in[0]>0.0 | Until reached: Waypoint_1", texts);
  }

  @Test
  public void theAnalogUntilsValueIsInReachAtTheWindowsDefaultSize() throws Exception {
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    ProgramScreenSteps.commandTab(frame);
    addUntilOfType(UntilIONodeContribution.class);
    choose("analogInput.UntilIOCard");
    final NumberField value = Pendant.find(frame, NumberField.class, "analogValue.UntilIOCard");
    assertEquals(value, Pendant.onEdt(new Callable<Component>() {
      public Component call() {
        // The field's centre is mapped into content-pane coordinates. If the deepest component
        // there is the field itself, nothing covers or clips it.
        Point centre = SwingUtilities.convertPoint(value, value.getWidth() / 2, value.getHeight() / 2, frame.getContentPane());
        return SwingUtilities.getDeepestComponentAt(frame.getContentPane(), centre.x, centre.y);
      }
    }));
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        value.setText("4.5");
        // postActionEvent commits the number the same way pressing Enter in the field would.
        value.postActionEvent();
        return null;
      }
    });
    assertEquals("Until analog_in[0]>4.5", rendered(null));
  }

  @Test
  public void aDistanceUntilStopsAMoveDirectionAtItsDistanceFromTheStart() throws Exception {
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move Direction");
    // Here the Until is inserted from the structure tab straight under the Move Direction, not
    // added through a waypoint card.
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Until");
    assertEquals("Robot Program[Direction[Until]]", ProgramScreenSteps.tree());
    ProgramScreenSteps.select(frame, "Until");
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(UntilDistanceNodeContribution.class.getSimpleName() + "." + UntilCard.class.getSimpleName());
    final NumberField distance = Pendant.waitFor(new Callable<NumberField>() {
      public NumberField call() {
        NumberField found = Pendant.find(frame, NumberField.class, "distance.UntilDistanceCard");
        return found != null && found.isShowing() ? found : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        distance.setText("50");
        distance.postActionEvent();
        return null;
      }
    });
    String script = script();
    // The 50 typed on the card shows up as 0.05 in the script, compared with the distance from a
    // start pose that is saved when the move begins.
    assertTrue(script, script.matches("(?s).*move_direction_start_pose_\\d+ = get_actual_tcp_pose\\(\\).*"
        + "point_dist\\(get_actual_tcp_pose\\(\\), move_direction_start_pose_\\d+\\) >= 0\\.05.*"));
  }

  /**
   * Adds an Until to the waypoint and chooses the condition kind on its card.
   */
  private void addUntilOfType(Class<?> contribution) throws Exception {
    ProgramScreenSteps.select(frame, "Waypoint_1");
    clickWhenShown(AddUntilCardContribution.ADD_UNTIL);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        // Rows are expanded while they are scanned, so getRowCount grows and children under a
        // collapsed waypoint are reached in the same pass.
        for (int row = 0; row < tree.getRowCount(); row++) {
          tree.expandRow(row);
          Object node = tree.getPathForRow(row).getLastPathComponent();
          // Only the Until whose type is still NONE is selected, which is the one just added;
          // earlier Untils already have a type chosen.
          if (node instanceof UntilNode && ((UntilNode) node).getSelectedTypeNode().getType() == UntilTypeNode.Type.NONE) {
            tree.setSelectionRow(row);
            return Boolean.TRUE;
          }
        }
        return null;
      }
    });
    clickWhenShown(contribution.getSimpleName() + "." + UntilCard.class.getSimpleName());
  }

  /**
   * Picks the first input in the named list of the I/O card.
   */
  private void choose(final String list) throws Exception {
    final JComboBox<?> inputs = Pendant.waitFor(new Callable<JComboBox<?>>() {
      public JComboBox<?> call() {
        JComboBox<?> found = Pendant.find(frame, JComboBox.class, list);
        // The wait needs at least two entries because index 1 is selected next; it also waits for
        // the list to be showing, since a choice made on the card reveals it.
        return found != null && found.isShowing() && found.getItemCount() > 1 ? found : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        inputs.setSelectedIndex(1);
        return null;
      }
    });
  }

  /**
   * Builds the script from the current program and installation on the event thread, because it
   * reads the program tree.
   */
  private String script() throws Exception {
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        return DashBoard.getProgram().generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
      }
    });
  }

  /**
   * Pastes the copied Until after the selection, which the rules refuse with a message.
   */
  private void paste() throws Exception {
    Pendant.click(Pendant.find(frame, AbstractButton.class, PasteNodeAction.PASTE_ACTION));
    // Dismisses the refusal message so the next step can use the frame.
    ProgramScreenSteps.closeRefusal();
  }

  /**
   * Returns the tree renderer's label for the selected row when text is null, or for the first
   * node whose toString equals text, or null if no row matches. The renderer is called as not
   * selected, without focus, and its component is cast to JLabel.
   */
  private String rendered(final String text) throws Exception {
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        for (int row = 0; row < tree.getRowCount(); row++) {
          Object node = tree.getPathForRow(row).getLastPathComponent();
          if (text == null ? tree.isRowSelected(row) : text.equals(node.toString())) {
            return ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true, true, row, false)).getText();
          }
        }
        return null;
      }
    });
  }

  private String waitForTree(final String expected) throws Exception {
    try {
      return Pendant.waitFor(new Callable<String>() {
        public String call() {
          return ProgramScreenSteps.tree().equals(expected) ? expected : null;
        }
      });
    } catch (Throwable e) {
      // The wait's failure is swallowed, and the current tree is returned for the caller's
      // assertEquals to report.
      return ProgramScreenSteps.tree();
    }
  }

  private void clickWhenShown(final String name) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        // A button is clicked only once it is found, showing and enabled, because cards switch in
        // after earlier clicks.
        return button != null && button.isShowing() && button.isEnabled() ? button : null;
      }
    }));
  }
}
