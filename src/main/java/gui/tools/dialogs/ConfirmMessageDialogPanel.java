/*
 * Builds the content of a confirmation dialog: a message area and a button row with confirm and
 * cancel buttons. The message area is either an HTML label beside an icon, or a caller-supplied
 * panel that replaces both. Each constructor stores its fields and then calls initComponents,
 * which picks one of the two layouts from the custom flag. Confirm closes the dialog with OK and
 * cancel closes it with CANCEL, both through setReturnValueAndClose. The deprecated constructors
 * obtain the WidgetFactory from LookupServiceFacade instead of taking it as a parameter.
 */
package gui.tools.dialogs;

import com.google.common.base.Optional;
import com.ur.lang.StringUtils;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogType;
import com.ur.util.swing.HTML;

import gui.installation.services.LookupServiceFacade;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ConfirmMessageDialogPanel extends com.ur.swing.dialog.URDialogPanel {

  /**
   * Component names given to the buttons through setName; the initialization-screen factory
   * replaces the default two with these.
   */
  public static final String GOTO_INITIALIZE_ROBOT = "gotoInitScreen.MessageDialogPanel";
  public static final String CONFIRM_BUTTON = "confirm.confirmMessageDialog";
  public static final String CANCEL_BUTTON = "cancel.confirmMessageDialog";
  public static final String NOT_NOW = "notNow.MessageDialogPanel";

  protected JButton confirmButton;
  protected JButton cancelButton;

  private final String message;
  private final String confirmButtonText;
  private final String cancelButtonText;
  private final WidgetFactory widgetFactory;
  private JPanel messageIconPanel;
  private JPanel messagePanel;
  private JPanel buttonPanel;
  /**
   * Set to true only by the custom-panel constructor, which selects the layout without the icon
   * and label.
   */
  private boolean custom;
  private final Optional<Icon> messageIcon;

  public ConfirmMessageDialogPanel(WidgetFactory widgetFactory, String message, String confirmButtonText) {
    this(widgetFactory, message, confirmButtonText, null, null);
    // This works only after the delegated constructor has run initComponents, which is where
    // cancelButton is created; the cancel text still falls back to the localized Cancel text.
    cancelButton.setVisible(false);
  }

  public ConfirmMessageDialogPanel(WidgetFactory widgetFactory,
    String message,
    String confirmButtonText,
    String cancelButtonText,
    Icon messageIcon) {

    this.widgetFactory = widgetFactory;
    this.message = message;
    this.confirmButtonText = confirmButtonText;
    // A null or empty cancel text is replaced by the localized Cancel text.
    this.cancelButtonText = StringUtils.isNullOrEmpty(cancelButtonText) ? LanguagePack.getTextResource().Cancel() : cancelButtonText;
    this.messageIcon = Optional.fromNullable(messageIcon);
    initComponents();
  }

  public ConfirmMessageDialogPanel(WidgetFactory widgetFactory, JPanel customMessagePanel,
    String confirmButtonText, String cancelButtonText) {
    // No label is built in this mode, so message stays empty and messagePanel is the caller's
    // panel.
    this.message = "";
    this.widgetFactory = widgetFactory;
    this.messagePanel = customMessagePanel;
    this.confirmButtonText = confirmButtonText;
    this.cancelButtonText = StringUtils.isNullOrEmpty(cancelButtonText) ? LanguagePack.getTextResource().Cancel() : cancelButtonText;
    // Must be set before initComponents below, otherwise the default layout would be built and
    // messagePanel overwritten.
    this.custom = true;
    this.messageIcon = Optional.absent();
    initComponents();
  }

  /**
   * Beware to consider another way to obtain {@link WidgetFactory}
   * <p>
   * @deprecated use {@link #ConfirmMessageDialogPanel(WidgetFactory, javax.swing.JPanel, java.lang.String,
   * java.lang.String)} instead
   *
   */
  @Deprecated
  public ConfirmMessageDialogPanel(JPanel customMessagePanel,
    String confirmButtonText,
    String cancelButtonText) {
    this(LookupServiceFacade.get(WidgetFactory.class), customMessagePanel, confirmButtonText, cancelButtonText);
  }

  /**
   * Beware to consider another way to obtain {@link WidgetFactory}
   * <p>
   * @deprecated use {@link #ConfirmMessageDialogPanel(WidgetFactory, java.lang.String, java.lang.String)} instead
   */
  @Deprecated
  public ConfirmMessageDialogPanel(String message, String confirmButtonText) {
    this(LookupServiceFacade.get(WidgetFactory.class), message, confirmButtonText);
  }

  /**
   * Beware to consider another way to obtain {@link WidgetFactory}
   * <p>
   * @deprecated use {@link #ConfirmMessageDialogPanel(WidgetFactory, java.lang.String, java.lang.String,
   * java.lang.String, javax.swing.Icon)} instead
   */
  @Deprecated
  public ConfirmMessageDialogPanel(String message,
    String confirmButtonText,
    String cancelButtonText,
    Icon messageIcon) {
    this(LookupServiceFacade.get(WidgetFactory.class), message, confirmButtonText, cancelButtonText, messageIcon);
  }

  @Override
  public JPanel getPanel() {
    // The dialog content is this panel itself.
    return this;
  }

  @Override
  public URDialogType getDialogType() {
    return URDialogType.CONFIRM;
  }

  private void initComponents() {
    if (hasCustomMessagePanel()) {
      initWithCustomMessagePanel();
    } else {
      initWithDefaultMessagePanel();
    }
  }

  private void initWithCustomMessagePanel() {
    initButtonPanel();

    setLayout(new BorderLayout());

    // The custom panel fills the centre with no icon column on the west.
    add(messagePanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  private void initWithDefaultMessagePanel() {
    initMessageIconPanel();
    initMessagePanel();
    initButtonPanel();

    setLayout(new BorderLayout());

    add(messageIconPanel, BorderLayout.WEST);
    add(messagePanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  private void initMessagePanel() {
    JLabel messageLabel = new JLabel();
    // Wrapping the text in HTML lets the JLabel render markup and line breaks.
    messageLabel.setText(HTML.html(message));
    handleLongMessages(messageLabel);

    messagePanel = new JPanel(new BorderLayout());
    messagePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    messagePanel.add(messageLabel, BorderLayout.CENTER);
  }

  private void handleLongMessages(JLabel messageLabel) {
    Dimension dimension = messageLabel.getPreferredSize();

    // The unwrapped label's preferred width is measured first. For example, a message 600 pixels
    // wide exceeds 520 and is rebuilt with a 400 pixel maximum width so it wraps, while a 500
    // pixel message stays on one line.
    if (dimension.getWidth() > 520) {
      messageLabel.setText(HTML.html(HTML.maxWidth(400, message)));
    }
  }

  private void initMessageIconPanel() {
    JLabel iconLabel = new JLabel();
    iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // With no icon given, the warning icon is shown.
    iconLabel.setIcon(messageIcon.or(ImageResource.metalWarning()));

    messageIconPanel = new JPanel();
    messageIconPanel.add(iconLabel);
  }

  private void initButtonPanel() {

    // The confirm button comes from the widget factory, marked as the primary action, while cancel
    // is a plain JButton.
    confirmButton = widgetFactory.createButton(new AbstractActionDefinition() {

      {
        putValue("Function", ActionDefinition.Function.PRIMARY);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        confirmButtonActionPerformed();
      }
    });
    confirmButton.setText(confirmButtonText);
    confirmButton.setName(CONFIRM_BUTTON);

    cancelButton = new JButton();
    cancelButton.setText(cancelButtonText);
    cancelButton.setName(CANCEL_BUTTON);
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cancelButtonActionPerformed();
      }
    });

    buttonPanel = new JPanel();
    buttonPanel.add(confirmButton);
    buttonPanel.add(cancelButton);
  }

  private boolean hasCustomMessagePanel() {
    return custom;
  }

  private void confirmButtonActionPerformed() {
    setReturnValueAndClose(DialogReturnValue.OK);
  }

  private void cancelButtonActionPerformed() {
    setReturnValueAndClose(DialogReturnValue.CANCEL);
  }

  /**
   * Package-private accessors exposing the built components.
   */
  JPanel getMessagePanel() {
    return messagePanel;
  }

  JButton getConfirmButton() {
    return confirmButton;
  }

  JButton getCancelButton() {
    return cancelButton;
  }

  /**
   * Creates the dialog for going to the ShowInitializationScreen
   */
  public static ConfirmMessageDialogPanel createShowInitializationScreenDialog(
    ConfirmationMessage confirmationMessage) {

    String title = confirmationMessage.getTitle();
    String message = confirmationMessage.getMessage();
    String actionButtonText = confirmationMessage.getAction();
    String cancelButtonText = confirmationMessage.getCancelAction();
    // The title becomes a paragraph and the message a single bullet. The null icon falls back to
    // the warning icon, and an empty cancel action falls back to the localized Cancel text.
    ConfirmMessageDialogPanel result =
      new ConfirmMessageDialogPanel(HTML.p(title) + HTML.br() + HTML.unorderedList(HTML.li(message)),
        actionButtonText, cancelButtonText, null);
    // Renaming after construction replaces the default CONFIRM_BUTTON and CANCEL_BUTTON names.
    result.confirmButton.setName(GOTO_INITIALIZE_ROBOT);
    result.cancelButton.setName(NOT_NOW);

    return result;
  }

}
