package gui.polyscope.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.view.action.CopyNodeAction;
import com.ur.view.action.DeleteNodeAction;
import com.ur.view.action.PasteNodeAction;
import com.ur.view.action.RedoProgramAction;
import com.ur.view.action.UndoProgramAction;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.commandpanels.FolderCard;
import gui.installation.RobotInstallationLookupService;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.program.EntityFactory;
import gui.program.PlaceholderNode;
import gui.program.ProgramRootNode;
import gui.program.SuppressedNode;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Program screen as a user drives it: new programs, inserting nodes, editing the tree, undo.
 */
public class ProgramScreenTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private JFrame frame;

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void eachTemplateBecomesTheProgramAndTheTreeShowsIt() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Pendant.builder().get(RobotInstallationLookupService.class).getInstallation().setComponent(new Immi(true));
        return null;
      }
    });

    newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    assertEquals("Robot Program", shownTree());

    newProgram(frame, "Pick and Place");
    assertEquals("Robot Program[MoveJ[Waypoint_1], PickSequence[MoveJ[Waypoint_2, Waypoint_3]],"
        + " PlaceSequence[MoveJ[Waypoint_4, Waypoint_5]]]", shownTree());

    newProgram(frame, NewProgramPanel.EUROMAP67_TEMPLATE_BUTTON);
    assertTrue(shownTree(), shownTree().matches("Robot Program\\[Startup Check, Loop\\[.+, MoveJ\\[Waypoint_\\d+\\], .+\\]\\]"));
  }

  @Test
  public void nodesGoBeforeAfterOrIntoTheSelectedNodeAndTheRulesRefuse() throws Exception {
    emptyProgramOnTheStructureTab();

    insert(ControlProgramTreeStructure.INTO, "Folder");
    insert(ControlProgramTreeStructure.INTO, "Wait");
    select(frame, "Folder");
    insert(ControlProgramTreeStructure.AFTER, "Comment");
    insert(ControlProgramTreeStructure.BEFORE, "Halt");
    assertEquals("Robot Program[Folder[Wait: 1.0 s], Halt, Comment]", tree());

    insert(ControlProgramTreeStructure.AFTER, "Case");
    closeRefusal();
    assertEquals("Robot Program[Folder[Wait: 1.0 s], Halt, Comment]", tree());
    insert(ControlProgramTreeStructure.AFTER, "Switch");
    insert(ControlProgramTreeStructure.INTO, "Default Case");
    assertTrue(tree(), tree().matches("Robot Program\\[Folder\\[Wait: 1.0 s\\], Halt, Switch.*\\[.+, .+\\], Comment\\]"));

    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        ProgramRootNode program = DashBoard.getProgram();
        program.getProgramTreeModel().insertNodeInto(
            Pendant.builder().get(EntityFactory.class).createInitVariablesNode(program), program, 0);
        return null;
      }
    });
    select(frame, tree(DashBoard.getProgram(), 0).toString());
    insert(ControlProgramTreeStructure.INTO, "Wait");
    closeRefusal();
    assertEquals(0, ((AbstractProgramNode) DashBoard.getProgram().getChildAt(0)).getChildCount());
  }

  @Test
  public void theToolbarCopiesCutsPastesDeletesMovesAndSuppresses() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Wait");
    insert(ControlProgramTreeStructure.AFTER, "Halt");

    Pendant.click(button(CopyNodeAction.COPY_ACTION));
    action(PasteNodeAction.PASTE_ACTION);
    assertEquals("Robot Program[Wait: 1.0 s, Halt, Halt]", tree());
    select(frame, "Wait: 1.0 s");
    action("CutNodeAction");
    select(frame, "Halt");
    action(PasteNodeAction.PASTE_ACTION);
    assertEquals("Robot Program[Halt, Wait: 1.0 s, Halt]", tree());
    action("MoveProgramNodeUpAction");
    assertEquals("Robot Program[Wait: 1.0 s, Halt, Halt]", tree());
    action("MoveProgramNodeDownAction");
    assertEquals("Robot Program[Halt, Wait: 1.0 s, Halt]", tree());
    action("SuppressNodeAction");
    assertEquals("Robot Program[Halt, suppressed Wait: 1.0 s, Halt]", tree());
    action("SuppressNodeAction");
    assertEquals("Robot Program[Halt, Wait: 1.0 s, Halt]", tree());
    action(DeleteNodeAction.DELETE_NODE);
    assertEquals("Robot Program[Halt, Halt]", tree());
  }

  @Test
  public void eachEditUndoesAndRedoesInOneStep() throws Exception {
    emptyProgramOnTheStructureTab();
    final AbstractButton undo = button(UndoProgramAction.UNDO_PROGRAM_ACTION);
    final AbstractButton redo = button(RedoProgramAction.REDO_PROGRAM_ACTION);
    assertFalse(undo.isEnabled());
    assertFalse(redo.isEnabled());

    insert(ControlProgramTreeStructure.INTO, "Folder");
    insert(ControlProgramTreeStructure.INTO, "Wait");
    select(frame, "Folder");
    final FolderCard card = Pendant.waitFor(new Callable<FolderCard>() {
      public FolderCard call() {
        Pendant.click((AbstractButton) Pendant.findText(frame, "Command"));
        return Pendant.find(frame, FolderCard.class, null);
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        card.getFolderNameField().setText("Grip");
        card.getFolderNameField().postActionEvent();
        return null;
      }
    });
    assertEquals("Robot Program[Grip[Wait: 1.0 s]]", tree());

    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Folder[Wait: 1.0 s]]", tree());
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Folder]", tree());
    action(RedoProgramAction.REDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Folder[Wait: 1.0 s]]", tree());
    select(frame, "Folder");
    action(DeleteNodeAction.DELETE_NODE);
    assertEquals("Robot Program", tree());
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Folder[Wait: 1.0 s]]", tree());
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("Robot Program", tree());
    assertFalse(undo.isEnabled());
    assertTrue(redo.isEnabled());
  }

  private void emptyProgramOnTheStructureTab() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    Pendant.click((AbstractButton) Pendant.findText(frame, "Structure"));
    Pendant.waitFor(new Callable<Component>() {
      public Component call() {
        return Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "Wait");
      }
    });
  }

  /**
   * Picks the template on the New Program screen, by button name or text, and waits until the tree
   * shows the new program.
   */
  static void newProgram(final JFrame frame, final String template) throws Exception {
    final ProgramRootNode before = DashBoard.getProgram();
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton byName = Pendant.find(frame, AbstractButton.class, template);
        return byName != null && byName.isShowing() ? byName : (AbstractButton) Pendant.findText(frame, template);
      }
    }));
    Pendant.waitFor(new Callable<JTree>() {
      public JTree call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        ProgramRootNode program = DashBoard.getProgram();
        return program != before && tree != null && tree.isShowing() && tree.getModel() == program.getProgramTreeModel()
            ? tree : null;
      }
    });
  }

  private void insert(String placement, String kind) throws Exception {
    String old = tree();
    Pendant.click(Pendant.find(frame, AbstractButton.class, placement));
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + kind));
    waitForChangeOrDialog(old);
  }

  private AbstractButton button(String name) {
    return Pendant.find(frame, AbstractButton.class, name);
  }

  private void action(String name) throws Exception {
    String old = tree();
    Pendant.click(button(name));
    waitForChangeOrDialog(old);
  }

  private void waitForChangeOrDialog(final String old) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return !tree().equals(old) || refusal() != null ? Boolean.TRUE : null;
      }
    });
  }

  static JDialog refusal() {
    for (Window each : Window.getWindows()) {
      if (each instanceof JDialog && each.isShowing()) {
        return (JDialog) each;
      }
    }
    return null;
  }

  static void closeRefusal() throws Exception {
    Pendant.waitFor(new Callable<JDialog>() {
      public JDialog call() {
        return refusal();
      }
    }).dispose();
  }

  /**
   * Selects the first node of the shown program with that text, as a click on its row does.
   */
  static void select(final JFrame frame, final String text) throws Exception {
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        for (int row = 0; row < tree.getRowCount(); row++) {
          if (text.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
            tree.setSelectionRow(row);
            return null;
          }
        }
        throw new AssertionError("No row " + text);
      }
    });
  }

  private static Object tree(ProgramRootNode program, int index) {
    return program.getChildAt(index);
  }

  /**
   * The current program's main sequence as text: each node, then its children in brackets.
   */
  static String tree() {
    if (SwingUtilities.isEventDispatchThread()) {
      return text(DashBoard.getProgram().getMainProgram());
    }
    try {
      return Pendant.onEdt(new Callable<String>() {
        public String call() {
          return text(DashBoard.getProgram().getMainProgram());
        }
      });
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private String shownTree() throws Exception {
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        return text((AbstractProgramNode) tree.getModel().getChild(tree.getModel().getRoot(),
            tree.getModel().getChildCount(tree.getModel().getRoot()) - 1));
      }
    });
  }

  private static String text(AbstractProgramNode node) {
    StringBuilder children = new StringBuilder();
    for (int i = 0; i < node.getChildCount(); i++) {
      AbstractProgramNode child = (AbstractProgramNode) node.getChildAt(i);
      if (!(child instanceof PlaceholderNode)) {
        children.append(children.length() > 0 ? ", " : "").append(text(child));
      }
    }
    String own = node instanceof SuppressedNode ? "suppressed " + node : node.toString();
    return children.length() == 0 ? own : own + "[" + children + "]";
  }
}
