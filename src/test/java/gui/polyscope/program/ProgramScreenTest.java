/*
 * Drives the Program screen of a started pendant through ProgramScreenSteps and checks the program
 * as text after each step. Most tests begin with emptyProgramOnTheStructureTab, which starts the
 * pendant in the temporary home folder, makes an empty program and waits for the Structure tab's
 * insert buttons. The private insert and action helpers then click a button and wait until the
 * whole program's text changes or a refusal dialog shows. Each test writes the shared frame field,
 * and closeWindows calls Pendant.closeAll after every test.
 */
package gui.polyscope.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.view.action.CopyNodeAction;
import com.ur.view.action.DeleteNodeAction;
import com.ur.view.action.PasteNodeAction;
import com.ur.view.action.RedoProgramAction;
import com.ur.view.action.UndoProgramAction;
import com.ur.view.domain.program.services.SilentEditProgramService;
import com.ur.view.program.linenumbers.LineNumberModel;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.commandpanels.FolderCard;
import gui.commandpanels.PopupCard;
import gui.commandpanels.wizards.NewSeekCard;
import gui.installation.RobotInstallationLookupService;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.program.EntityFactory;
import gui.program.EventNode;
import gui.program.PlaceholderNode;
import gui.program.PopupNode;
import gui.program.ProgramRootNode;
import gui.program.SubProgramNode;
import gui.program.SuppressedNode;
import gui.program.position.WaypointNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Program screen as a user drives it: new programs, inserting nodes, editing the tree, undo.
 */
public class ProgramScreenTest {

  /**
   * JUnit makes a new folder for each test and passes its root to Pendant.start, so files one test
   * writes are not seen by the next.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Set when a test starts the pendant. The helpers below search it for buttons, the program tree
   * and cards.
   */
  private JFrame frame;

  /**
   * Runs after every test, passed or failed. Windows left open would be found by the next test's
   * searches, such as ProgramScreenSteps.refusal walking Window.getWindows.
   */
  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void eachTemplateBecomesTheProgramAndTheTreeShowsIt() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // The installation gets an Immi component built with true before any template is picked,
        // on the event thread through Pendant.onEdt.
        Pendant.builder().get(RobotInstallationLookupService.class).getInstallation().setComponent(new Immi(true));
        return null;
      }
    });

    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    // shownTree reads the JTree's own model, so this checks what the tree displays. An empty
    // program has no children, so its text is just its name.
    assertEquals("Robot Program", shownTree());

    // "Pick and Place" matches no button name, so newProgram falls back to finding the button by
    // its text.
    ProgramScreenSteps.newProgram(frame, "Pick and Place");
    assertEquals("Robot Program[MoveJ[Waypoint_1], PickSequence[MoveJ[Waypoint_2, Waypoint_3]],"
        + " PlaceSequence[MoveJ[Waypoint_4, Waypoint_5]]]", shownTree());

    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EUROMAP67_TEMPLATE_BUTTON);
    // Only the outline is fixed. The waypoint number and Loop's other children vary, so a pattern
    // with \d+ and .+ is used, and the actual text is the failure message.
    assertTrue(shownTree(), shownTree().matches("Robot Program\\[Startup Check, Loop\\[.+, MoveJ\\[Waypoint_\\d+\\], .+\\]\\]"));
  }

  @Test
  public void nodesGoBeforeAfterOrIntoTheSelectedNodeAndTheRulesRefuse() throws Exception {
    emptyProgramOnTheStructureTab();

    // After a new program the main sequence is selected, so INTO puts Folder into it. The second
    // INTO puts Wait inside Folder, which shows that the inserted node becomes the selection.
    insert(ControlProgramTreeStructure.INTO, "Folder");
    insert(ControlProgramTreeStructure.INTO, "Wait");
    ProgramScreenSteps.select(frame, "Folder");
    // With Folder selected, Comment goes right after it and becomes selected. BEFORE then puts
    // Halt between Folder and Comment, giving the asserted order.
    insert(ControlProgramTreeStructure.AFTER, "Comment");
    insert(ControlProgramTreeStructure.BEFORE, "Halt");
    assertEquals("Robot Program[Folder[Wait: 1.0 s], Halt, Comment]", ProgramScreenSteps.tree());

    // A Case after Comment is refused with a dialog. closeRefusal waits for it and disposes it,
    // and the tree must be unchanged.
    insert(ControlProgramTreeStructure.AFTER, "Case");
    ProgramScreenSteps.closeRefusal();
    assertEquals("Robot Program[Folder[Wait: 1.0 s], Halt, Comment]", ProgramScreenSteps.tree());
    insert(ControlProgramTreeStructure.AFTER, "Switch");
    insert(ControlProgramTreeStructure.INTO, "Default Case");
    // Default Case goes into the new Switch. The Switch's text and its two children are matched
    // loosely.
    assertTrue(ProgramScreenSteps.tree(), ProgramScreenSteps.tree().matches("Robot Program\\[Folder\\[Wait: 1.0 s\\], Halt, Switch.*\\[.+, .+\\], Comment\\]"));

    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        ProgramRootNode program = DashBoard.getProgram();
        // Puts an init-variables node straight into the model as the root's first child, beside
        // the main sequence, without the insert buttons.
        program.getProgramTreeModel().insertNodeInto(
            Pendant.builder().get(EntityFactory.class).createInitVariablesNode(program), program, 0);
        return null;
      }
    });
    // tree(program, 0) is that new node, and its text selects its row.
    ProgramScreenSteps.select(frame, tree(DashBoard.getProgram(), 0).toString());
    insert(ControlProgramTreeStructure.INTO, "Wait");
    ProgramScreenSteps.closeRefusal();
    // The insert into it was refused and the node still has no children.
    assertEquals(0, ((AbstractProgramNode) DashBoard.getProgram().getChildAt(0)).getChildCount());
    // AFTER on the init node does not go beside it. The startsWith check below shows Comment went
    // into the main sequence, and Halt inserted after the main sequence went in before it.
    insert(ControlProgramTreeStructure.AFTER, "Comment");
    ProgramScreenSteps.select(frame, "Robot Program");
    insert(ControlProgramTreeStructure.AFTER, "Halt");
    assertTrue(ProgramScreenSteps.tree(), ProgramScreenSteps.tree().startsWith("Robot Program[Halt, Comment, Folder["));
    ProgramScreenSteps.select(frame, "Robot Program");
    // Clicked without the insert helper, so the wait below is what confirms the Event was placed.
    Pendant.click(button(ControlProgramTreeStructure.INSERT_PREFIX + "Event"));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // The root then has three children, and the third is an EventNode, so the Event went
        // beside the main sequence rather than into it.
        return DashBoard.getProgram().getChildCount() == 3 && tree(DashBoard.getProgram(), 2) instanceof EventNode ? Boolean.TRUE : null;
      }
    });
  }

  @Test
  public void aNodeInsertedAtEmptyTakesItsPlaceAndANewSubprogramGoesWithTheSubprograms() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Loop");
    // A new Loop shows an <empty> placeholder row. Inserting INTO it replaces the placeholder, and
    // text() skips PlaceholderNode, so only Wait shows.
    ProgramScreenSteps.select(frame, "<empty>");
    insert(ControlProgramTreeStructure.INTO, "Wait");
    assertEquals("Robot Program[Loop[Wait: 1.0 s]]", ProgramScreenSteps.tree());

    ProgramScreenSteps.select(frame, "Robot Program");
    Pendant.click(button(ControlProgramTreeStructure.INSERT_PREFIX + "SubProg"));
    // Polls the subprogram list until exactly one exists and gives its name.
    assertEquals("SubProgram_1", Pendant.waitFor(new Callable<String>() {
      public String call() {
        List<SubProgramNode> subprograms = DashBoard.getProgram().getSubProgramList(false);
        return subprograms.size() == 1 ? subprograms.get(0).getName() : null;
      }
    }));
    // The main sequence text is unchanged, so the subprogram went beside it.
    assertEquals("Robot Program[Loop[Wait: 1.0 s]]", ProgramScreenSteps.tree());
  }

  @Test
  public void aCommandBeforeTheMainProgramOrAfterASubprogramGoesIntoTheMainProgram() throws Exception {
    emptyProgramOnTheStructureTab();
    // BEFORE with the main sequence selected still puts Wait into it.
    insert(ControlProgramTreeStructure.BEFORE, "Wait");
    ProgramScreenSteps.select(frame, "Robot Program");
    insert(ControlProgramTreeStructure.AFTER, "SubProg");
    insert(ControlProgramTreeStructure.AFTER, "Halt");
    // Halt inserted after SubProgram_1 lands in the main sequence after Wait. program() shows the
    // whole root, with the subprogram beside the main sequence.
    assertEquals("Program[Robot Program[Wait: 1.0 s, Halt], SubProgram_1]", ProgramScreenSteps.program());
  }

  @Test
  public void threadsAndEventsGoBesideTheMainProgramAndAThreadShowsItsName() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Wait");
    // Thread after Wait goes beside the main sequence. Selecting the row "Thread_1" below only
    // succeeds if the row shows the thread's name.
    insert(ControlProgramTreeStructure.AFTER, "Thread");
    ProgramScreenSteps.select(frame, "Wait: 1.0 s");
    insert(ControlProgramTreeStructure.AFTER, "Event");
    ProgramScreenSteps.select(frame, "Thread_1");
    // The trailing space in "Event " is part of the text the node gives.
    assertEquals("Program[Robot Program[Wait: 1.0 s], Thread_1, Event ]", ProgramScreenSteps.program());
  }

  @Test
  public void intoANodeWithoutChildrenIsRefusedAndTheSelectionStays() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Wait");
    // The first Wait is selected and has no children, so INTO on it is refused.
    insert(ControlProgramTreeStructure.INTO, "Wait");
    ProgramScreenSteps.closeRefusal();
    assertEquals("Robot Program[Wait: 1.0 s]", ProgramScreenSteps.tree());
    // The selection model's current node is still the first Wait.
    assertEquals(DashBoard.getProgram().getMainProgram().getChildAt(0), Pendant.builder().get(ProgramSelectionModel.class).getCurrentNode());
  }

  @Test
  public void theMainProgramIsNeitherDeletedNorCut() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Wait");
    ProgramScreenSteps.select(frame, "Robot Program");
    // Delete and cut on the main sequence each raise a refusal, which must be closed before the
    // next click.
    action(DeleteNodeAction.DELETE_NODE);
    ProgramScreenSteps.closeRefusal();
    action("CutNodeAction");
    ProgramScreenSteps.closeRefusal();
    assertEquals("Program[Robot Program[Wait: 1.0 s]]", ProgramScreenSteps.program());
  }

  @Test
  public void theToolbarCopiesCutsPastesDeletesMovesAndSuppresses() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Wait");
    insert(ControlProgramTreeStructure.AFTER, "Halt");

    // Copy is clicked directly: it leaves the program unchanged, so action() would wait for a
    // change that never comes.
    Pendant.click(button(CopyNodeAction.COPY_ACTION));
    action(PasteNodeAction.PASTE_ACTION);
    assertEquals("Robot Program[Wait: 1.0 s, Halt, Halt]", ProgramScreenSteps.tree());
    ProgramScreenSteps.select(frame, "Wait: 1.0 s");
    action("CutNodeAction");
    // select picks the first row with that text, so the Wait is pasted after the first Halt.
    ProgramScreenSteps.select(frame, "Halt");
    action(PasteNodeAction.PASTE_ACTION);
    assertEquals("Robot Program[Halt, Wait: 1.0 s, Halt]", ProgramScreenSteps.tree());
    // Moves the pasted Wait, still selected, up to the top. The next action moves it back down.
    action("MoveProgramNodeUpAction");
    assertEquals("Robot Program[Wait: 1.0 s, Halt, Halt]", ProgramScreenSteps.tree());
    action("MoveProgramNodeDownAction");
    assertEquals("Robot Program[Halt, Wait: 1.0 s, Halt]", ProgramScreenSteps.tree());
    // Suppress toggles: text() prefixes a SuppressedNode with "suppressed ", and a second click
    // restores the plain text.
    action("SuppressNodeAction");
    assertEquals("Robot Program[Halt, suppressed Wait: 1.0 s, Halt]", ProgramScreenSteps.tree());
    action("SuppressNodeAction");
    assertEquals("Robot Program[Halt, Wait: 1.0 s, Halt]", ProgramScreenSteps.tree());
    action(DeleteNodeAction.DELETE_NODE);
    assertEquals("Robot Program[Halt, Halt]", ProgramScreenSteps.tree());
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    // Undo of the delete brings back four rows, and the gutter numbers them 1 to 4 in order.
    assertEquals("1,2,3,4", lineNumbers());

    // A Popup inserted after the Wait is suppressed. Its PopupCard must still show on the Command
    // tab.
    insert(ControlProgramTreeStructure.AFTER, "Popup");
    action("SuppressNodeAction");
    ProgramScreenSteps.commandTab(frame);
    Pendant.waitFor(new Callable<PopupCard>() {
      public PopupCard call() {
        PopupCard card = Pendant.find(frame, PopupCard.class, null);
        return card != null && card.isShowing() ? card : null;
      }
    });
  }

  @Test
  public void rowsThatChangeHeightMoveTheRowsAfterThemAlsoOnUndo() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Wait");
    insert(ControlProgramTreeStructure.AFTER, "Popup");
    // An empty result means every row's bounds match a fresh layout.
    assertEquals("", rowsOutOfPlace());
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        ((PopupNode) DashBoard.getProgram().getMainProgram().getChildAt(1)).setMessage("Hello");
        return null;
      }
    });
    assertEquals("", rowsOutOfPlace());
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("", rowsOutOfPlace());
  }

  @Test
  public void aSeekMadeAStackShowsItsWholeNameAndUndoesInOneStep() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Seek");
    ProgramScreenSteps.select(frame, "Seek");
    ProgramScreenSteps.commandTab(frame);
    // Snapshot taken before the Stack click, because the click below is not made through action()
    // and waitForChangeOrDialog compares against this text.
    String old = ProgramScreenSteps.program();
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        // Polled until the Seek card on the Command tab shows its Stack button.
        AbstractButton stack = button(NewSeekCard.STACK_BUTTON);
        return stack != null && stack.isShowing() ? stack : null;
      }
    }));
    ProgramScreenSteps.waitForChangeOrDialog(old);
    // The Seek became a Stack. Only the prefix is checked, since its whole name varies.
    assertTrue(ProgramScreenSteps.tree(), ProgramScreenSteps.tree().startsWith("Robot Program[Stack["));
    assertEquals("", rowsOutOfPlace());
    String stack = ProgramScreenSteps.tree();
    // One undo restores the plain Seek and one redo gives back the same Stack text, so the
    // conversion is a single step.
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Seek]", ProgramScreenSteps.tree());
    assertEquals("", rowsOutOfPlace());
    action(RedoProgramAction.REDO_PROGRAM_ACTION);
    assertEquals(stack, ProgramScreenSteps.tree());
  }

  @Test
  public void aMovedNodeStaysHighlightedAndMovesAgain() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Halt");
    insert(ControlProgramTreeStructure.AFTER, "Halt");
    insert(ControlProgramTreeStructure.AFTER, "Wait");
    // Wait, the last inserted and so selected, moves up one and must stay selected. The second
    // move carries it to the top.
    action("MoveProgramNodeUpAction");
    assertEquals("Wait: 1.0 s", highlighted());
    action("MoveProgramNodeUpAction");
    assertEquals("Robot Program[Wait: 1.0 s, Halt, Halt]", ProgramScreenSteps.tree());
    assertEquals("Wait: 1.0 s", highlighted());
  }

  @Test
  public void aPastedCopyTakesTheNextFreeNames() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, "Pick and Place");
    ProgramScreenSteps.structureTab(frame);
    // The copied PickSequence is pasted after the original. Its two waypoints take 6 and 7, the
    // first numbers after the template's 1 to 5.
    ProgramScreenSteps.select(frame, "PickSequence");
    Pendant.click(button(CopyNodeAction.COPY_ACTION));
    action(PasteNodeAction.PASTE_ACTION);
    ProgramScreenSteps.select(frame, "Waypoint_1");
    Pendant.click(button(CopyNodeAction.COPY_ACTION));
    // A copy of Waypoint_1 pasted after it gets 8, since 6 and 7 are now taken.
    action(PasteNodeAction.PASTE_ACTION);
    assertEquals("Robot Program[MoveJ[Waypoint_1, Waypoint_8], PickSequence[MoveJ[Waypoint_2, Waypoint_3]],"
        + " PickSequence[MoveJ[Waypoint_6, Waypoint_7]], PlaceSequence[MoveJ[Waypoint_4, Waypoint_5]]]", ProgramScreenSteps.tree());
  }

  @Test
  public void aPastedWaypointUnderANewNameHasAPositionOfItsOwn() throws Exception {
    emptyProgramOnTheStructureTab();
    insert(ControlProgramTreeStructure.INTO, "Move");
    ProgramScreenSteps.select(frame, "Waypoint_1");
    // Teaches Waypoint_1 with base joint 0.1 on the event thread and keeps the node for the check
    // below.
    final WaypointNode original = Pendant.onEdt(new Callable<WaypointNode>() {
      public WaypointNode call() {
        return teach((WaypointNode) DashBoard.getProgram().getMainProgram().getChildAt(0).getChildAt(0), 0.1);
      }
    });
    Pendant.click(button(CopyNodeAction.COPY_ACTION));
    action(PasteNodeAction.PASTE_ACTION);
    assertEquals("Robot Program[MoveJ[Waypoint_1, Waypoint_2]]", ProgramScreenSteps.tree());
    // Teaches the pasted Waypoint_2 with 0.5. The original's base joint must still read 0.1, or
    // teaching the copy changed the original.
    Pendant.onEdt(new Callable<WaypointNode>() {
      public WaypointNode call() {
        return teach((WaypointNode) original.getParent().getChildAt(1), 0.5);
      }
    });
    assertEquals(0.1, original.getJointPositionVector().getJoints()[0], 1e-9);
  }

  /**
   * Sets the joint vector with the given base (first) joint and fixed other joints, a point at
   * (base, 0.2, 0.3) and a second point (0, 3, 0). Returns the node so onEdt can hand it back.
   */
  private static WaypointNode teach(WaypointNode waypoint, double base) {
    waypoint.setPosition(new JointPositionVector(new double[] {base, -1.5, 1.5, -1.5, -1.5, 0}),
        new Point3d(base, 0.2, 0.3), new Point3d(0, 3, 0));
    return waypoint;
  }

  @Test
  public void eachEditUndoesAndRedoesInOneStep() throws Exception {
    emptyProgramOnTheStructureTab();
    final AbstractButton undo = button(UndoProgramAction.UNDO_PROGRAM_ACTION);
    final AbstractButton redo = button(RedoProgramAction.REDO_PROGRAM_ACTION);
    // A fresh empty program has nothing to undo or redo.
    assertFalse(undo.isEnabled());
    assertFalse(redo.isEnabled());

    insert(ControlProgramTreeStructure.INTO, "Folder");
    insert(ControlProgramTreeStructure.INTO, "Wait");
    ProgramScreenSteps.select(frame, "Folder");
    final FolderCard card = Pendant.waitFor(new Callable<FolderCard>() {
      public FolderCard call() {
        // Command is clicked on every poll until a FolderCard is found.
        Pendant.click((AbstractButton) Pendant.findText(frame, "Command"));
        return Pendant.find(frame, FolderCard.class, null);
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        card.getFolderNameField().setText("Grip");
        // postActionEvent fires the field's action listeners, which commits the rename to Grip.
        card.getFolderNameField().postActionEvent();
        return null;
      }
    });
    assertEquals("Robot Program[Grip[Wait: 1.0 s]]", ProgramScreenSteps.tree());

    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Folder[Wait: 1.0 s]]", ProgramScreenSteps.tree());
    // Each undo takes back one edit: first the rename, then the inserted Wait.
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Folder]", ProgramScreenSteps.tree());
    // Redo brings back only the Wait. The delete below then removes the folder with its child.
    action(RedoProgramAction.REDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Folder[Wait: 1.0 s]]", ProgramScreenSteps.tree());
    ProgramScreenSteps.select(frame, "Folder");
    action(DeleteNodeAction.DELETE_NODE);
    assertEquals("Robot Program", ProgramScreenSteps.tree());
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    assertEquals("Robot Program[Folder[Wait: 1.0 s]]", ProgramScreenSteps.tree());
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    action(UndoProgramAction.UNDO_PROGRAM_ACTION);
    // Undo restores the delete, then two more undos take back the Wait and the Folder, emptying
    // the undo history while leaving redo available.
    assertEquals("Robot Program", ProgramScreenSteps.tree());
    assertFalse(undo.isEnabled());
    assertTrue(redo.isEnabled());

    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // Halt added through SilentEditProgramService shows in the tree, but undo stays disabled,
        // so the edit records no undo step.
        Pendant.builder().get(SilentEditProgramService.class).addNode(
            Pendant.builder().get(EntityFactory.class).createHaltNode(), DashBoard.getProgram().getMainProgram());
        return null;
      }
    });
    assertEquals("Robot Program[Halt]", ProgramScreenSteps.tree());
    assertFalse(undo.isEnabled());
  }

  /**
   * Starts the pendant, makes an empty program and clicks Structure, then waits for the Insert
   * Wait button, so the insert buttons exist before the first click.
   */
  private void emptyProgramOnTheStructureTab() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    Pendant.click((AbstractButton) Pendant.findText(frame, "Structure"));
    Pendant.waitFor(new Callable<Component>() {
      public Component call() {
        return Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "Wait");
      }
    });
  }

  private void insert(String placement, String kind) throws Exception {
    ProgramScreenSteps.insert(frame, placement, kind);
  }

  private AbstractButton button(String name) {
    return Pendant.find(frame, AbstractButton.class, name);
  }

  private void action(String name) throws Exception {
    // Snapshot of the whole program, so the wait ends on a change anywhere in it or on a refusal
    // dialog. A click that does neither never satisfies the wait.
    String old = ProgramScreenSteps.program();
    Pendant.click(button(name));
    ProgramScreenSteps.waitForChangeOrDialog(old);
  }

  /**
   * The line number the gutter shows beside each row of the tree.
   */
  private String lineNumbers() throws Exception {
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        StringBuilder numbers = new StringBuilder();
        for (int row = 0; row < tree.getRowCount(); row++) {
          // A new LineNumberModel is asked for the node of each row. The numbers are joined with
          // commas, for example "1,2,3,4".
          numbers.append(row > 0 ? "," : "").append(new LineNumberModel().getLineNumber(tree.getPathForRow(row).getLastPathComponent()));
        }
        return numbers.toString();
      }
    });
  }

  /**
   * The rows whose bounds differ from those the tree gives them when it lays them out anew: each
   * starts where the one before ends and is as large as its text and icon.
   */
  private String rowsOutOfPlace() throws Exception {
    // The expected top of each row is the sum of the preferred heights before it. For example,
    // heights 20 and 36 put row 2 at y 56.
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        StringBuilder wrong = new StringBuilder();
        int y = 0;
        for (int row = 0; row < tree.getRowCount(); row++) {
          Object node = tree.getPathForRow(row).getLastPathComponent();
          // Renders the row as the tree would, with its selected, expanded and leaf state and
          // without focus, to get the size it should have.
          Dimension size = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, tree.isRowSelected(row), tree.isExpanded(row),
              tree.getModel().isLeaf(node), row, false).getPreferredSize();
          Rectangle bounds = tree.getRowBounds(row);
          if (bounds.y != y || !bounds.getSize().equals(size)) {
            // Records the node's text and its actual bounds for the failure message.
            wrong.append(node).append(' ').append(bounds).append(' ');
          }
          // Advances by the expected height, not the actual one, so a row placed too low shows up
          // in its own entry.
          y += size.height;
        }
        return wrong.toString();
      }
    });
  }

  private String highlighted() throws Exception {
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        // Gives null when no row is selected.
        return tree.getSelectionPath() == null ? null : tree.getSelectionPath().getLastPathComponent().toString();
      }
    });
  }

  /**
   * The root's raw child at that index, which may be a node beside the main sequence.
   */
  private static Object tree(ProgramRootNode program, int index) {
    return program.getChildAt(index);
  }

  private String shownTree() throws Exception {
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        // Renders the last child of the JTree model's root. The assertions above expect this child
        // to be Robot Program.
        return ProgramScreenSteps.text((AbstractProgramNode) tree.getModel().getChild(tree.getModel().getRoot(),
            tree.getModel().getChildCount(tree.getModel().getRoot()) - 1));
      }
    });
  }

}
