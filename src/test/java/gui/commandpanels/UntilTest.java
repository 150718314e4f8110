package gui.commandpanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.RobotState;
import com.ur.move.MoveTabPanel;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.scriptwriter.ScriptWriter;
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
import gui.program.until.contribution.UntilDistanceNodeContribution;
import gui.program.until.contribution.UntilExpressionNodeContribution;
import gui.program.until.types.UntilExpressionCard;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;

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
        return RobotState.getLatestRobotState().robotMode == RobotMode.IDLE ? Boolean.TRUE : null;
      }
    });
  }

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void anUntilAddedOnAWaypointStopsItsMoveThreadAndTheRulesRefuseMisplacedUntils() throws Exception {
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Move");
    ProgramScreenSteps.select(frame, "Waypoint_1");
    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(WaypointCard.SET_WAYPOINT);
    clickWhenShown(MoveTabPanel.OK_BUTTON);
    clickWhenShown(AddUntilCardContribution.ADD_UNTIL);
    assertEquals("Robot Program[MoveJ[Waypoint_1[Until]]]", waitForTree("Robot Program[MoveJ[Waypoint_1[Until]]]"));

    ProgramScreenSteps.select(frame, "Until");
    String option = UntilExpressionNodeContribution.class.getSimpleName() + "." + UntilCard.class.getSimpleName();
    clickWhenShown(option);
    assertTrue(!Pendant.find(frame, AbstractButton.class,
        UntilDistanceNodeContribution.class.getSimpleName() + "." + UntilCard.class.getSimpleName()).isShowing());
    final ExpressionField field = Pendant.waitFor(new Callable<ExpressionField>() {
      public ExpressionField call() {
        UntilExpressionCard card = Pendant.find(frame, UntilExpressionCard.class, null);
        return card != null && card.isShowing() ? Pendant.find(card, ExpressionField.class, null) : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        field.setText("digital_in[0]");
        field.postActionEvent();
        return null;
      }
    });
    assertTrue(rendered("Until").contains("digital_in[0]"));

    Pendant.click(Pendant.find(frame, AbstractButton.class, CopyNodeAction.COPY_ACTION));
    ProgramScreenSteps.select(frame, "MoveJ");
    paste();
    ProgramScreenSteps.select(frame, "Until");
    paste();
    assertEquals("Robot Program[MoveJ[Waypoint_1[Until]]]", ProgramScreenSteps.tree());

    ProgramScreenSteps.commandTab(frame);
    clickWhenShown(UntilCard.ADD_ACTIONS_SWITCH);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
    assertEquals("Robot Program[MoveJ[Waypoint_1[Until[Wait: 1.0 s]]]]", ProgramScreenSteps.tree());
    String script = Pendant.onEdt(new Callable<String>() {
      public String call() {
        return DashBoard.getProgram().generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
      }
    });
    assertTrue(script, script.contains("run ") && script.contains("kill ") && script.contains("digital_in[0]") && script.contains("sleep(1.0)"));
  }

  /**
   * Pastes the copied Until after the selection, which the rules refuse with a message.
   */
  private void paste() throws Exception {
    Pendant.click(Pendant.find(frame, AbstractButton.class, PasteNodeAction.PASTE_ACTION));
    ProgramScreenSteps.closeRefusal();
  }

  private String rendered(final String text) throws Exception {
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        for (int row = 0; row < tree.getRowCount(); row++) {
          Object node = tree.getPathForRow(row).getLastPathComponent();
          if (text.equals(node.toString())) {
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
      return ProgramScreenSteps.tree();
    }
  }

  private void clickWhenShown(final String name) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        return button != null && button.isShowing() && button.isEnabled() ? button : null;
      }
    }));
  }
}
