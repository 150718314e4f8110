/*
 * Builds logic programs on the event thread with the pendant's own factory and checks the script
 * text they produce. onNewProgram starts a g5 pendant, takes an empty program template, sets it as
 * the dashboard's program and runs the given builder. Builders use add to append each node as the
 * last child through the tree model, expression to wrap raw text in one token, and script to write
 * the whole program with the current installation. The factory and program fields are set by
 * onNewProgram, so add and script only work inside a builder. One test checks fragments of a
 * program using every logic node; the other checks that an undefined program writes nothing.
 */
package gui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.domain.program.expression.ExpressionTokenNode;

import gui.main.Pendant;
import gui.polyscope.DashBoard;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The script the program writes for the logic commands, with the nodes made by the program's own
 * factory and put in its tree as the Structure tab does.
 */
public class ProgramScriptTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private EntityFactory factory;
  private ProgramRootNode program;

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void logicCommandsWriteTheirScript() throws Exception {
    String script = onNewProgram(new Callable<String>() {
      public String call() {
        MainProgram main = program.getMainProgram();
        // A hidden folder still writes its children; the expected text shows the wait's default of
        // 1.0 s as a comment line plus sleep(1.0).
        FolderNode folder = add(factory.createFolderNode(), main);
        folder.setKeepHidden(true);
        add(factory.createWaitNode(), folder);
        // If, else-if and else are added as siblings under main, and the script joins them into
        // one if/elif/else/end chain.
        IfNode ifNode = add(factory.createIfNode(), main);
        ifNode.setExpression(expression("x > 1"));
        add(factory.createHaltNode(), ifNode);
        IfNode elseIf = add(factory.createElseIfNode(), main);
        elseIf.setExpression(expression("x < 0"));
        add(factory.createElseNode(), main);
        AssignmentNode assignment = add(factory.createAssignmentNode(), main);
        assignment.setVariable(factory.createVariable("x"));
        assignment.setExpression(expression("2+3"));
        // The expected script shows the new switch already holds one case, for 1, so the default
        // case appended here is child 1 and receives the halt.
        SwitchNode switchNode = add(factory.createSwitch(), main);
        switchNode.setExpression(expression("x"));
        add(factory.createDefaultCase(), switchNode);
        add(factory.createHaltNode(), (AbstractProgramNode) switchNode.getChildAt(1));
        // The event goes under the root, not main, and is written as a looping EventThread.
        EventNode event = add(factory.createEventNode(), program);
        event.setExpression(expression("x > 5"));
        // Starting a timer declares the timer and timer_is_counting globals and sets counting to
        // True at this point.
        TimerNode timer = add(factory.createTimerNode(), main);
        timer.setTimerAction(TimerNode.TimerAction.START);
        // The subprogram also sits under the root; the script defines it as SubProgram_1, which
        // main then calls.
        SubProgramNode subProgram = add(factory.createSubProgramNode(), program);
        add(factory.createHaltNode(), subProgram);
        add(factory.createCallSubProgramNode(), main).setSubProgramNodeToCall(subProgram);
        // The init node is inserted at the root's first index by hand rather than appended, and
        // gives x a global start value of 4.
        InitVariablesNode init = factory.createInitVariablesNode(program);
        program.getProgramTreeModel().insertNodeInto(init, program, 0);
        init.setCurrentVariable(assignment.getVariable());
        init.setExpression(expression("4"));
        // The popup comes last in main, so its halt ends the script, as the final assertion
        // expects.
        PopupNode popup = add(factory.createPopupNode(), main);
        popup.setMessage("hello");
        popup.setHaltProgram(true);
        return script();
      }
    });
    // Each check passes the script as the message, so a failure prints the whole text.
    assertTrue(script, script.startsWith("def unnamed():\n"));
    assertTrue(script, script.contains("  global timer = 0\n  global timer_is_counting = False\n"));
    assertTrue(script, script.contains("  thread EventThread():\n    while (True):\n      if (x > 5):\n"));
    // (?s) lets .* cross lines, and \d+ matches the node numbers in the "# $" comment lines.
    assertTrue(script, script.matches("(?s).*  # \\$ \\d+ Wait: 1.0 s\n  sleep\\(1.0\\)\n  if \\(x > 1\\):\n    halt\n  elif \\(x < 0\\):\n  else:\n  end\n"
        + "  # \\$ \\d+ x = 2\\+3\n  x = 2\\+3\n.*"));
    // The back-reference requires the if to test the same numbered switch variable that was just
    // assigned.
    assertTrue(script, script.matches("(?s).*  (switch_\\d+) = x\n  if \\(\\1 == 1\\):\n  else:\n    halt\n  end\n.*"));
    assertTrue(script, script.contains("  timer_is_counting = True\n  SubProgram_1()\n  popup(\"hello\""));
    assertTrue(script, script.contains("  def SubProgram_1():\n    halt\n  end\n"));
    assertTrue(script, script.contains("  global x = 4\n"));
    assertTrue(script, script.endsWith("  halt\nend\n"));
  }

  @Test
  public void anEmptyRequiredFieldLeavesTheNodeUndefinedAndNoScriptIsWritten() throws Exception {
    assertEquals("", onNewProgram(new Callable<String>() {
      public String call() {
        PopupNode popup = add(factory.createPopupNode(), program.getMainProgram());
        assertTrue(popup.isUndefined() && program.isUndefined());
        return script();
      }
    }));
  }

  private String onNewProgram(final Callable<String> build) throws Exception {
    Pendant.start(home.getRoot(), "g5");
    return Pendant.onEdt(new Callable<String>() {
      public String call() throws Exception {
        factory = Pendant.builder().get(EntityFactory.class);
        program = factory.getEmptyProgramTemplate();
        DashBoard.setProgram(program);
        return build.call();
      }
    });
  }

  private String script() {
    return program.generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
  }

  /**
   * Appends at index getChildCount(), and returns the node with its own type so calls can be
   * chained, as with the subprogram call.
   */
  private <T extends AbstractProgramNode> T add(T node, AbstractProgramNode parent) {
    program.getProgramTreeModel().insertNodeInto(node, parent, parent.getChildCount());
    return node;
  }

  /**
   * The text goes in as one token at index 0, unparsed, and the script shows it verbatim.
   */
  private static ExpressionBranchNode expression(String text) {
    ExpressionBranchNode expression = new ExpressionBranchNode();
    expression.insertElementAt(new ExpressionTokenNode(text), 0);
    return expression;
  }
}
