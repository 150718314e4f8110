/*
 * Wraps a localized text bundle and builds confirmation dialog messages from it. Each method takes
 * its title, description, confirm label and cancel label from the bundle in that fixed order and
 * returns a new message on every call.
 */
package gui.tools;

import com.ur.i18n.TextResource;
import com.ur.swing.dialog.ConfirmationMessage;

public class ConfirmationMessageProvider {
  private final TextResource textBundle;

  public ConfirmationMessageProvider(final TextResource textBundle) {
    this.textBundle = textBundle;
  }

  /**
   * The bundle's description call takes the robot name first and the file name second, the reverse
   * of this method's parameter order.
   */
  public ConfirmationMessage confirmSetDefaultInstallationOrUseItForNow(String fileName, String robotName) {
    return new ConfirmationMessage(
        textBundle.confirmSetDefaultInstallationForProgramTitle(),
        textBundle.confirmSetDefaultInstallationOrUseItForNowDescription(robotName, fileName),
        textBundle.confirmSetDefaultInstallationForProgramAction(),
        textBundle.cancelSetDefaultInstallationForProgramAction());
  }

  /**
   * Shares its title, explanation and cancel label with the create variant below and differs only
   * in the confirm label.
   */
  public ConfirmationMessage confirmUnsavedInstallationChangesOnLoad() {
    return new ConfirmationMessage(
        textBundle.confirmUnsavedInstallationChangesTitle(),
        textBundle.confirmUnsavedInstallationChangesExplanation(),
        textBundle.confirmUnsavedInstallationChangesLoadAction(),
        textBundle.Cancel()
    );
  }

  public ConfirmationMessage confirmUnsavedInstallationChangesOnCreate() {
    return new ConfirmationMessage(
        textBundle.confirmUnsavedInstallationChangesTitle(),
        textBundle.confirmUnsavedInstallationChangesExplanation(),
        textBundle.confirmUnsavedInstallationChangesCreateAction(),
        textBundle.Cancel()
    );
  }

  /**
   * Unlike the unsaved-changes messages, the cancel label here comes from its own bundle entry
   * rather than the shared Cancel text.
   */
  public ConfirmationMessage confirmApplySafetySettingsOrCancel() {
    return new ConfirmationMessage(
        textBundle.confirmApplySafetySettingsOrCancelTitle(),
        textBundle.confirmApplySafetySettingsOrCancelExplanation(),
        textBundle.confirmApplySafetySettingsOrCancelAction(),
        textBundle.confirmApplySafetySettingsOrCancelCancel());
  }
}
