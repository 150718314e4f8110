/*
 * Declares one method per text, and a text that names a file, a value or a unit takes that value
 * as a parameter. TextResourceImpl reads each text from a ResourceBundle and keeps an English
 * default for a missing key. It fills each parameter into a placeholder written {name}, or
 * {name:int}, {name:long} or {name:double} for numbers. Unlike CommandNamesResource and
 * EnumsResource, this interface declares no contains or getKeys, so get is its only raw key
 * lookup.
 */
package com.ur.i18n;

/**
 * Translated texts of the screens and dialogs. Texts that take arguments have them filled in.
 */
public interface TextResource {

	String About();

	String AddAction();

	String AddUntil();

	String AddUntilDistanceWarning();

	String AddUntilExpressionWarning();

	String AddUntilIOWarning();

	String AddUntilReachedWarning();

	String AddUntilWarning();

	String Cancel();

	String CancelKeepAsking();

	/**
	 * In TextResourceImpl the untilType string replaces every {untilType} in the template; a null
	 * argument shows as the text null.
	 */
	String CannotAddUntilNode(String untilType);

	String CannotSuppressNode();

	String Clear();

	String Close();

	String StopProgram();

	String Continue();

	String OK();

	/**
	 * The year range arrives as ready text; no date or number formatting happens on this side.
	 */
	String CopyrightNotice(String yearRange);

	String Delete();

	String Distance();

	String Edit();

	String Error();

	String Features();

	String Joggable();

	String Message();

	/**
	 * The pulse time arrives as a preformatted string, so number format and unit are the caller's
	 * choice.
	 */
	String MinimumPulseValue(String minimumPulseTime);

	String Next();

	String No();

	String NoDoNotConvertProgram();

	String None();

	String Off();

	String On();

	/**
	 * The patent number is inserted exactly as passed, with no formatting.
	 */
	String PatentNotice(String patentNumber);

	String Previous();

	String RemoveAction();

	String Rename();

	String ResetTimer();

	String ShowWaypoints();

	String StartTimer();

	String StopTimer();

	String Suppress();

	String Unsaved();

	String Until();

	String UntilDistance();

	String UntilExpression();

	String UntilLongDescription();

	String UntilReached();

	String UntilReachedWaypointSuppressed();

	String UntilStopCondition();

	String Value();

	String Variable();

	String Variables();

	String Version();

	String View();

	String Warning();

	String Yes();

	String YesConvertProgram();

	/**
	 * nodeName fills {nodeName}; removeNode takes the same kind of argument for the opposite
	 * action.
	 */
	String addNode(String nodeName);

	String afterSelected();

	String alreadyOpen();

	String anUnexpectedErrorOccurredExplanation();

	String anUnexpectedErrorOccurredSuggestion();

	String backupToUsbErrorTitle();

	String beforeSelected();

	String intoSelected();

	String canOnlyAddCasesToSwitchNode();

	String cancelSetDefaultInstallationForProgramAction();

	String cannotInsertNodeHere();

	String cannotLoadSubProgram();

	/**
	 * TextResourceImpl runs the file name through Matcher.quoteReplacement, so characters such as
	 * '$' or a backslash appear literally in the message.
	 */
	String cannotPerformLoad(String fileName);

	/**
	 * TextResourceImpl prints the int in plain decimal through string concatenation, so 12 shows
	 * as 12 and -1 as -1, with no grouping separators.
	 */
	String caseIsAlreadyTaken(int caseValue);

	String caseNumber();

	String changeThisPoint();

	String changeThisPosition();

	String chooseADifferentNameForTheSubProgram();

	String clearExpression();

	String clearSubprogram();

	String commandCallSubroutine();

	String commandDirection();

	String commandFolder();

	String commandInitialVariableValues();

	String commandPallet();

	String commandSafeHome();

	String commandSequenceAfterEnd(String sequenceName);

	String commandSequenceBeforeFirstPoint(String sequenceName);

	String commandSequenceBeforeProgramStart();

	String commandSubprogram();

	String commandSwitch();

	String confirmApplySafetySettingsOrCancelAction();

	String confirmApplySafetySettingsOrCancelCancel();

	String confirmApplySafetySettingsOrCancelExplanation();

	String confirmApplySafetySettingsOrCancelTitle();

	String confirmChangeMotionAction();

	String confirmChangeMotionExplanation();

	String confirmChangeMotionTitle();

	String confirmClearSubProgramAction();

	/**
	 * The file name is quoted for the replacement, as in the other fileName texts.
	 */
	String confirmClearSubProgramExplanation(String fileName);

	String confirmClearSubProgramTitle();

	String confirmCorrectProgramWaypointsAction();

	String confirmCorrectProgramWaypointsExplanation();

	String confirmCorrectProgramWaypointsTitle();

	String confirmDeleteAdvancedSettingsAction();

	String confirmDeleteAdvancedSettingsExplanation();

	String confirmDeleteAdvancedSettingsTitle();

	String confirmForwardKinemeticConversionExplanation();

	String confirmForwardMissingKinemeticConversionExplanation();

	String confirmForwardNotLinearaizedKinemeticConversionExplanation();

	String confirmKinemeticConversionAction();

	String confirmKinemeticConversionTitle();

	String confirmLinearizedKinemeticInverseConversionExplanation();

	String confirmLoadSubProgramAction();

	/**
	 * Same quoted {fileName} handling as confirmClearSubProgramExplanation, under a separate key.
	 */
	String confirmLoadSubProgramExplanation(String fileName);

	String confirmLoadSubProgramTitle();

	String confirmOverwriteFileAction();

	String confirmOverwriteFileExplanation(String fileName);

	String confirmOverwriteFileTitle();

	String confirmRoughKinemeticInverseConversionExplanation();

	String confirmSetDefaultInstallationForProgramAction();

	String confirmSetDefaultInstallationForProgramTitle();

	/**
	 * In TextResourceImpl, robotName is filled before fileName, and only fileName goes through
	 * quoteReplacement.
	 */
	String confirmSetDefaultInstallationOrUseItForNowDescription(String robotName, String fileName);

	String confirmUnsavedInstallationChangesCreateAction();

	String confirmUnsavedInstallationChangesExplanation();

	String confirmUnsavedInstallationChangesLoadAction();

	String confirmUnsavedInstallationChangesTitle();

	String continueWithoutSaving();

	String controllerIsNotConnected();

	String couldNotRemoveNode();

	/**
	 * The file name is quoted for the replacement, so path separators stay literal.
	 */
	String couldNotSaveFile(String fileName);

	String couldNotSaveInstallationVariables(String fileName);

	/**
	 * Takes a full path rather than a bare name; it is quoted in the same way as the fileName
	 * arguments.
	 */
	String couldNotSaveProgramFileExplanation(String programFilePath);

	String createNew();

	String ensureSelectedSaveDirectoryExists();

	String errorChecksumFailedWhenLoadingSafetySettingsExplanation();

	String errorChecksumFailedWhenLoadingSafetySettingsTitle();

	/**
	 * The two ints and the unit are filled in the order minDistance, maxDistance, unit; the unit
	 * is a string, so the caller passes the symbol.
	 */
	String errorDistanceValueRange(int minDistance, int maxDistance, String unit);

	String errorGuiFaultFromMismatch();

	String errorParseerror();

	/**
	 * The bounds are strings, so unlike errorDistanceValueRange the caller decides decimals and
	 * format.
	 */
	String errorValueRange(String minimum, String maximum, String unit);

	String explanation();

	String hideFolderProgramTree();

	String hideSubprogramTree();

	String ifFileWasStoredOnExternalDeviceSuggestion();

	String illegalName();

	String illegalVariableName();

	String inProgress();

	String initVariableCannotHaveChildNodes();

	String installationFile();

	String installationLoading();

	String installationNotFoundAutomaticModePopupDescription();

	String installationNotFoundManualModePopupDescription();

	String installationNotFoundPopupHeader();

	String installationTabInstallationVariables();

	String installationTabVariables();

	/**
	 * The file name is quoted for the replacement in TextResourceImpl.
	 */
	String invalidProgram(String fileName);

	String jointBackdriveMode();

	String jointBootingMode();

	String jointBootloaderMode();

	String jointBrakeReleaseMode();

	String jointCalibrationMode();

	String jointFaultMode();

	String jointIdleMode();

	String jointModeUnknown();

	String jointMotorInitialisationMode();

	String jointNotRespondingMode();

	String jointPartDCalibrationErrorMode();

	/**
	 * Both file names are quoted by TextResourceImpl and appear wherever the template places them.
	 */
	String jointPositionLimitsInDefaultInstallationIncompatibleWithRobotTypeExplanation(String defaultRobotFileName, String backupRobotFileName);

	String jointPositionLimitsIncompatibleWithRobotTypeExplanation();

	String jointPositionLimitsIncompatibleWithRobotTypeTitle();

	String jointPositionsVerifedFromGraphics();

	String jointPowerOffMode();

	String jointRunningMode();

	String keepSubprogramFileUpdatedWithThisProgram();

	String kinematicsHasChanged();

	String lastSaved();

	String legalNotice();

	String legalTab();

	String loadFile();

	String loadProgram();

	String loopAlways();

	String modbusClient();

	String modifyPlaneFeature();

	String moveRobotHere();

	String nameIsAlreadyUsed();

	String noController();

	String noFileSelected();

	String notANumber();

	/**
	 * The placeholder opens the default template, so the sentence begins with the file name.
	 */
	String notAProgram(String fileName);

	String notAnInstallationFile();

	String notConnectedToControllerPleaseRestartController();

	/**
	 * The direction string fills {direction}; for example, a caller passing X gets a text about
	 * direction X.
	 */
	String patternItemCount(String direction);

	String placeholderFunction();

	String placeholderPose();

	String placeholderUnnamed();

	String placeholderVariable();

	String planeTeachFinalise();

	String planeTeachFirstPointDescription();

	String planeTeachFirstPointTitle();

	String planeTeachIntroDescription();

	String planeTeachIntroTitle();

	String planeTeachSecondPointDescription();

	String planeTeachSecondPointTitle();

	String planeTeachThirdPointDescription();

	String planeTeachThirdPointTitle();

	String planeTeachTitle();

	String pleaseEnterTextToBeDisplayedInTheProgramTree();

	/**
	 * The reason string is inserted in the middle of the sentence, exactly as passed.
	 */
	String popupEmergencyStoppedToproceed(String reason);

	String programKinematicsConversion();

	String programKinematicsConversionDone();

	String programKinematicsConversionNotDone();

	String programNotCompleteMessage();

	String programNotCompleteSuggestion();

	String programNotCompleteTitle();

	String reloadProgramSuggestion();

	/**
	 * Mirror of addNode under its own key.
	 */
	String removeNode(String nodeName);

	String removeThisSwitchCase();

	/**
	 * The timestamp comes in as preformatted text; no time formatting happens in TextResourceImpl.
	 */
	String reportGeneratedInfoLine(String timeStamp);

	String reportNotAvailable();

	String resetToDefaults();

	/**
	 * The distance is a String already formatted by the caller; the unit follows it after a space
	 * in the default template.
	 */
	String retractOnContact(String distance, String unit);

	/**
	 * The file name is quoted for the replacement.
	 */
	String robotFileNotFound(String fileName);

	String robotInRecoveryMode();

	String robotIsReplaced();

	String robotPositionVerificationTitle();

	String robotPositionVerifiedAction();

	String robotPositionVerifiedCancel();

	String safeHomeNotEnabled();

	String safeHomePosition();

	String saveChanges();

	String saveLog();

	String saveProgram();

	String saveProgramAs();

	String saveSubprogram();

	String selfReference();

	String setThisPoint();

	String setToValueFromPreviousRun();

	String sharedParameters();

	String showAxes();

	/**
	 * The program name fills {programName}, exactly as passed.
	 */
	String singleStepNotPossibleUntilProgramIsFullyDefined(String programName);

	String smoothTransitionAffectedDescription();

	String smoothTransitionDescription();

	String smoothTransitionHardTransition();

	String smoothTransitionInfoSafetyDescription();

	String smoothTransitionSafetySystemDescriptionG3();

	String smoothTransitionSafetySystemDescriptionG5();

	String smoothTransitionSoftTransition();

	String smoothTransitionTime();

	String smoothTransitionTitle();

	String smoothTransitionVelocity();

	String specialProgramSequenceAfterTheLastPoint();

	String specialProgramSequenceBeforeTheFirstPoint();

	/**
	 * The two strings are filled one after the other into separate placeholders.
	 */
	String startingProgramLogMessage(String programPath, String changeInfo);

	String stopAfterXxx();

	String stopWhenXxx();

	String subProgramIsAlreadyLoaded();

	/**
	 * The message and its suggestion below take the same file name; each is quoted and each falls
	 * back to English on its own.
	 */
	String subprogramContainsASubProgramCall(String fileName);

	String subprogramContainsASubProgramCallSuggestion(String fileName);

	String subprogramFile();

	String suggestion();

	String tabSetup();

	/**
	 * Uses the same {caseValue:int} placeholder form as caseIsAlreadyTaken.
	 */
	String theCaseGivenHasAlreadyBeenDefined(int caseValue);

	String theNameIsTheSameAsTheCurrentProgram();

	String tokenAnalogInputAbbrev();

	String tokenInputAbbrev();

	String tokenOutputAbbrev();

	String toolAcceleration();

	String toolContact();

	String toolSpeed();

	String unableToSaveProgram();

	String unableToSaveScriptFile();

	/**
	 * The expression is quoted by TextResourceImpl, so script text containing '$' stays as typed.
	 */
	String undefinedexpressionMessage(String expression);

	String undefinedexpressionSuggestion();

	String undefinedexpressionTitle();

	String unitMa();

	String unitVolts();

	String untilIO();

	String untilIOAnalogInput();

	String untilIODigitalInput();

	String untilRetractOnContact();

	String untilToolContact();

	/**
	 * maxSpeed is a double; TextResourceImpl prints it with Double.toString, so 100 becomes 100.0.
	 */
	String untilToolContactInfo(double maxSpeed, String unit);

	String urSoftwareversion();

	String urcapFeatures();

	String usbDriveNotFound();

	String usbDriveNotFoundSuggestion();

	String valueIsNotValid();

	/**
	 * The variable name fills {variableName}; variablePrefersToKeepValueFromLastRun uses the same
	 * token.
	 */
	String variableHasNoInitialValue(String variableName);

	String variableNameAlreadyExists();

	String variablePrefersToKeepValueFromLastRun(String variableName);

	String warningSinglestepFailed();

	/**
	 * The parameters come in the order minimum, unit, maximum; in the default text the unit
	 * follows each number.
	 */
	String wholeNumberOutOfRange(long minimum, String unit, long maximum);

	String worldFeature();

	/**
	 * Deprecated. TextResourceImpl returns the raw entry for any key, or the key between
	 * exclamation marks when the lookup fails, with no English default and no placeholder filling.
	 */
	@Deprecated
	String get(String key);
}
