package gui.polyscope.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.program.PlaceholderNode;
import gui.program.ProgramRootNode;
import gui.program.SuppressedNode;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * The Program screen's steps as a user takes them: a new program, a tab, an insert, a selection,
 * and the program's tree as text.
 */
public final class ProgramScreenSteps {

  private ProgramScreenSteps() {
  }

  /**
   * Picks the template on the New Program screen, by button name or text, and waits until the tree
   * shows the new program.
   */
  public static void newProgram(final JFrame frame, final String template) throws Exception {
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

  public static JDialog refusal() {
    for (Window each : Window.getWindows()) {
      if (each instanceof JDialog && each.isShowing()) {
        return (JDialog) each;
      }
    }
    return null;
  }

  public static void closeRefusal() throws Exception {
    Pendant.waitFor(new Callable<JDialog>() {
      public JDialog call() {
        return refusal();
      }
    }).dispose();
  }

  /**
   * Selects the first node of the shown program with that text, as a click on its row does.
   */
  public static void select(final JFrame frame, final String text) throws Exception {
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        for (int row = 0; row < tree.getRowCount(); row++) {
          tree.expandRow(row);
          if (text.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
            tree.setSelectionRow(row);
            return null;
          }
        }
        throw new AssertionError("No row " + text);
      }
    });
  }

  public static void structureTab(final JFrame frame) throws Exception {
    tab(frame, "Structure", ControlProgramTreeStructure.INSERT_PREFIX + "Wait");
  }

  public static void commandTab(JFrame frame) throws Exception {
    tab(frame, "Command", null);
  }

  private static void tab(final JFrame frame, String title, final String shown) throws Exception {
    Pendant.click((AbstractButton) Pendant.findText(frame, title));
    if (shown != null) {
      Pendant.waitFor(new Callable<AbstractButton>() {
        public AbstractButton call() {
          return Pendant.find(frame, AbstractButton.class, shown);
        }
      });
    }
  }

  public static void insert(JFrame frame, String placement, String kind) throws Exception {
    String old = program();
    Pendant.click(Pendant.find(frame, AbstractButton.class, placement));
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + kind));
    waitForChangeOrDialog(old);
  }

  /**
   * Waits a moment for the tree to change, after a click that changes it.
   */
  public static void waitForTreeChange(JFrame frame) throws Exception {
    Thread.sleep(300);
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        return null;
      }
    });
  }

  static void waitForChangeOrDialog(final String old) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return !program().equals(old) || refusal() != null ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * The current program's main sequence as text: each node, then its children in brackets.
   */
  public static String tree() {
    return text(false);
  }

  /**
   * The whole current program as text, with what stands beside its main sequence.
   */
  static String program() {
    return text(true);
  }

  private static String text(final boolean whole) {
    Callable<String> text = new Callable<String>() {
      public String call() {
        return text(whole ? DashBoard.getProgram() : DashBoard.getProgram().getMainProgram());
      }
    };
    try {
      return SwingUtilities.isEventDispatchThread() ? text.call() : Pendant.onEdt(text);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static String text(AbstractProgramNode node) {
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
