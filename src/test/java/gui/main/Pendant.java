package gui.main;

import com.ur.injection.Builder;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.view.constants.dev.RobotMode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import standin.ControllerStandIn;

/**
 * Drives the program as a user would: starts it through Activator.main in a fresh home folder,
 * finds its windows and components, and clicks.
 */
public final class Pendant {

  private Pendant() {
  }

  /**
   * Starts the program and returns its main window once it shows.
   */
  public static JFrame start(File home, String generation) throws Exception {
    System.setProperty("polyscope.home", home.getAbsolutePath());
    System.setProperty("polyscope.generation", generation);
    closeAll();
    Activator.main(new String[0]);
    return waitFor(new Callable<JFrame>() {
      public JFrame call() {
        return mainFrame();
      }
    });
  }

  /**
   * Starts the stand-in controller on free ports and points the program at them.
   */
  public static ControllerStandIn startController() throws Exception {
    ControllerStandIn controller = new ControllerStandIn(0, 0);
    System.setProperty("polyscope.controller.port", Integer.toString(controller.getStatePort()));
    System.setProperty("polyscope.controller.scriptPort", Integer.toString(controller.getScriptPort()));
    return controller;
  }

  /**
   * The injector of the running program.
   */
  public static Builder builder() {
    return Activator.builder;
  }

  /**
   * The main window showing now, or null.
   */
  public static JFrame mainFrame() {
    for (Frame each : Frame.getFrames()) {
      if (each.isShowing() && each instanceof JFrame && ((JFrame) each).getContentPane() instanceof MainPanel) {
        return (JFrame) each;
      }
    }
    return null;
  }

  public static void closeAll() throws Exception {
    onEdt(new Callable<Void>() {
      public Void call() {
        Activator.stop();
        for (Window each : Window.getWindows()) {
          each.dispose();
        }
        return null;
      }
    });
  }

  /**
   * Clicks the button later on the event thread, so a modal dialog it opens doesn't block the test.
   */
  public static void click(final AbstractButton button) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /**
   * Presses Save and restart on the Setup screen that the header menu opens; gives the new main
   * window.
   */
  public static JFrame saveAndRestart(final JFrame frame) throws Exception {
    clickMenuItem(frame, "settingsScreen.HeaderMenu");
    click(waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = (AbstractButton) findText(frame, "Save and restart");
        return button != null && button.isShowing() ? button : null;
      }
    }));
    return restarted(frame);
  }

  /**
   * The main window that stands in place of the given one once that is closed.
   */
  public static JFrame restarted(final JFrame old) throws Exception {
    return waitFor(new Callable<JFrame>() {
      public JFrame call() {
        return old.isDisplayable() ? null : mainFrame();
      }
    });
  }

  /**
   * Opens the header menu and clicks its item of that internal name.
   */
  public static void clickMenuItem(JFrame frame, final String internalName) throws Exception {
    click(find(frame, AbstractButton.class, MainPanel.HEADER_MENU_BUTTON));
    click(waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        for (Window each : Window.getWindows()) {
          AbstractButton item = find(each, AbstractButton.class, internalName);
          if (item != null && item.isShowing()) {
            return item;
          }
        }
        return null;
      }
    }));
  }

  /**
   * The first component of the type, with the name when one is given, inside the container.
   */
  public static <T> T find(Component root, Class<T> type, String name) {
    if (type.isInstance(root) && (name == null || name.equals(root.getName()))) {
      return type.cast(root);
    }
    if (root instanceof Container) {
      for (Component each : ((Container) root).getComponents()) {
        T found = find(each, type, name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * The first label or button inside the container that shows the text.
   */
  public static Component findText(Component root, String text) {
    if ((root instanceof JLabel && text.equals(((JLabel) root).getText()))
        || (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText()))) {
      return root;
    }
    if (root instanceof Container) {
      for (Component each : ((Container) root).getComponents()) {
        Component found = findText(each, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Polls the condition on the event thread until it gives something, for at most ten seconds.
   */
  public static <T> T waitFor(Callable<T> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      T result = onEdt(condition);
      if (result != null) {
        return result;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("Timed out waiting");
  }

  public static <T> T onEdt(final Callable<T> call) throws Exception {
    final AtomicReference<T> result = new AtomicReference<T>();
    final AtomicReference<Exception> failure = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          result.set(call.call());
        } catch (Exception e) {
          failure.set(e);
        }
      }
    });
    if (failure.get() != null) {
      throw failure.get();
    }
    return result.get();
  }

  /**
   * Brings the robot to running, clicks Play and returns the program script Play sends, taken by
   * a socket of the test that stands in for the controller's script port meanwhile.
   */
  public static String playedScript(JFrame frame) throws Exception {
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        RobotState state = RobotState.getLatestRobotState();
        if (state != null && state.robotMode != RobotMode.RUNNING) {
          builder().get(ControllerInterface.class).runScript(state.robotMode == RobotMode.IDLE ? "brake release" : "power on");
        }
        return state != null && state.robotMode == RobotMode.RUNNING ? Boolean.TRUE : null;
      }
    });
    String scriptPort = System.getProperty("polyscope.controller.scriptPort");
    ServerSocket port = new ServerSocket(0);
    try {
      port.setSoTimeout(10000);
      System.setProperty("polyscope.controller.scriptPort", Integer.toString(port.getLocalPort()));
      click(find(frame, AbstractButton.class, MainPanel.PLAY_BUTTON));
      Socket socket = port.accept();
      DataInputStream in = new DataInputStream(socket.getInputStream());
      String script = "";
      while (!script.startsWith("def ")) {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        script = new String(bytes, "UTF-8");
      }
      socket.close();
      return script;
    } finally {
      System.setProperty("polyscope.controller.scriptPort", scriptPort);
      port.close();
    }
  }
}
