package gui.tools;

import com.ur.i18n.TextResource;
import com.ur.lang.StringUtils;
import com.ur.swing.dialog.ErrorMessage;

import javax.inject.Inject;

/**
 * Builds localized error messages as a title, a message and an optional suggestion. Most file
 * names are shortened with truncateFileNameIfNecessary before they are put into the text.
 */
public class ErrorMessageProvider {
  /**
   * These limits apply only in truncateFileNameIfNecessary. The extension limit counts the leading
   * dot.
   */
  private static final int MAX_FILE_NAME_LENGTH = 70;
  private static final int MAX_EXTENSION_LENGTH = 20;
  private final TextResource textBundle;

  @Inject
  public ErrorMessageProvider(final TextResource textBundle) {
    this.textBundle = textBundle;
  }

  public ErrorMessage subProgramHasSameNameAsProgram() {
    return new ErrorMessage(
        textBundle.selfReference(),
        textBundle.theNameIsTheSameAsTheCurrentProgram(),
        textBundle.chooseADifferentNameForTheSubProgram()
    );
  }

  public ErrorMessage subProgramNameIsNotUnique() {
    return new ErrorMessage(
        textBundle.illegalName(), textBundle.nameIsAlreadyUsed());
  }

  public ErrorMessage subProgramIsAlreadyLoaded() {
    return new ErrorMessage(
        textBundle.alreadyOpen(),
        textBundle.subProgramIsAlreadyLoaded());
  }

  public ErrorMessage subProgramContainsSubProgram(final String fileName) {
    return new ErrorMessage(
        textBundle.cannotLoadSubProgram(),
        textBundle.subprogramContainsASubProgramCall(fileName),
        textBundle.subprogramContainsASubProgramCallSuggestion(fileName)
    );
  }

  // Title: e.g. "Input setup error"
  // Message: e.g. "ERR_INPUT_LIMIT_EXCEEDED"
  // Explanation: e.g. "A program has required too many inputs, so execution has stopped."
  // Suggestion: e.g. "This problem is only expected when using development code running on the robot controller."
  public ErrorMessage errorMessageFromController(final int messageCode, final int messageArgument) {
    // These texts come from the static LanguagePack, not the injected bundle. They follow whatever
    // language was last set there.
    final String title = LanguagePack.getMessageCode(messageCode, messageArgument);
    final String message = LanguagePack.getMessageCodeArgument(messageCode, messageArgument);
    final String explanation = LanguagePack.getFriendlyMessageCodeExplanation(messageCode, messageArgument);
    final String suggestion = LanguagePack.getFriendlyMessageCodeSuggestion(messageCode, messageArgument);
    // A text that both starts and ends with "!" is treated as having no translation. The dialog
    // then falls back to the raw message text and skips the suggestion without checking it.
    if (StringUtils.startsAndEndsWith("!", explanation)) {
      return new ErrorMessage(title, message);
    }
    // The explanation is present but the suggestion is not, so only the explanation is shown.
    if (StringUtils.startsAndEndsWith("!", suggestion)) {
      return new ErrorMessage(title, explanation);
    }
    return new ErrorMessage(title, explanation, suggestion);
  }

  // Title: Installation loading
  // Message: Not a recognized installation file.
  public ErrorMessage notARecognizedInstallationFile() {
    return new ErrorMessage(
        textBundle.installationLoading(),
        textBundle.notAnInstallationFile());
  }

  // Title: Installation file
  // Message: Could not save file '[truncatedFileName].installation'.
  // Suggestion: Ensure the selected save directory exists on the
  // user's machine.
  public ErrorMessage unableToSaveInstallationFile(final String originalFileName) {
    final String truncatedFileName = truncateFileNameIfNecessary(originalFileName);
    return new ErrorMessage(
        textBundle.installationFile(),
        textBundle.couldNotSaveFile(truncatedFileName),
        textBundle.ensureSelectedSaveDirectoryExists());
  }

  // Title: Installation Variables
  // Message: Could not save Installation Variables: '[fileName].installation'.
  // Suggestion: Ensure the selected save directory exists on the
  // user's machine.
  public ErrorMessage unableToSaveInstallationVariables(final String originalFileName) {
    // Unlike the other save errors, this file name is not truncated.
    return new ErrorMessage(
        textBundle.installationTabInstallationVariables(),
        textBundle.couldNotSaveInstallationVariables(originalFileName),
        textBundle.ensureSelectedSaveDirectoryExists());
  }

  // Title: Unable to save program
  // Message: Could not save the program file '<program.urp>' to the
  // specified location.
  // Suggestion: Ensure the selected save directory exists on the user's
  // machine.
  public ErrorMessage unableToSaveProgram(final String programFilePath) {
    return new ErrorMessage(textBundle.unableToSaveProgram(),
        textBundle.couldNotSaveProgramFileExplanation(programFilePath),
        textBundle.ensureSelectedSaveDirectoryExists());
  }

  // Title: Unable to save script file
  // Message: Could not save file '<script.script>'
  // Suggestion: Ensure the selected save directory exists on the user's
  // machine.
  public ErrorMessage unableToSaveScriptFile(final String originalFileName) {
    return new ErrorMessage(
        textBundle.unableToSaveScriptFile(),
        textBundle.couldNotSaveFile(truncateFileNameIfNecessary(originalFileName)),
        textBundle.ensureSelectedSaveDirectoryExists());
  }

  /**
   * The title is used as given and is not looked up in the bundle.
   */
  public ErrorMessage fatalUnknownException(String title) {
    return new ErrorMessage(
        title,
        textBundle.anUnexpectedErrorOccurredExplanation(),
        textBundle.anUnexpectedErrorOccurredSuggestion());
  }

  /**
   * Title: Error
   * Message: Unable to connect to the remote controller. Please re-start remote controller.
   */
  public ErrorMessage controllerIsCurrentlyNotRunning() {
    return new ErrorMessage(textBundle.Error(),
        textBundle.notConnectedToControllerPleaseRestartController());
  }

  /**
   * Title: Backup USB error
   * Message: USB drive not accessible. If the USB drive was attached before you turned on the power, you need to
   * attach the USB drive to the robot and power cycle the robot.
   */
  public ErrorMessage usbDriveNotFound() {
    return new ErrorMessage(textBundle.backupToUsbErrorTitle(), textBundle.usbDriveNotFound(),
        textBundle.usbDriveNotFoundSuggestion());
  }

  /**
   * Title: Installation loading. Message: robot file not found. Suggestion: if the file was stored on an external
   * device (e.g. USB), ensure it is connected.
   */
  public ErrorMessage unableToFindRobotInstallation(final String fileName) {
    return new ErrorMessage(textBundle.installationLoading(),
        textBundle.robotFileNotFound(truncateFileNameIfNecessary(fileName)),
        textBundle.ifFileWasStoredOnExternalDeviceSuggestion());
  }

  /**
   * The caller's text is shown unchanged under a localized title.
   */
  public ErrorMessage validationError(String errorMessage) {
    return new ErrorMessage(textBundle.valueIsNotValid(), errorMessage);
  }

  // Title: "Unable to run program"
  // Description: "Incomplete Program Actions need to be either completed or removed before running."
  // Suggestion: "Replace the red X marks with an appropriate action or waypoint."
  public ErrorMessage unableToRunIncompleteProgram() {
    return new ErrorMessage(textBundle.programNotCompleteTitle(),
        textBundle.programNotCompleteMessage(),
        textBundle.programNotCompleteSuggestion());
  }

  // Title: "Undefined Expression"
  // Description: "[Expression] is an undefined expression and can't be used here."
  // Suggestion: "Choose a different expression."
  public ErrorMessage undefinedExpression(final String expressionParameterName) {
    return new ErrorMessage(
        textBundle.undefinedexpressionTitle(),
        textBundle.undefinedexpressionMessage(expressionParameterName),
        textBundle.undefinedexpressionSuggestion());
  }

  // Title: Load program
  // Message: Invalid program [insert program name here]
  public ErrorMessage invalidProgram(final String programFileName) {
    final String truncatedFileName = truncateFileNameIfNecessary(programFileName);
    return new ErrorMessage(
        textBundle.loadProgram(),
        textBundle.invalidProgram(truncatedFileName));
  }

  // Title: "Load program"
  // Message: "Cannot load [program]"
  public ErrorMessage cannotLoadProgram(final String programFileName) {
    final String truncatedFileName = truncateFileNameIfNecessary(programFileName);
    return new ErrorMessage(
        textBundle.loadProgram(),
        textBundle.cannotPerformLoad(truncatedFileName));
  }

  // Title: "Load program"
  // Message: "Cannot load [program]"
  // Explanation: "Controller is not connected"
  public ErrorMessage cannotLoadProgramControllerNotConnected(final String programFileName) {
    final String truncatedFileName = truncateFileNameIfNecessary(programFileName);
    return new ErrorMessage(
        textBundle.loadProgram(),
        textBundle.cannotPerformLoad(truncatedFileName),
        textBundle.controllerIsNotConnected());
  }

  public ErrorMessage notAProgram(final String filename) {
    final String truncatedFileName = truncateFileNameIfNecessary(filename);
    return new ErrorMessage(
        textBundle.loadProgram(),
        textBundle.notAProgram(truncatedFileName));
  }

  // Title: "Error in checksum"
  // Message : "Installation restored to last Default Installation.  Failed to complete the robot install after restoring safety settings."
  public ErrorMessage checksumFailedWhenLoadingSafetySettings() {
    return new ErrorMessage(textBundle.errorChecksumFailedWhenLoadingSafetySettingsTitle(),
        textBundle.errorChecksumFailedWhenLoadingSafetySettingsExplanation());
  }

  /**
   * Creates a simple error notification where the title is "GUI Fault from mismatch"
   *
   * @param description the full description of the error
   */
  public ErrorMessage guiFaultFromSystem(final String description) {
    return new ErrorMessage(textBundle.errorGuiFaultFromMismatch(), description);
  }

  public ErrorMessage jointPositionLimitsIncompatibleWithRobotType() {
    return new ErrorMessage(textBundle.jointPositionLimitsIncompatibleWithRobotTypeTitle(),
        textBundle.jointPositionLimitsIncompatibleWithRobotTypeExplanation());
  }

  /**
   * This variant names the default and backup robot files in its explanation. Neither name is
   * truncated.
   */
  public ErrorMessage jointPositionLimitsIncompatibleWithRobotType(final String originalDefaultRobotFileName,
                                                                   final String originalBackupRobotFileName) {
    return new ErrorMessage(
        textBundle.jointPositionLimitsIncompatibleWithRobotTypeTitle(),
        textBundle.jointPositionLimitsInDefaultInstallationIncompatibleWithRobotTypeExplanation(
            originalDefaultRobotFileName,
            originalBackupRobotFileName));
  }

  /**
   * Names of up to 70 characters are returned unchanged. A null name throws NullPointerException.
   */
  public static String truncateFileNameIfNecessary(final String originalFileName) {
    if (originalFileName.length() > MAX_FILE_NAME_LENGTH) {
      // The first 70 characters are kept and "..." is added. The extension is appended again after
      // this, even if those 70 characters already contain part of it.
      String truncatedFileName = originalFileName.substring(0, MAX_FILE_NAME_LENGTH) + "...";
      if (originalFileName.contains(".")) {
        // The extension runs from the last dot to the end and includes the dot. For an
        // 80-character name ending in ".urp", the result is 70 characters + "..." + ".urp", 77
        // characters in all.
        final String extension = originalFileName.substring(originalFileName.lastIndexOf("."));
        if (extension.length() > MAX_EXTENSION_LENGTH) {
          // An extension longer than 20 characters is cut to 20 and followed by "...". The longest
          // possible result is 70 + 3 + 20 + 3 = 96 characters.
          truncatedFileName += extension.substring(0, MAX_EXTENSION_LENGTH) + "...";
        } else {
          truncatedFileName += extension;
        }
      }
      return truncatedFileName;
    } else {
      return originalFileName;
    }
  }
}
