package gui.polyscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.log.LogPanel;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.domain.program.expression.ExpressionTokenNode;
import com.ur.view.program.linenumbers.BreakPointModel;
import com.ur.view.variables.VariablesServer;
import com.ur.view.variables.VariablesView;

import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.program.ProgramPanel;
import gui.polyscope.program.linenumbers.LineNumberComponent;
import gui.program.AssignmentNode;
import gui.program.EntityFactory;
import gui.program.ProgramRootNode;
import gui.program.WaitNode;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;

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

  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  private ControllerStandIn controller;
  private JFrame frame;

  @Before
  public void start() throws Exception {
    controller = Pendant.startController();
    frame = Pendant.start(home.getRoot(), "g5");
  }

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    controller.close();
  }

  @Test
  public void playPauseResumeAndStopFollowTheController() throws Exception {
    powerOn();
    program(3);

    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    waitForExecuting(1);
    click(MainPanel.PAUSE_BUTTON, ProgramState.PAUSED);
    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    assertEquals("7", Pendant.builder().get(VariablesServer.class).getValues().get("count"));
    Pendant.click((AbstractButton) Pendant.findText(frame, LanguagePack.getTextResource().Variables()));
    assertEquals("count=7", Pendant.waitFor(new Callable<String>() {
      public String call() {
        JTable values = Pendant.find(Pendant.find(frame, VariablesView.class, null), JTable.class, null);
        return values != null && values.isShowing() && values.getRowCount() == 1
            ? values.getValueAt(0, 0) + "=" + values.getValueAt(0, 1) : null;
      }
    }));
    click(MainPanel.STOP_BUTTON, ProgramState.STOPPED);
    assertTrue(logged(DashBoard.getProgram().getName()));
  }

  /**
   * Whether a message of the log has the text in it.
   */
  private static boolean logged(final String text) throws Exception {
    return Pendant.onEdt(new Callable<Boolean>() {
      public Boolean call() {
        ListModel<?> messages = Pendant.find(Pendant.builder().get(LogPanel.class), JList.class, LogPanel.MESSAGES).getModel();
        for (int i = 0; i < messages.getSize(); i++) {
          if (((RobotMessage) messages.getElementAt(i)).message.contains(text)) {
            return true;
          }
        }
        return false;
      }
    });
  }

  @Test
  public void aPausedProgramStepsToItsNextNodeAndBreakpointsReachTheController() throws Exception {
    powerOn();
    program(2, 2);
    final LineNumberComponent gutter = Pendant.waitFor(new Callable<LineNumberComponent>() {
      public LineNumberComponent call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        LineNumberComponent found = Pendant.find(frame, LineNumberComponent.class, null);
        return found != null && found.isShowing() && tree.getRowCount() > 3 ? found : null;
      }
    });
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);
        java.awt.Rectangle row = tree.getRowBounds(3);
        gutter.dispatchEvent(new MouseEvent(gutter, MouseEvent.MOUSE_CLICKED, 0, 0, 1, row.y + row.height / 2, 1, false));
        return null;
      }
    });
    assertTrue(Pendant.builder().get(BreakPointModel.class).hasBreakpoint(4));
    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    assertEquals(Collections.singleton(4), controller.getBreakpoints());
    waitForExecuting(1);
    click(MainPanel.PAUSE_BUTTON, ProgramState.PAUSED);
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.STEP_BUTTON));
    waitForExecuting(2);
    assertEquals(ProgramState.PAUSED, DashBoard.getProgramState());
    click(MainPanel.STOP_BUTTON, ProgramState.STOPPED);
  }

  @Test
  public void anUndefinedProgramDoesNotStartAndSaysWhy() throws Exception {
    powerOn();
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        EntityFactory factory = Pendant.builder().get(EntityFactory.class);
        ProgramRootNode program = factory.getEmptyProgramTemplate();
        DashBoard.setProgram(program);
        program.getProgramTreeModel().insertNodeInto(factory.createPopupNode(), program.getMainProgram(), 0);
        return null;
      }
    });
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PLAY_BUTTON));
    Pendant.waitFor(new Callable<Component>() {
      public Component call() {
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
    assertEquals(ProgramState.STOPPED, DashBoard.getProgramState());
  }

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
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        EntityFactory factory = Pendant.builder().get(EntityFactory.class);
        ProgramRootNode program = factory.getEmptyProgramTemplate();
        DashBoard.setProgram(program);
        AbstractProgramNode main = program.getMainProgram();
        AssignmentNode assignment = factory.createAssignmentNode();
        assignment.setVariable(factory.createVariable("count"));
        ExpressionBranchNode seven = new ExpressionBranchNode();
        seven.insertElementAt(new ExpressionTokenNode("7"), 0);
        assignment.setExpression(seven);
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

  private static void waitForExecuting(final int index) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        AbstractProgramNode node = (AbstractProgramNode) DashBoard.getProgram().getMainProgram().getChildAt(index);
        return node.isExecuting() ? Boolean.TRUE : null;
      }
    });
  }

  private void click(String button, final ProgramState state) throws Exception {
    Pendant.click(Pendant.find(frame, AbstractButton.class, button));
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return DashBoard.getProgramState() == state;
      }
    });
    assertTrue(DashBoard.getProgramState() == state);
  }

  private static void waitFor(final Callable<Boolean> condition) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return condition.call() ? Boolean.TRUE : null;
      }
    });
  }
}
