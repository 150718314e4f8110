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
import com.ur.view.variables.VariablesServer;

import gui.main.MainPanel;
import gui.main.Pendant;
import gui.program.AssignmentNode;
import gui.program.EntityFactory;
import gui.program.ProgramRootNode;
import gui.program.WaitNode;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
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
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Pendant.builder().get(ControllerInterface.class).runScript("power on");
        return null;
      }
    });
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        if (RobotState.getLatestRobotState().robotMode == RobotMode.IDLE) {
          Pendant.builder().get(ControllerInterface.class).runScript("brake release");
        }
        return RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING;
      }
    });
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
        WaitNode wait = factory.createWaitNode();
        wait.setSeconds(3);
        program.getProgramTreeModel().insertNodeInto(wait, main, 1);
        return null;
      }
    });

    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        AbstractProgramNode wait = (AbstractProgramNode) DashBoard.getProgram().getMainProgram().getChildAt(1);
        return wait.isExecuting() ? Boolean.TRUE : null;
      }
    });
    click(MainPanel.PAUSE_BUTTON, ProgramState.PAUSED);
    click(MainPanel.PLAY_BUTTON, ProgramState.PLAYING);
    assertEquals("7", Pendant.builder().get(VariablesServer.class).getValues().get("count"));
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
