package gui.commandpanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.gui.textfield.ExpressionField;

import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramScreenSteps;
import gui.program.InitVariablesNode;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Filling the command cards as a user does, and the script that comes of it.
 */
public class CommandCardsTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private JFrame frame;

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void theCardsOfIfAssignmentAndTheProgramFillTheScript() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Assignment");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "If");

    ProgramScreenSteps.commandTab(frame);
    enterExpression(IfCard.class, "x > 1");
    clickInCard(IfCard.ADD_ELSE_IF_BUTTON);
    assertEquals("Robot Program[Assignment, If x > 1, ElseIf ]", ProgramScreenSteps.tree());
    ProgramScreenSteps.select(frame, "ElseIf ");
    enterExpression(IfCard.class, "x < 0");

    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.select(frame, "If x > 1");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Halt");
    ProgramScreenSteps.select(frame, "ElseIf x < 0");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Halt");
    ProgramScreenSteps.commandTab(frame);
    ProgramScreenSteps.select(frame, "Assignment");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        JComboBox<?> variables = Pendant.find(frame, JComboBox.class, AssignmentCard.VARIABLE_SELECTOR);
        variables.setSelectedIndex(variables.getItemCount() - 1);
        JTextField expression = Pendant.find(frame, JTextField.class, AssignmentCard.EXPRESSION_FIELD);
        expression.setText("7");
        expression.postActionEvent();
        return null;
      }
    });

    ProgramScreenSteps.select(frame, "Robot Program");
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        return Pendant.find(frame, AbstractButton.class, ProgramCard.INIT_VARIABLES);
      }
    }));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return DashBoard.getProgram().getFirstChild() instanceof InitVariablesNode ? Boolean.TRUE : null;
      }
    });

    String script = Pendant.onEdt(new Callable<String>() {
      public String call() {
        return DashBoard.getProgram().generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
      }
    });
    assertTrue(script, script.contains("  var = 7\n  if (x > 1):\n    halt\n  elif (x < 0):\n    halt\n  end\n"));
  }

  /**
   * Types the expression into the expression field of the card shown, and confirms it.
   */
  private void enterExpression(final Class<?> card, final String text) throws Exception {
    final ExpressionField field = Pendant.waitFor(new Callable<ExpressionField>() {
      public ExpressionField call() {
        Object shown = Pendant.find(frame, card, null);
        ExpressionField found = shown == null ? null : Pendant.find((java.awt.Component) shown, ExpressionField.class, null);
        return found != null && found.isShowing() ? found : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        field.setText(text);
        field.postActionEvent();
        return null;
      }
    });
  }

  private void clickInCard(final String name) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        return button != null && button.isShowing() ? button : null;
      }
    }));
    ProgramScreenSteps.waitForTreeChange(frame);
  }
}
