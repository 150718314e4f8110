/*
 * Builds each dialog's content as a URDialogPanel, usually a MessagePanel with an icon, an HTML
 * message and one button per return value. It hands that panel to the private show, which opens a
 * modal JDialog on the event dispatch thread and then reads the panel's return value. Instance
 * methods pass the value to their listener through answer, which skips a null listener; static
 * methods return it or drop it. The static safetyModeDialog field holds the safety mode dialog
 * while it is open, so closeSafetyModeDialog can dispose of it from another call.
 */
package gui.tools;

import com.ur.i18n.TextResource;
import com.ur.lang.StringUtils;
import com.ur.log.GoToLog;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.resources.ImageResource;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogButtonListener;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.InformationMessage;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.dialog.OptionMessage;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.URDialogType;
import com.ur.util.swing.HTML;

import gui.tools.dialogs.CloseDialogListener;
import gui.tools.dialogs.ConfirmMessageDialogPanel;
import gui.tools.dialogs.ContinueStopProgramDialogListener;
import gui.tools.dialogs.ExceptionDialogPanel;
import gui.tools.dialogs.MultiPaneMessagePanelFactory;
import gui.tools.dialogs.OkCancelDialogListener;
import gui.tools.dialogs.SafetyModeDialog.SafetyModeDialogPanel;
import gui.tools.dialogs.YesNoCancelDialogListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Shows the program's modal dialogs over the active window. The static methods serve code without
 * an injected {@link DialogCreator}; an instance is that DialogCreator. A dialog is shown on the
 * event dispatch thread, closes only through its buttons, and the call returns once it has closed,
 * after telling its listener, when one is given, which button closed it.
 */
public class URDialogCreator implements DialogCreator {

  /**
   * The safety mode dialog showing now, if any.
   */
  private static JDialog safetyModeDialog;

  /**
   * Set by field injection and read only by showExceptionDialog, which calls get each time. An
   * instance built without the injector leaves this field null.
   */
  @Inject
  private Provider<GoToLog> goToLog;

  public static DialogReturnValue confirmMessageDialog(ConfirmationMessage message) {
    // The final argument is null here; in showSimulatedProtectiveStop that same position carries
    // the warning icon.
    return show(message.getTitle(), new ConfirmMessageDialogPanel(widgetFactory(), message.getMessage(),
        message.getAction(), message.getCancelAction(), null));
  }

  /**
   * Returns YES, NO or CANCEL for the button pressed.
   */
  public static DialogReturnValue popupYesNoCancelDialog(String title, String message, String yesText,
                                                         String noText, String cancelText) {
    // Buttons appear in the order they are added: yes, no, cancel.
    return show(title, new MessagePanel(ImageResource.metalQuestion(), message)
        .button(yesText, DialogReturnValue.YES)
        .button(noText, DialogReturnValue.NO)
        .button(cancelText, DialogReturnValue.CANCEL));
  }

  public static void showTitledMessageDialog(String title, String message) {
    show(title, okPanel(MessageDialogType.MESSAGE, message));
  }

  public static void showTitledWarningDialog(String title, String message) {
    show(title, okPanel(MessageDialogType.WARNING, message));
  }

  public static void showMessageDialog(String message) {
    // Uses the localized Message text as the title.
    showTitledMessageDialog(text().Message(), message);
  }

  public static void showErrorDialog(ErrorMessage errorMessage) {
    show(errorMessage.getTitle(), okPanel(MessageDialogType.ERROR, errorText(errorMessage)));
  }

  /**
   * An empty or null suggestion is left out.
   */
  public static void showErrorDialog(String title, String message, String suggestion) {
    showErrorDialog(new ErrorMessage(title, message, suggestion));
  }

  /**
   * Warns that the loaded installation holds contributions that are not defined, listing them.
   */
  public static void showUndefinedInstallationContributionDialog(Iterable<?> undefinedContributions) {
    StringBuilder items = new StringBuilder();
    for (Object each : undefinedContributions) {
      // Each contribution becomes one HTML list item through String.valueOf, so a null element
      // shows as the text "null".
      items.append(HTML.li(String.valueOf(each)));
    }
    // An empty iterable still shows the warning, with an empty list.
    showTitledWarningDialog(text().Warning(), HTML.unorderedList(items.toString()));
  }

  /**
   * Shows the panes as tabs with the confirm and cancel buttons of the message, as information.
   */
  public static void informMultiPaneDialog(MultiPaneMessagePanelFactory panelFactory,
                                           ConfirmationMessage message,
                                           Iterable<MultiPaneMessagePanelFactory.Pane> panes) {
    show(message.getTitle(), panelFactory.createPanel(message, ImageResource.formInformation(), panes));
  }

  /**
   * Shows the safety dialog, titled with the safety mode; its buttons close it.
   */
  public static void showSafetyModeDialog(SafetyModeDialogPanel panel) {
    // show records this dialog in safetyModeDialog only if the panel reports
    // URDialogType.SAFETY_MODE.
    show(com.ur.log.logentry.LanguagePack.getMasterboardSafetyStateText(panel.getSafetyMode()), panel);
  }

  /**
   * Closes the safety mode dialog showing now, if any.
   */
  public static void closeSafetyModeDialog() {
    if (safetyModeDialog != null) {
      // Disposing ends the blocked setVisible call inside show, which then finds the field already
      // null and leaves it alone.
      safetyModeDialog.dispose();
      safetyModeDialog = null;
    }
  }

  @Override
  public void showErrorDialog(ErrorMessage errorMessage, OkDialogListener dialogListener) {
    // Same content as the static showErrorDialog, but the result goes to the listener instead of
    // being returned.
    answer(dialogListener, show(errorMessage.getTitle(), okPanel(MessageDialogType.ERROR, errorText(errorMessage))));
  }

  @Override
  public void showWarningDialog(DialogMessage warningMessage, OkDialogListener dialogListener) {
    showMessageDialog(warningMessage, MessageDialogType.WARNING, dialogListener);
  }

  @Override
  public void showMessageDialog(DialogMessage dialogMessage, MessageDialogType messageDialogType,
                                OkDialogListener dialogListener) {
    answer(dialogListener, show(dialogMessage.getTitle(), okPanel(messageDialogType, dialogMessage.getMessage())));
  }

  @Override
  public void showConfirmationDialog(ConfirmationMessage confirmationMessage,
                                     ConfirmationDialogListener dialogListener) {
    // A null listener is allowed; the result is then dropped.
    answer(dialogListener, confirmMessageDialog(confirmationMessage));
  }

  @Override
  public void showOptionsDialog(OptionMessage optionMessage, DialogButtonListener dialogListener) {
    // Option 1 answers YES and option 2 answers NO, so the listener learns which option was chosen
    // through those values; a Cancel button is added after them.
    answer(dialogListener, show(optionMessage.getTitle(), new MessagePanel(optionMessage.getIcon(), optionMessage.getMessage())
        .button(optionMessage.getOption1(), DialogReturnValue.YES)
        .button(optionMessage.getOption2(), DialogReturnValue.NO)
        .button(text().Cancel(), DialogReturnValue.CANCEL)));
  }

  @Override
  public void showInformationMessageDialog(InformationMessage informationMessage,
                                           OkCancelDialogListener okCancelListener) {
    answer(okCancelListener, show(informationMessage.getTitle(),
        new MessagePanel(icon(MessageDialogType.MESSAGE), informationMessage.getMessage())
            .button(text().OK(), DialogReturnValue.OK)
            .button(text().Cancel(), DialogReturnValue.CANCEL)));
  }

  @Override
  public void showMultiPaneConfirmationDialog(MultiPaneMessagePanelFactory panelFactory,
                                              ConfirmationMessage confirmationMessage,
                                              Iterable<MultiPaneMessagePanelFactory.Pane> bottomPanels,
                                              OkCancelDialogListener okCancelListener) {
    answer(okCancelListener, show(confirmationMessage.getTitle(),
        panelFactory.createPanel(confirmationMessage, ImageResource.metalQuestion(), bottomPanels)));
  }

  @Override
  public void showMultiPaneInformationDialog(MultiPaneMessagePanelFactory panelFactory,
                                             ConfirmationMessage confirmationMessage,
                                             Iterable<MultiPaneMessagePanelFactory.Pane> bottomPanels,
                                             OkCancelDialogListener okCancelListener) {
    answer(okCancelListener, show(confirmationMessage.getTitle(),
        panelFactory.createPanel(confirmationMessage, ImageResource.formInformation(), bottomPanels)));
  }

  @Override
  public void showYesNoCancelDialog(YesNoMessage message, YesNoCancelDialogListener yesNoCancelListener) {
    // The message is passed on as an OptionMessage, so its two options become YES and NO, and a
    // Cancel button follows them.
    showOptionsDialog(message, yesNoCancelListener);
  }

  @Override
  public void showExceptionDialog(RobotMessage robotMessage, Thread thread, Throwable throwable,
                                  CloseDialogListener dialogListener) {
    // goToLog.get() runs on the calling thread, before show, each time this dialog is built.
    answer(dialogListener, show(text().Error(), new ExceptionDialogPanel(thread, throwable, robotMessage, goToLog.get())));
  }

  @Override
  public void showSaveProgramChangesDialog(String programFileName, YesNoCancelDialogListener yesNoCancelListener) {
    // The file name is HTML-escaped before it is wrapped in bold markup, so characters such as <
    // in the name show as plain text.
    answer(yesNoCancelListener, show(text().saveProgram(),
        new MessagePanel(ImageResource.metalQuestion(), HTML.fontBold(StringEscapeUtils.escapeHtml(programFileName)) + ": " + text().Unsaved())
            .button(text().saveChanges(), DialogReturnValue.YES)
            .button(text().continueWithoutSaving(), DialogReturnValue.NO)
            .button(text().Cancel(), DialogReturnValue.CANCEL)));
  }

  /**
   * OK is the answer to go to the initialization screen.
   */
  @Override
  public void showBadRobotStateConfirmationDialog(ConfirmationMessage message, OkCancelDialogListener dialogListener) {
    answer(dialogListener, show(message.getTitle(), ConfirmMessageDialogPanel.createShowInitializationScreenDialog(message)));
  }

  @Override
  public void showLegacyMessageDialog(DialogMessage dialogText, MessageDialogType messageDialogType,
                                      ContinueStopProgramDialogListener dialogListener) {
    // Continue answers OK and Stop program answers CANCEL.
    answer(dialogListener, show(dialogText.getTitle(), new MessagePanel(icon(messageDialogType), dialogText.getMessage())
        .button(text().Continue(), DialogReturnValue.OK)
        .button(text().StopProgram(), DialogReturnValue.CANCEL)));
  }

  /**
   * The message is shown with the error icon above the panel, whose buttons close the dialog.
   */
  @Override
  public void showErrorMessageWithCustomPanel(DialogMessage message, URDialogPanel panel,
                                              DialogButtonListener dialogListener) {
    JPanel content = new JPanel(new BorderLayout());
    content.add(messageLabel(icon(MessageDialogType.ERROR), message.getMessage()), BorderLayout.NORTH);
    content.add(panel.getPanel(), BorderLayout.CENTER);
    // show receives the caller's panel separately from the wrapping content, because it reads that
    // panel's return value and dialog type.
    answer(dialogListener, show(message.getTitle(), content, panel));
  }

  /**
   * Returns true when the user acknowledged the stop with OK, false when cancelled.
   */
  @Override
  public boolean showSimulatedProtectiveStop(RobotMessage robotMessage, TextResource textBundle) {
    // Any value other than OK, CANCEL included, yields false.
    return show(textBundle.Warning(), new ConfirmMessageDialogPanel(widgetFactory(), robotMessage.getStringForMessageCode(),
        textBundle.OK(), textBundle.Cancel(), ImageResource.metalWarning())) == DialogReturnValue.OK;
  }

  @Deprecated
  @Override
  public DialogReturnValue showConfirmationDialog(ConfirmationMessage message) {
    return confirmMessageDialog(message);
  }

  /**
   * The message text is shown above the caller's panel.
   */
  @Override
  public void showConfirmationDialogWithCustomMessagePanel(ConfirmationMessage confirmationMessage,
                                                           JPanel messagePanel,
                                                           ConfirmationDialogListener dialogListener) {
    JPanel content = new JPanel(new BorderLayout());
    content.add(messageLabel(null, confirmationMessage.getMessage()), BorderLayout.NORTH);
    content.add(messagePanel, BorderLayout.CENTER);
    // The combined content goes inside a ConfirmMessageDialogPanel, which adds the action and
    // cancel buttons from the message.
    answer(dialogListener, show(confirmationMessage.getTitle(), new ConfirmMessageDialogPanel(widgetFactory(),
        content, confirmationMessage.getAction(), confirmationMessage.getCancelAction())));
  }

  /**
   * Shows the panel in a modal dialog and returns the value the panel closed it with.
   */
  public static DialogReturnValue show(String title, URDialogPanel panel) {
    return show(title, panel.getPanel(), panel);
  }

  /**
   * Shows the content, which holds the panel, and returns the value the panel closed the dialog
   * with.
   */
  private static DialogReturnValue show(final String title, final JComponent content, final URDialogPanel panel) {
    // Wrapped in a Runnable so the same steps can run directly on the event dispatch thread or
    // through invokeAndWait from any other thread.
    Runnable showDialog = new Runnable() {
      @Override
      public void run() {
        Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        // Right after another dialog closed, the active window can still be that closed dialog.
        JDialog dialog = new JDialog(activeWindow != null && activeWindow.isShowing() ? activeWindow : null, title,
            Dialog.ModalityType.APPLICATION_MODAL);
        // The window's close control does nothing, so the dialog closes only through its content
        // or by disposal.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setContentPane(content);
        // pack sizes the dialog to its content before it is placed; with no owner,
        // setLocationRelativeTo(null) centers it on the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        if (panel.getDialogType() == URDialogType.SAFETY_MODE) {
          safetyModeDialog = dialog;
        }
        // Blocks here until the modal dialog closes, while Swing goes on dispatching events.
        dialog.setVisible(true);
        // The field is cleared only while it still holds this dialog, so a close from
        // closeSafetyModeDialog, or a newer safety dialog recorded in the meantime, is not
        // overwritten.
        if (safetyModeDialog == dialog) {
          safetyModeDialog = null;
        }
      }
    };
    // On the event dispatch thread the dialog runs inline, and its modal loop keeps the UI
    // responsive; any other caller waits in invokeAndWait until the dialog has closed.
    if (SwingUtilities.isEventDispatchThread()) {
      showDialog.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(showDialog);
      } catch (InterruptedException e) {
        // The interrupt flag is restored, and the method goes on to return whatever value the
        // panel holds at that moment.
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        // An exception thrown while the dialog was built or shown is rethrown unchecked, carrying
        // the original cause.
        throw new IllegalStateException(e.getCause());
      }
    }
    // Read on the calling thread after the Runnable has finished.
    return panel.getReturnValue();
  }

  private static void answer(DialogButtonListener listener, DialogReturnValue returnValue) {
    if (listener != null) {
      listener.buttonClicked(returnValue);
    }
  }

  private static MessagePanel okPanel(MessageDialogType type, String message) {
    // A single OK button that closes the dialog with OK.
    return new MessagePanel(icon(type), message).button(text().OK(), DialogReturnValue.OK);
  }

  private static Icon icon(MessageDialogType type) {
    switch (type) {
      case ERROR:
        return ImageResource.formFault32x32();
      case WARNING:
        return ImageResource.metalWarning();
      // ERROR and WARNING get their own icons; every other type, MESSAGE included, gets the
      // information icon.
      default:
        return ImageResource.formInformation();
    }
  }

  /**
   * The message, then the suggestion under its heading when there is one.
   */
  private static String errorText(ErrorMessage errorMessage) {
    if (StringUtils.isNullOrEmpty(errorMessage.getSuggestion())) {
      return errorMessage.getMessage();
    }
    // For example, message M with suggestion S gives M, two line breaks, the bold localized
    // suggestion heading, one more break, then S.
    return errorMessage.getMessage() + HTML.br() + HTML.br() + HTML.fontBold(text().suggestion()) + HTML.br()
        + errorMessage.getSuggestion();
  }

  private static JLabel messageLabel(Icon icon, String message) {
    // The message is wrapped in HTML with a maximum width of 400, so long text wraps inside the
    // label; the icon sits on the leading side.
    JLabel label = new JLabel(HTML.html(HTML.maxWidth(400, message)), icon, SwingConstants.LEADING);
    label.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    return label;
  }

  private static WidgetFactory widgetFactory() {
    // A new factory is made on every call; none is shared.
    return new WidgetFactory(new URFontFactory());
  }

  @SuppressWarnings("deprecation")
  private static TextResource text() {
    return LanguagePack.getTextResource();
  }

  /**
   * A message with its icon and a row of buttons, each closing the dialog with its value.
   */
  private static class MessagePanel extends URDialogPanel {

    /**
     * Holds the buttons below the message, in the order button is called.
     */
    private final JPanel buttonPanel = new JPanel();

    MessagePanel(Icon icon, String message) {
      setLayout(new BorderLayout());
      add(messageLabel(icon, message), BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Returns this so calls can be chained; each button closes the dialog with its own value
     * through setReturnValueAndClose.
     */
    MessagePanel button(String text, final DialogReturnValue returnValue) {
      JButton button = new JButton(text);
      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          setReturnValueAndClose(returnValue);
        }
      });
      buttonPanel.add(button);
      return this;
    }

    @Override
    public JPanel getPanel() {
      // The panel is its own content, so show places this panel directly in the dialog.
      return this;
    }

    @Override
    public URDialogType getDialogType() {
      // Never SAFETY_MODE, so show never records a MessagePanel as the safety mode dialog.
      return URDialogType.MESSAGE;
    }
  }
}
