package gui.tools.dialogs;

import com.ur.lang.StringUtils;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.util.swing.HTML;

import java.awt.BorderLayout;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Builds dialog content of named panes shown as tabs, below the message text with its icon, with
 * the confirm and cancel buttons of the message.
 */
public class MultiPaneMessagePanelFactory {

  private final WidgetFactory widgetFactory;

  @Inject
  public MultiPaneMessagePanelFactory(WidgetFactory widgetFactory) {
    this.widgetFactory = widgetFactory;
  }

  /**
   * The tabs come in the order of the panes. An empty message leaves out the message line and its
   * icon.
   */
  public URDialogPanel createPanel(ConfirmationMessage message, Icon icon, Iterable<Pane> panes) {
    JTabbedPane tabs = new JTabbedPane();
    for (Pane each : panes) {
      tabs.addTab(each.name, each.content);
    }
    JPanel content = new JPanel(new BorderLayout());
    if (!StringUtils.isNullOrEmpty(message.getMessage())) {
      JLabel messageLabel = new JLabel(HTML.html(message.getMessage()), icon, JLabel.LEADING);
      messageLabel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      content.add(messageLabel, BorderLayout.NORTH);
    }
    content.add(tabs, BorderLayout.CENTER);
    return new ConfirmMessageDialogPanel(widgetFactory, content, message.getAction(), message.getCancelAction());
  }

  /**
   * A tab: its name and its content.
   */
  public static class Pane {
    private final String name;
    private final JComponent content;

    public Pane(String name, JComponent content) {
      this.name = name;
      this.content = content;
    }
  }
}
