/*
 * Builds the Swing panel shown for a robot safety-mode message. The constructor picks the body
 * text from the mode's category, then stacks rows vertically. These are a header with a category
 * icon and the state title, the body text, and an optional explanation and suggestion block. An
 * optional report-generated line and a row of buttons follow. Only actions whose canShow is true
 * get a button. equals and hashCode are built from the body text, the safety mode and the ordered
 * action array, so two panels built from matching data compare equal.
 */
package gui.tools.dialogs.SafetyModeDialog;

import com.ur.lang.StringUtils;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.SafetyModeCategory;
import com.ur.log.logentry.robotmessage.SafetyModes;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.resources.ImageResource;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.URDialogType;
import com.ur.util.swing.HTML;
import com.ur.view.constants.dev.SafetyMode;

import gui.tools.LanguagePack;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SafetyModeDialogPanel extends URDialogPanel {

  /**
   * Wrap width passed to HTML.maxWidth for the two optional info blocks; the main message label
   * uses a separate fixed width of 400.
   */
  private static final int TEXT_AREA_MAXIMUM_WIDTH = 440;
  /**
   * Kept in the caller's order, because equals compares actions position by position.
   */
  private SafetyDialogAction[] commands;
  private final SafetyMode safetyMode;
  /**
   * Resolved once in the constructor; it feeds the message label as well as equals and hashCode.
   */
  private final String message;


  public SafetyModeDialogPanel(RobotMessage robotMessage, SafetyDialogAction[] commands) {
    super();

    this.safetyMode = robotMessage.safetyMode;
    this.commands = commands;

    // FAULT joins source and text as "source : text", so source "A" and text "B" give "A : B".
    // RECOVERY ignores the message code, and EMERGENCY_STOP passes the code text into a translated
    // prompt. Any other category shows the code text alone.
    SafetyModeCategory safetyModeCategory = SafetyModes.getSafetyModeCategory(safetyMode);
    if (safetyModeCategory == SafetyModeCategory.FAULT) {
      message = robotMessage.getSourceString() + " : " + robotMessage.getStringForMessageCode();
    } else if (safetyModeCategory == SafetyModeCategory.RECOVERY) {
      message = LanguagePack.getTextResource().robotInRecoveryMode();
    } else if (safetyModeCategory == SafetyModeCategory.EMERGENCY_STOP) {
      message = LanguagePack.getTextResource().popupEmergencyStoppedToproceed(robotMessage.getStringForMessageCode());
    } else {
      message = robotMessage.getStringForMessageCode();
    }
    // Must come after message is assigned, since initComponents puts message into the label.
    initComponents(robotMessage, commands);
  }


  public SafetyMode getSafetyMode() {
    return safetyMode;
  }

  private void initComponents(RobotMessage robotMessage, SafetyDialogAction[] commands) {
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JLabel title = new JLabel();
    JLabel warning = new JLabel();
    JLabel securityStopReasonLabel = new JLabel();

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // SECURITY STOP AND ALL THE ICONS
    Icon icon;

    // PROTECTIVE_STOP and RECOVERY share the warning icon, and any category without a case gets a
    // blank icon.
    switch(SafetyModes.getSafetyModeCategory(safetyMode)) {
      case PROTECTIVE_STOP:
        icon = ImageResource.metalWarning();
        break;
      case RECOVERY:
        icon = ImageResource.metalWarning();
        break;
      case EMERGENCY_STOP:
        icon = ImageResource.emergencyStopSymbol50x50();
        break;
      case VIOLATION:
        icon = ImageResource.cancel();
        break;
      case FAULT:
        icon = ImageResource.formFault32x32();
        break;
      default:
        icon = ImageResource.blank();
    }
    warning.setIcon(icon);

    jPanel3.add(warning);

    // Title text comes from the safety mode itself, not from the category.
    title.setText(com.ur.log.logentry.LanguagePack.getMasterboardSafetyStateText(safetyMode));
    title.setFont(new Font("Dialog", Font.BOLD, 24));
    title.setHorizontalAlignment(SwingConstants.CENTER);

    jPanel3.add(title);

    add(jPanel3);

    // Wrapping in HTML with a maximum width lets the JLabel break long messages onto several
    // lines.
    securityStopReasonLabel.setText(HTML.html(HTML.maxWidth(400,message)));

    jPanel1.add(securityStopReasonLabel);

    add(jPanel1);
    // The order of add calls sets the top-to-bottom order of the rows, and absent optional blocks
    // leave no gap.
    JPanel errorInformationPanel = getErrorInformationPanel(robotMessage, TEXT_AREA_MAXIMUM_WIDTH);
    if (errorInformationPanel != null) {
      add(errorInformationPanel);
    }
    JPanel errorReportInfoPanel = getErrorReportInfoPanel(robotMessage, TEXT_AREA_MAXIMUM_WIDTH);
    if (errorReportInfoPanel != null) {
      add(errorReportInfoPanel);
    }

    // Actions that fail canShow get no button but stay in commands, so they still count in equals
    // and hashCode.
    for (SafetyDialogAction command : commands) {
      if (command.canShow()) {
        jPanel2.add(getButton(command));
      }
    }

    add(jPanel2);
  }

  /**
   * The button's component name comes from the action's "Name" value, and its visible text comes
   * from getText, set after setAction.
   */
  private JButton getButton(SafetyDialogAction action) {
    JButton button = new JButton();
    button.setAction(action);
    button.setName(action.getValue("Name").toString());
    button.setText(action.getText());

    return button;

  }

  /**
   * Shown only when the message has an attachment. The timestamp is the moment the panel is built,
   * formatted to milliseconds, not a time taken from the message.
   */
  private JPanel getErrorReportInfoPanel(RobotMessage robotMessage, int textAreaMaximumWidth) {
    if (robotMessage != null && robotMessage.getAttachment() != null) {
      JPanel errorReportStatusPanel = new JPanel();
      JLabel errorReportStatusLabel = new JLabel();

      String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
      String timeStamp = new SimpleDateFormat(DATE_FORMAT).format(new Date());
      String message = LanguagePack.getTextResource().reportGeneratedInfoLine(timeStamp);

      errorReportStatusLabel.setText(HTML.html(HTML.maxWidth(textAreaMaximumWidth, message)));

      errorReportStatusPanel.add(errorReportStatusLabel);

      return errorReportStatusPanel;
    } else {
      return null;
    }
  }

  /**
   * Returns null when there is no error code or when both texts are dropped. A text that both
   * starts and ends with "!" is left out.
   */
  private static JPanel getErrorInformationPanel(RobotMessage robotMessage, int textAreaMaximumWidth) {
    // Shows the explanation and the suggestion if an error has occurred
    if (robotMessage != null && robotMessage.errorCode != ErrorCode.NO_ERROR ) {
      StringBuilder sb = new StringBuilder();
      String text = com.ur.log.logentry.LanguagePack.getFriendlyMessageCodeExplanation(robotMessage.errorCode.getId(), robotMessage.errorArgument);
      if (!StringUtils.startsAndEndsWith("!", text)) {
        sb.append(HTML.fontBold(LanguagePack.getTextResource().explanation()));
        sb.append(HTML.br());
        sb.append(text);
        sb.append(HTML.br());
      }

      text = com.ur.log.logentry.LanguagePack.getFriendlyMessageCodeSuggestion(robotMessage.errorCode.getId(), robotMessage.errorArgument);
      if (!StringUtils.startsAndEndsWith("!", text)) {
        // A line break separates the suggestion from the explanation only when an explanation was
        // added.
        if (sb.length() > 0) {
          sb.append(HTML.br());

        }
        sb.append(HTML.fontBold(LanguagePack.getTextResource().suggestion()));
        sb.append(HTML.br());
        sb.append(text);
      }

      // Returning null here makes initComponents add no row.
      if (sb.length() == 0) {
        return null;
      }
      JPanel errorDetailsPanel = new JPanel();
      JLabel errorDetailsLabel = new JLabel();

      String htmlWrappedText = HTML.html(HTML.maxWidth(textAreaMaximumWidth,sb.toString()));
      errorDetailsLabel.setText(htmlWrappedText);
      errorDetailsPanel.add(errorDetailsLabel);

      return errorDetailsPanel;
    } else {
      return null;
    }
  }

  /**
   * Different action counts return false before the pairwise loop, which would otherwise index
   * past the shorter array.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof SafetyModeDialogPanel) {
      SafetyModeDialogPanel smd = (SafetyModeDialogPanel) o;

      EqualsBuilder equalsBuilder = new EqualsBuilder()
              .append(message, smd.message)
              .append(safetyMode, smd.safetyMode);

      if (commands.length != smd.commands.length) {
        return false;
      }

      for (int i = 0 ; i < commands.length; i++) {
        equalsBuilder.append(commands[i],smd.commands[i]);
      }

      return equalsBuilder.isEquals();
    } else {
      return false;
    }
  }

  /**
   * Combines the safety mode, each action in order and the message, the same fields equals
   * compares. A null mode or message contributes 0.
   */
  @Override
  public int hashCode() {
    HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
    hashCodeBuilder.append(safetyMode != null ? safetyMode.hashCode() : 0);
    for (SafetyDialogAction action : commands) {
      hashCodeBuilder.append(action.hashCode());
    }
    hashCodeBuilder.append(message != null ? message.hashCode() : 0);
    return hashCodeBuilder.hashCode();
  }

  /**
   * The panel is itself the content handed to the dialog framework.
   */
  @Override
  public JPanel getPanel() {
    return this;
  }

  @Override
  public URDialogType getDialogType() {
    return URDialogType.SAFETY_MODE;
  }
}
