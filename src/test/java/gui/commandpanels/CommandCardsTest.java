/*
 * Drives the program screen's command cards through Pendant and ProgramScreenSteps the way a user
 * would. Nodes are inserted on the structure tab, then their cards on the command tab are typed
 * into and clicked, and the tests check the program tree text, the naming service, undo and redo,
 * refusal dialogs and the generated script. Each test starts the pendant into frame with the
 * temporary folder as home, either directly or through assignmentToANewVariable or
 * emptyProgramStructure, and closeWindows closes it afterwards. The helpers find a card's
 * components by type and name with Pendant.waitFor callables that return null until the component
 * is showing, then set text or selections and post an action event.
 */
package gui.commandpanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.view.action.DeleteNodeAction;
import com.ur.view.action.RedoProgramAction;
import com.ur.view.action.UndoProgramAction;
import com.ur.swing.InputField;
import com.ur.swing.number.NumberField;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.variables.core.Variable;

import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramScreenSteps;
import gui.program.AssignmentNode;
import gui.program.HaltNode;
import gui.program.InitVariablesNode;
import gui.program.LoopNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.ProgramRootNodeSave;
import gui.program.SubProgramNode;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Filling the command cards as a user does, and the script that comes of it.
 */
public class CommandCardsTest {

  /**
   * Gives each test its own folder, passed to Pendant.start as the pendant's home; the
   * save-and-load test also writes its program file there and starts the pendant again on the same
   * folder.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * The frame of the pendant the current test started; the non-static helpers search it, so a test
   * must set it before calling any of them.
   */
  private JFrame frame;

  @After
  public void closeWindows() throws Exception {
    // Runs after every test, a failing one included, so that no pendant of one test is searched by
    // the next.
    Pendant.closeAll();
  }

  @Test
  public void theCardsOfIfAssignmentAndTheProgramFillTheScript() throws Exception {
    // Builds Assignment then If under the root, gives the If an ElseIf branch, puts a Halt into
    // each branch and checks the assignment and if/elif lines of the script.
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Assignment");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "If");

    ProgramScreenSteps.commandTab(frame);
    enterExpression(IfCard.class, "x > 1");
    clickInCard(IfCard.ADD_ELSE_IF_BUTTON);
    // The new ElseIf shows in the tree as "ElseIf " with a trailing space while it has no
    // expression, and the next selection must use that exact text.
    assertEquals("Robot Program[Assignment, If x > 1, ElseIf ]", ProgramScreenSteps.tree());
    ProgramScreenSteps.select(frame, "ElseIf ");
    enterExpression(IfCard.class, "x < 0");

    // The Halts go in from the structure tab, where insert works; each branch is selected by its
    // tree text, which now carries its expression.
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.select(frame, "If x > 1");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Halt");
    ProgramScreenSteps.select(frame, "ElseIf x < 0");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Halt");
    ProgramScreenSteps.commandTab(frame);
    ProgramScreenSteps.select(frame, "Assignment");
    // On the Assignment card, the last entry of the variable selector is chosen, the entry
    // newVariable also uses for a new variable. The expression 7 is then confirmed with an action
    // event, all inside one Pendant.onEdt call.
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
    // The program card's Init Variables button is looked up by name once it exists; after the
    // click the test waits until the program's first child is an InitVariablesNode.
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
    // The expected fragment is the assignment of 7 to var, then the if with a halt, the elif with
    // a halt and the closing end, each line at its own two-space indent.
    assertTrue(script, script.contains(" var = 7\n  if (x > 1):\n    halt\n  elif (x < 0):\n    halt\n  end\n"));
  }

  @Test
  public void aVariableRenamedOnTheInitVariablesCardTakesTheNameInAnIfTooAndUndoesInOneStep() throws Exception {
    // Renames var to count on the Init Variables card. It checks that the Assignment and the If
    // expression both follow, that the naming service moves the name, and that a single undo and a
    // single redo cover the whole rename.
    assignmentToANewVariable();
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "If");
    ProgramScreenSteps.commandTab(frame);
    enterExpression(IfCard.class, "var > 2");
    ProgramScreenSteps.select(frame, "Robot Program");
    clickInCard(ProgramCard.INIT_VARIABLES);
    ProgramScreenSteps.select(frame, "Init Variables");
    // The callable gives null until the Init Variables card is showing; it then selects the first
    // entry in the card's list and gives the button with the language pack's Rename text.
    final AbstractButton rename = Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        InitVariablesCard card = Pendant.find(frame, InitVariablesCard.class, null);
        if (card == null || !card.isShowing()) {
          return null;
        }
        Pendant.find(card, JList.class, null).setSelectedIndex(0);
        return (AbstractButton) Pendant.findText(card, LanguagePack.getTextResource().Rename());
      }
    });
    // The press is a raw MOUSE_PRESSED event queued with invokeLater. This thread does not wait on
    // it and can go on to wait for the name dialog, which is found through
    // ProgramScreenSteps.refusal.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        rename.dispatchEvent(new MouseEvent(rename, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
      }
    });
    final JTextField name = Pendant.waitFor(new Callable<JTextField>() {
      public JTextField call() {
        return ProgramScreenSteps.refusal() == null ? null : Pendant.find(ProgramScreenSteps.refusal(), JTextField.class, null);
      }
    });
    // The new name is set and confirmed in that dialog the same queued way, and the tree must then
    // show count in both nodes.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        name.setText("count");
        name.postActionEvent();
      }
    });
    waitForTree("Robot Program[count = , If count > 2]");
    // The NamingService from Pendant.builder() is checked along with the tree: count must be
    // registered and var no longer.
    NamingService names = Pendant.builder().get(NamingService.class);
    assertTrue(names.isNameUsed(Variable.class, "count") && !names.isNameUsed(Variable.class, "var"));

    ProgramScreenSteps.structureTab(frame);
    // A single undo on the structure tab must bring var back in both nodes and in the naming
    // service, and a single redo must restore count.
    Pendant.click(Pendant.find(frame, AbstractButton.class, UndoProgramAction.UNDO_PROGRAM_ACTION));
    waitForTree("Robot Program[var = , If var > 2]");
    assertTrue(names.isNameUsed(Variable.class, "var") && !names.isNameUsed(Variable.class, "count"));
    Pendant.click(Pendant.find(frame, AbstractButton.class, RedoProgramAction.REDO_PROGRAM_ACTION));
    waitForTree("Robot Program[count = , If count > 2]");
  }

  /**
   * A new empty program with an Assignment to a new variable, its card shown; gives its expression
   * field.
   */
  private JTextField assignmentToANewVariable() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    // INTO on the freshly opened empty program makes the Assignment the first child of the main
    // program, as thePickersPutAVariableIntoTheExpression relies on.
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Assignment");
    return newVariable();
  }

  /**
   * Chooses a new variable on the Assignment card shown; gives its expression field.
   */
  private JTextField newVariable() throws Exception {
    ProgramScreenSteps.commandTab(frame);
    // The callable gives null until the variable selector is showing. It then picks the selector's
    // last entry and gives the expression field named by AssignmentCard.EXPRESSION_FIELD.
    return Pendant.waitFor(new Callable<JTextField>() {
      public JTextField call() {
        JComboBox<?> variables = Pendant.find(frame, JComboBox.class, AssignmentCard.VARIABLE_SELECTOR);
        if (variables == null || !variables.isShowing()) {
          return null;
        }
        variables.setSelectedIndex(variables.getItemCount() - 1);
        return Pendant.find(frame, JTextField.class, AssignmentCard.EXPRESSION_FIELD);
      }
    });
  }

  @Test
  public void aTypedExpressionIsOneUndoStepAndAVariableBackFromADeleteKeepsItsName() throws Exception {
    // Typing 7 and confirming it must be one undo step: undo leaves "var = " with nothing after
    // it, and redo brings 7 back.
    enterText(assignmentToANewVariable(), "7");
    waitForTree("Robot Program[var = 7]");
    ProgramScreenSteps.structureTab(frame);
    Pendant.click(Pendant.find(frame, AbstractButton.class, UndoProgramAction.UNDO_PROGRAM_ACTION));
    waitForTree("Robot Program[var = ]");
    Pendant.click(Pendant.find(frame, AbstractButton.class, RedoProgramAction.REDO_PROGRAM_ACTION));
    waitForTree("Robot Program[var = 7]");
    ProgramScreenSteps.select(frame, "var = 7");
    // The node is deleted and the delete undone, and then a second Assignment asks for a new
    // variable. It must get var_1, which shows that the restored var kept its name in use.
    Pendant.click(Pendant.find(frame, AbstractButton.class, DeleteNodeAction.DELETE_NODE));
    waitForTree("Robot Program");
    Pendant.click(Pendant.find(frame, AbstractButton.class, UndoProgramAction.UNDO_PROGRAM_ACTION));
    waitForTree("Robot Program[var = 7]");
    ProgramScreenSteps.select(frame, "var = 7");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Assignment");
    newVariable();
    waitForTree("Robot Program[var = 7, var_1 = ]");
  }

  private static void waitForTree(final String tree) throws Exception {
    // The callable gives TRUE only when the tree text equals the given one exactly, and null for
    // any other text, including a partly updated tree.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return tree.equals(ProgramScreenSteps.tree()) ? Boolean.TRUE : null;
      }
    });
  }

  @Test
  public void thePickersPutAVariableIntoTheExpression() throws Exception {
    final JTextField expression = assignmentToANewVariable();
    // A MOUSE_CLICKED event with a click count of 2 is queued on the expression field. The test
    // then scans every open window for a showing JDialog that holds a variables picker.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        expression.dispatchEvent(new MouseEvent(expression, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
      }
    });
    final JDialog picker = Pendant.waitFor(new Callable<JDialog>() {
      public JDialog call() {
        for (Window each : Window.getWindows()) {
          if (each instanceof JDialog && each.isShowing() && findVariablesPicker(each) != null) {
            return (JDialog) each;
          }
        }
        return null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // Index 1 is chosen because findVariablesPicker only accepts a box whose entry at index 1
        // is a Variable. After Close, the test waits until the first node's expression is
        // non-empty and expects it to read var.
        findVariablesPicker(picker).setSelectedIndex(1);
        return null;
      }
    });
    Pendant.click((AbstractButton) Pendant.findText(picker, LanguagePack.getTextResource().Close()));
    assertEquals("var", Pendant.waitFor(new Callable<String>() {
      public String call() {
        AssignmentNode node = (AssignmentNode) DashBoard.getProgram().getMainProgram().getChildAt(0);
        return node.getExpression().getText().isEmpty() ? null : node.getExpression().getText();
      }
    }));
  }

  @Test
  public void theSetCardSetsAnOutputOnAndAPulseOfAtLeastTheMinimum() throws Exception {
    // Two Set nodes are inserted. The first gets entry 1 of its output and value boxes; the second
    // gets entry 2 of the pulse output box.
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Set");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Set");
    ProgramScreenSteps.commandTab(frame);
    ProgramScreenSteps.select(frame, "Set");
    choose(SetCard.class, SetCard.DIGITAL_OUTPUT, 1);
    choose(SetCard.class, SetCard.DIGITAL_VALUE, 1);
    ProgramScreenSteps.select(frame, "Set");
    choose(SetCard.class, SetCard.PULSE_OUTPUT, 2);
    final NumberField time = shown(SetCard.class, NumberField.class, SetCard.PULSE_TIME);
    // 0,001, written with a comma, is refused. The field's tooltip names the minimum 0.002 and the
    // tree keeps the pulse at 0.5; 0.2 is then taken and shows in the tree.
    enterText(time, "0,001");
    assertEquals("The value must be at least 0.002.", time.getToolTipText());
    assertEquals("Robot Program[Set digital_out[0]=On, Set digital_out[1]=HI:Pulse 0.5]", ProgramScreenSteps.tree());
    enterText(time, "0.2");
    assertEquals("Robot Program[Set digital_out[0]=On, Set digital_out[1]=HI:Pulse 0.2]", ProgramScreenSteps.tree());
    String script = script();
    // The first Set must write output 0 true; the pulse must set output 1 true, sleep 0.2 and set
    // it false, one indent deeper.
    assertTrue(script, script.contains("  set_digital_out(0, True)\n")
        && script.contains("    set_digital_out(1, True)\n    sleep(0.2)\n    set_digital_out(1, False)\n"));
  }

  @Test
  public void aNewTimerHasAVariableThatItsCardRenames() throws Exception {
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Timer");
    ProgramScreenSteps.commandTab(frame);
    // Start Timer is found by its language-pack text. The unnamed InputField on the TimerCard then
    // renames the timer to cycle, so the script declares cycle as a global 0 and sets
    // cycle_is_counting to True.
    Pendant.click(shownText(LanguagePack.getTextResource().StartTimer()));
    enterText(shown(TimerCard.class, InputField.class, null), "cycle");
    assertEquals("Robot Program[cycle: start]", ProgramScreenSteps.tree());
    String script = script();
    assertTrue(script, script.contains("  global cycle = 0\n") && script.contains("  cycle_is_counting = True\n"));
  }

  @Test
  public void aTimerChoosesTheTimerAnotherTimerStartedAndStopsIt() throws Exception {
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Timer");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Timer");
    ProgramScreenSteps.commandTab(frame);
    // The two new timers are named timer and timer_1. The second is set to stop, and its timer
    // combo is then switched to the entry whose toString is timer, so both lines in the script use
    // timer_is_counting.
    ProgramScreenSteps.select(frame, "timer");
    Pendant.click(shownText(LanguagePack.getTextResource().StartTimer()));
    ProgramScreenSteps.select(frame, "timer_1");
    Pendant.click(shownText(LanguagePack.getTextResource().StopTimer()));
    final JComboBox<?> timers = shown(TimerCard.class, JComboBox.class, null);
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        for (int i = 0; i < timers.getItemCount(); i++) {
          if ("timer".equals(timers.getItemAt(i).toString())) {
            timers.setSelectedIndex(i);
          }
        }
        return null;
      }
    });
    assertEquals("Robot Program[timer: start, timer: stop]", ProgramScreenSteps.tree());
    String script = script();
    assertTrue(script, script.contains("  timer_is_counting = True\n") && script.contains("  timer_is_counting = False\n"));
  }

  @Test
  public void aValueTheInitVariablesCardGivesIsSavedAndLoadsBackAfterARestart() throws Exception {
    // The expression var + 1 reads the variable, and Init Variables gives var the value 5. The
    // program is saved to count.urp in the home folder, the pendant is restarted on the same home
    // and the file loaded, and the loaded program's script must declare var as a global 5.
    enterText(assignmentToANewVariable(), "var + 1");
    ProgramScreenSteps.select(frame, "Robot Program");
    clickInCard(ProgramCard.INIT_VARIABLES);
    ProgramScreenSteps.select(frame, "Init Variables");
    Pendant.waitFor(new Callable<Boolean>() {
      // Gives null until the Init Variables card is showing, then selects the first variable in
      // its list so the expression entered next applies to it.
      public Boolean call() {
        InitVariablesCard card = Pendant.find(frame, InitVariablesCard.class, null);
        if (card == null || !card.isShowing()) {
          return null;
        }
        Pendant.find(card, JList.class, null).setSelectedIndex(0);
        return Boolean.TRUE;
      }
    });
    enterExpression(InitVariablesCard.class, "5");
    final File file = new File(home.getRoot(), "count.urp");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Pendant.builder().get(ProgramRootNodeSave.class).saveToFile(DashBoard.getProgram(), file);
        return null;
      }
    });
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g5");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        ProgramRootNodeLoad.load(file);
        return null;
      }
    });
    assertTrue(script(), script().contains("  global var = 5\n"));
  }

  @Test
  public void theTimerCardRefusesAnIllegalOrATakenName() throws Exception {
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Timer");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Timer");
    ProgramScreenSteps.commandTab(frame);
    ProgramScreenSteps.select(frame, "timer");
    // A name with a space is refused as illegal, and timer_1, held by the second timer, is refused
    // as taken; after both refusals the tree still shows both timers under their own names.
    InputField name = shown(TimerCard.class, InputField.class, null);
    assertTrue(refusal(name, "my timer").contains(LanguagePack.getTextResource().illegalVariableName()));
    assertTrue(refusal(name, "timer_1").contains(LanguagePack.getTextResource().variableNameAlreadyExists()));
    assertEquals("Robot Program[timer, timer_1]", ProgramScreenSteps.tree());
  }

  @Test
  public void theScriptCardWritesItsLineAndRefusesALineTheCheckRefuses() throws Exception {
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Halt");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "Script");
    ProgramScreenSteps.commandTab(frame);
    InputField line = shown(ScriptCard.class, InputField.class, null);
    // A line missing its closing parenthesis is refused, and the dialog's label quotes it; the
    // earlier line stays in the tree and in the script.
    enterText(line, "textmsg(\"hello\")");
    assertTrue(refusal(line, "textmsg(\"bye\"").contains("textmsg(\"bye\""));
    assertEquals("Robot Program[Halt, textmsg(\"hello\")]", ProgramScreenSteps.tree());
    assertTrue(script(), script().contains("  textmsg(\"hello\")\n"));
  }

  @Test
  public void theLoopCardLoopsAlwaysANumberOfTimesOnItsCounterOrWhileAnExpressionIsTrue() throws Exception {
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Loop");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Halt");
    ProgramScreenSteps.commandTab(frame);
    ProgramScreenSteps.select(frame, "Loop");
    // The script is taken once per loop type and the three are joined so that one regex checks
    // them all. The first, taken before a type is chosen, must hold while (True); the count loop
    // keeps a counter named loop up to 3; the expression loop runs while var < 5.
    String script = script();
    // The loop type buttons are named by the LoopType constant, a dot and the card's simple class
    // name.
    clickInCard(LoopNode.LoopType.COUNT + "." + LoopCard.class.getSimpleName());
    enterText(shown(LoopCard.class, NumberField.class, null), "3");
    assertEquals("Robot Program[Loop 3 times[Halt]]", ProgramScreenSteps.tree());
    script += script();
    clickInCard(LoopNode.LoopType.EXPRESSION + "." + LoopCard.class.getSimpleName());
    enterExpression(LoopCard.class, "var < 5");
    assertEquals("Robot Program[Loop var < 5[Halt]]", ProgramScreenSteps.tree());
    script += script();
    assertTrue(script, script.matches("(?s).*  while \\(True\\):\n.*  loop = 0\n  while \\(loop < 3\\):\n.*"
        + "    loop = loop \\+ 1\n  end\n.*  while \\(var < 5\\):\n.*"));
    // An expression holding quotes and a dollar sign must show in the tree exactly as typed.
    enterExpression(LoopCard.class, "var != \"US$\"");
    assertEquals("Robot Program[Loop var != \"US$\"[Halt]]", ProgramScreenSteps.tree());
  }

  /**
   * Confirms the text in the field and gives the text of the refusal it opens, closing it.
   */
  private static String refusal(final JTextField field, final String text) throws Exception {
    // Queued with invokeLater so this thread returns at once and can wait for the dialog the
    // confirmation opens, instead of waiting on the handler.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        field.setText(text);
        field.postActionEvent();
      }
    });
    JDialog refusal = Pendant.waitFor(new Callable<JDialog>() {
      public JDialog call() {
        return ProgramScreenSteps.refusal();
      }
    });
    // The message is read from the dialog's JLabel before the dialog is closed, so each call
    // leaves no refusal open for the next one to find.
    String message = Pendant.find(refusal, JLabel.class, null).getText();
    ProgramScreenSteps.closeRefusal();
    return message;
  }

  @Test
  public void theSwitchCardTakesTheExpressionOnEnter() throws Exception {
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Switch");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Case");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Halt");
    ProgramScreenSteps.commandTab(frame);
    // The Switch node's tree text ends with a space while it has no expression.
    ProgramScreenSteps.select(frame, "Switch ");
    final ExpressionField field = shown(SwitchCard.class, ExpressionField.class, null);
    // Focus is requested again on every poll until the field owns it. Enter is then dispatched as
    // a raw KEY_PRESSED event, since this test checks that the key itself, not an action event,
    // takes the expression.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        field.requestFocusInWindow();
        return field.isFocusOwner() ? Boolean.TRUE : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        field.setText("var");
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        return null;
      }
    });
    // With one Case inserted, the Switch shows Case 1 and Case 2, the Halt under Case 2. The
    // script stores var in switch_2 and compares it with 1 and 2.
    assertEquals("Robot Program[Switch var[Case 1, Case 2[Halt]]]", ProgramScreenSteps.tree());
    String script = script();
    assertTrue(script, script.contains("  switch_2 = var\n  if (switch_2 == 1):\n  elif (switch_2 == 2):\n    halt\n  end\n"));
  }

  @Test
  public void aCallPicksItsSubprogramOnItsCard() throws Exception {
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Call");
    ProgramScreenSteps.select(frame, "Robot Program");
    // The SubProg is added after the root and a Halt into it through the raw insert buttons. The
    // test then waits until the program's last child is a SubProgramNode whose first child is a
    // HaltNode.
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.AFTER));
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "SubProg"));
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INTO));
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "Halt"));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        Object last = DashBoard.getProgram().getLastChild();
        return last instanceof SubProgramNode && ((SubProgramNode) last).getFirstChild() instanceof HaltNode ? Boolean.TRUE : null;
      }
    });
    ProgramScreenSteps.commandTab(frame);
    ProgramScreenSteps.select(frame, "Call");
    // Entry 1 of the Call card's unnamed combo picks SubProgram_1, which the tree and the script
    // then call.
    choose(CallSubProgramCard.class, null, 1);
    assertEquals("Robot Program[Call SubProgram_1]", ProgramScreenSteps.tree());
    assertTrue(script(), script().contains("  SubProgram_1()\n"));
  }

  private void emptyProgramStructure() throws Exception {
    // Starts the pendant, opens a new empty program and leaves the structure tab showing, where
    // the callers' inserts happen.
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
  }

  private static String script() throws Exception {
    // Builds the script of the whole program with the current installation, using a new
    // ScriptWriter on every call.
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        return DashBoard.getProgram().generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
      }
    });
  }

  /**
   * The showing component of the type, with the name when one is given, on the card.
   */
  private <T extends Component> T shown(final Class<?> card, final Class<T> type, final String name) throws Exception {
    // Gives null until the card is found in the frame and the component inside it, looked up by
    // type and by name when one is given, is showing.
    return Pendant.waitFor(new Callable<T>() {
      public T call() {
        Object shownCard = Pendant.find(frame, card, null);
        T found = shownCard == null ? null : Pendant.find((Component) shownCard, type, name);
        return found != null && found.isShowing() ? found : null;
      }
    });
  }

  private AbstractButton shownText(final String text) throws Exception {
    return Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        // Searches the whole frame rather than one card, and casts what it finds to a button.
        Component found = Pendant.findText(frame, text);
        return found != null && found.isShowing() ? (AbstractButton) found : null;
      }
    });
  }

  private void choose(Class<?> card, String name, final int index) throws Exception {
    // Waits for the box to show on the card, then selects the entry at index through
    // Pendant.onEdt.
    final JComboBox<?> box = shown(card, JComboBox.class, name);
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        box.setSelectedIndex(index);
        return null;
      }
    });
  }

  private static void enterText(final JTextField field, final String text) throws Exception {
    // Sets the text and posts an action event inside one Pendant.onEdt call; refusal queues the
    // same two steps with invokeLater instead.
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        field.setText(text);
        field.postActionEvent();
        return null;
      }
    });
  }

  @Test
  public void anIfRefusesABadExpressionAndShowsItsHelpTextOnlyWhileTicked() throws Exception {
    emptyProgramStructure();
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "If");
    ProgramScreenSteps.commandTab(frame);
    final IfCard card = Pendant.waitFor(new Callable<IfCard>() {
      public IfCard call() {
        IfCard shown = Pendant.find(frame, IfCard.class, null);
        return shown != null && shown.isShowing() ? shown : null;
      }
    });
    // The help text is looked up by its language-pack key, and ticking the card's checkbox makes
    // it visible. After a second If is inserted and its card is showing, the help must be hidden,
    // so it shows only for the node whose box is ticked.
    final Component help = Pendant.findText(card, LanguagePack.getText("Check_expression_continuously_help_text"));
    Pendant.click(Pendant.find(card, JCheckBox.class, null));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return help.isVisible() ? Boolean.TRUE : null;
      }
    });
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.AFTER, "If");
    ProgramScreenSteps.commandTab(frame);
    assertFalse(help.isVisible());

    final ExpressionField field = Pendant.find(card, ExpressionField.class, null);
    // An expression with trailing tokens is confirmed, and the refusal's title must be the
    // undefined-expression one. After the dialog closes, the field empties and neither If has an
    // expression.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        field.setText("var == 4 3 +");
        field.postActionEvent();
      }
    });
    JDialog refusal = Pendant.waitFor(new Callable<JDialog>() {
      public JDialog call() {
        return ProgramScreenSteps.refusal();
      }
    });
    assertEquals(LanguagePack.getTextResource().undefinedexpressionTitle(), refusal.getTitle());
    ProgramScreenSteps.closeRefusal();
    assertEquals("", Pendant.waitFor(new Callable<String>() {
      public String call() {
        return field.getText().isEmpty() ? "" : null;
      }
    }));
    assertEquals("Robot Program[If , If ]", ProgramScreenSteps.tree());
    // enterExpression finds the card that is showing, so x > 1 goes to the second If, the one
    // selected.
    enterExpression(IfCard.class, "x > 1");
    assertEquals("Robot Program[If , If x > 1]", ProgramScreenSteps.tree());
  }

  /**
   * The picker of the variables: the one whose second entry is a variable.
   */
  private static JComboBox<?> findVariablesPicker(Component root) {
    // Walks the component tree depth first and gives the first combo box with at least two entries
    // whose second entry is a Variable, or null when none is found.
    if (root instanceof JComboBox && ((JComboBox<?>) root).getItemCount() > 1
        && ((JComboBox<?>) root).getItemAt(1) instanceof Variable) {
      return (JComboBox<?>) root;
    }
    if (root instanceof Container) {
      for (Component each : ((Container) root).getComponents()) {
        JComboBox<?> found = findVariablesPicker(each);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Types the expression into the expression field of the card shown, and confirms it.
   */
  private void enterExpression(final Class<?> card, final String text) throws Exception {
    // Gives null until the card is found and an ExpressionField inside that card, not elsewhere in
    // the frame, is showing.
    final ExpressionField field = Pendant.waitFor(new Callable<ExpressionField>() {
      public ExpressionField call() {
        Object shown = Pendant.find(frame, card, null);
        ExpressionField found = shown == null ? null : Pendant.find((java.awt.Component) shown, ExpressionField.class, null);
        return found != null && found.isShowing() ? found : null;
      }
    });
    enterText(field, text);
  }

  private void clickInCard(final String name) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        return button != null && button.isShowing() ? button : null;
      }
    }));
    // After the click, waits through ProgramScreenSteps.waitForTreeChange; the callers use this
    // for buttons that add or change nodes.
    ProgramScreenSteps.waitForTreeChange(frame);
  }
}
