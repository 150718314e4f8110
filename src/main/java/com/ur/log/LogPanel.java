/*
 * Lists the robot messages it is told about, each behind its time of day, and exports the
 * attachment of the selected one on request. Messages arrive through EventNotificationService,
 * possibly off the Swing thread, and are appended to the list model on the event thread. goTo
 * stacks the current card with FlipManager and switches here with a message as entry object, and
 * enter selects a message it is given that way. The export button follows the selection and is
 * enabled when a selection change lands on a message with an attachment.
 */
package com.ur.log;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The log: the robot messages received since the start, in order. A message with a report can be
 * exported.
 */
@Singleton
public class LogPanel extends CardPanel implements GoToLog, RobotMessageListener {

  public static final String MESSAGES = "messages.LogPanel";
  public static final String EXPORT_BUTTON = "export.LogPanel";

  /**
   * Held as a Provider so FlipManager is obtained only when goTo runs, not while this singleton is
   * built.
   */
  private final Provider<FlipManager> flipManager;
  private final DefaultListModel<RobotMessage> messages = new DefaultListModel<RobotMessage>();
  private final JList<RobotMessage> list = new JList<RobotMessage>(messages);
  private final JButton exportButton = new JButton("Export");

  @Inject
  LogPanel(Provider<FlipManager> flipManager, final Provider<ExportAction> exportAction) {
    this.flipManager = flipManager;
    setLayout(new BorderLayout());
    list.setName(MESSAGES);
    list.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        RobotMessage message = (RobotMessage) value;
        // The program's own start-up line has no time (-1).
        String time = message.timestamp < 0 ? "" : new SimpleDateFormat("HH:mm:ss").format(new Date(message.timestamp));
        // Each cell shows the time, two spaces, then RobotMessage.toString; a message with a
        // negative timestamp starts with the two spaces alone.
        return super.getListCellRendererComponent(list, time + "  " + message, index, selected, focus);
      }
    });
    add(new JScrollPane(list), BorderLayout.CENTER);
    exportButton.setName(EXPORT_BUTTON);
    exportButton.setEnabled(false);
    exportButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Runs while the button is enabled, which the selection listener sets only when the
        // selected message had an attachment.
        exportAction.get().export(list.getSelectedValue().getAttachment());
      }
    });
    list.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        exportButton.setEnabled(list.getSelectedValue() != null && list.getSelectedValue().getAttachment() != null);
      }
    });
    JButton backButton = new JButton("Back");
    backButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        navigateBack();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(exportButton);
    buttons.add(backButton);
    add(buttons, BorderLayout.SOUTH);
    // As a singleton registered at construction, it keeps receiving messages from then on;
    // messages sent before it was built never reach the list.
    EventNotificationService.register(this, RobotMessageListener.class, this);
  }

  @Override
  public void handleRobotMessage(final RobotMessage robotMessage) {
    // the labels a running program passes are for tracking, not for the log
    if (robotMessage.type == RobotMessageType.PROGRAM_LABEL_THREADS) {
      return;
    }
    // The handler may run on any thread; invokeLater keeps every model change on the Swing event
    // thread, in the order the messages came.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        messages.addElement(robotMessage);
      }
    });
  }

  @Override
  public boolean canGoTo() {
    return true;
  }

  @Override
  public void goTo(RobotMessage robotMessage) {
    flipManager.get().stackCurrentCardAndSwitchTo(LogPanel.class, robotMessage);
  }

  /**
   * Selects the message it is given, if any.
   */
  @Override
  public void enter(Object entryObject) {
    if (entryObject instanceof RobotMessage) {
      // RobotMessage keeps Object's equals, so only the same instance is found; true scrolls the
      // list to show it.
      list.setSelectedValue(entryObject, true);
    }
  }
}
