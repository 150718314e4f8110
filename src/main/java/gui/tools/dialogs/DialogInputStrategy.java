/*
 * Runs a task on its own thread while a modal dialog shows the task's name and a progress bar.
 * runWithProgress starts the monitor, then on the event thread builds the dialog, starts a worker
 * thread that runs the task, and shows the dialog. When the task ends, the worker releases a latch
 * and queues the dialog's disposal. createDialog's timer polls the monitor to update the bar, and
 * stops once the dialog is gone.
 */
package gui.tools.dialogs;

import com.ur.swing.SwingUtil;
import com.ur.swing.taskprogress.TaskMonitor;
import com.ur.util.concurrent.ParallelTask;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Runs a task on a background thread under a modal dialog that shows its name and progress.
 */
public class DialogInputStrategy {

  /**
   * Returns when the task has ended. On the event thread the modal dialog keeps events flowing
   * meanwhile; elsewhere the caller waits.
   */
  public void runWithProgress(final TaskMonitor taskMonitor, final ParallelTask task) {
    taskMonitor.begin(task);
    final CountDownLatch finished = new CountDownLatch(1);
    Runnable showDialog = new Runnable() {
      @Override
      public void run() {
        // The dialog is built before the worker starts, because the worker's final step disposes
        // this very instance.
        final JDialog dialog = createDialog(taskMonitor, task.getName());
        Thread worker = new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              task.run();
            } finally {
              finished.countDown();
              // Queued after this runnable, so the dialog is showing when it is closed.
              SwingUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                  dialog.dispose();
                }
              });
            }
          }
        }, task.getName());
        // A daemon thread, so a task that is still running does not keep the JVM from exiting.
        worker.setDaemon(true);
        worker.start();
        // For a modal dialog this call blocks in a nested event loop until dispose, which is why
        // the worker must already be running.
        dialog.setVisible(true);
      }
    };
    // On the event thread the dialog runs inline, and the blocking setVisible call holds this
    // method until the dialog is disposed.
    if (SwingUtilities.isEventDispatchThread()) {
      showDialog.run();
      return;
    }
    SwingUtil.invokeLater(showDialog);
    try {
      finished.await();
    } catch (InterruptedException e) {
      // If interrupted, the caller returns before the task ends, and the interrupt flag is set
      // again for it to see.
      Thread.currentThread().interrupt();
    }
  }

  private static JDialog createDialog(final TaskMonitor taskMonitor, String name) {
    Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    // The active window becomes the owner only while it is showing. With no owner,
    // setLocationRelativeTo(null) centres the dialog on the screen.
    final JDialog dialog = new JDialog(activeWindow != null && activeWindow.isShowing() ? activeWindow : null, name,
        Dialog.ModalityType.APPLICATION_MODAL);
    // The user cannot close the dialog; only the worker's dispose ends it.
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    final JProgressBar progressBar = new JProgressBar();
    progressBar.setIndeterminate(true);
    JPanel content = new JPanel(new BorderLayout(0, 6));
    content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    content.add(new JLabel(name), BorderLayout.NORTH);
    content.add(progressBar, BorderLayout.CENTER);
    dialog.setContentPane(content);
    Timer timer = new Timer(200, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // After dispose the dialog is no longer displayable, and the timer stops itself here.
        if (!dialog.isDisplayable()) {
          ((Timer) e.getSource()).stop();
        } else if (taskMonitor.getMaxProgress() > 0) {
          // With a max of 0 the bar stays indeterminate. With max 50 and progress 20, it shows
          // 40%.
          progressBar.setIndeterminate(false);
          progressBar.setMaximum(taskMonitor.getMaxProgress());
          progressBar.setValue(taskMonitor.getProgress());
        }
      }
    });
    timer.start();
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getOwner());
    return dialog;
  }
}
