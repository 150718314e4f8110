/*
 * Serves the text getters of TextResource from one ResourceBundle, loaded in the constructor for
 * the locale the LocaleProvider reports at that moment. Each plain getter first sets its English
 * default, then overwrites it with the bundle entry whose key is spelled like the method's name.
 * Any exception from that lookup is swallowed, so the default survives. Getters with arguments
 * then run a second guarded step that swaps placeholders such as {fileName} or {caseValue:int} for
 * the argument text with String.replaceAll. The deprecated get(String) is the one getter with no
 * English fallback and no placeholder step.
 */
package com.ur.i18n.impl;

import com.ur.i18n.TextResource;
import com.ur.lang.resources.LocaleProvider;
import com.ur.lang.resources.UTF8Control;

import java.util.ResourceBundle;
import java.util.regex.Matcher;

/**
 * Translation for the texts of the screens and dialogs. Every getter falls back to its English
 * text when the bundle has no entry for its key.
 */
public class TextResourceImpl implements TextResource {

	/**
	 * Base name handed to ResourceBundle.getBundle. getString also searches the loaded bundle's
	 * parent chain before it throws, so a key missing from a language file can still come from a
	 * parent bundle before the hard-coded English is used.
	 */
	private final String fileName = "i18n/text/ur_gui_text";
	/**
	 * Assigned once and never replaced, so the language of every text is fixed when this object is
	 * built; a later locale change needs a new TextResourceImpl.
	 */
	private final ResourceBundle resource;

	/**
	 * If getBundle finds no bundle for the base name, it throws MissingResourceException, which is
	 * not caught here, so construction fails rather than falling back to English everywhere.
	 */
	public TextResourceImpl(LocaleProvider localeProvider) {
		// UTF8Control is passed as the ResourceBundle.Control, which governs how the bundle files
		// for the locale are located and read.
		resource = ResourceBundle.getBundle(fileName, localeProvider.getLocale(), new UTF8Control());
	}

	/**
	 * The default is assigned before the try, so a MissingResourceException for an absent key, a
	 * ClassCastException for a non-string entry or any other failure in getString leaves the
	 * English text as the result. The same pattern repeats in each plain getter below.
	 */
	@Override
	@SuppressWarnings("unused")
	public String About() {
		String value = "About";
		try{
			value = this.resource.getString("About");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * A bundle entry that is present but empty is returned as the empty string, because only an
	 * exception brings back the default.
	 */
	@Override
	@SuppressWarnings("unused")
	public String AddAction() {
		String value = "Add Action";
		try{
			value = this.resource.getString("AddAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Plain getter: the result is exactly the bundle entry or the default, with no trimming and no
	 * placeholder handling.
	 */
	@Override
	@SuppressWarnings("unused")
	public String AddUntil() {
		String value = "Add Until";
		try{
			value = this.resource.getString("AddUntil");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * First of five AddUntil*Warning getters that differ only in key and default, so each Until
	 * kind can be translated separately.
	 */
	@Override
	@SuppressWarnings("unused")
	public String AddUntilDistanceWarning() {
		String value = "A distance Until can only be added to a direction.";
		try{
			value = this.resource.getString("AddUntilDistanceWarning");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Only supplies the message; nothing here checks where an Until is being added.
	 */
	@Override
	@SuppressWarnings("unused")
	public String AddUntilExpressionWarning() {
		String value = "An expression Until can only be added to a direction or a waypoint.";
		try{
			value = this.resource.getString("AddUntilExpressionWarning");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Read independently of the expression variant above, so one can be translated while the other
	 * stays in English.
	 */
	@Override
	@SuppressWarnings("unused")
	public String AddUntilIOWarning() {
		String value = "An I/O Until can only be added to a direction or a waypoint.";
		try{
			value = this.resource.getString("AddUntilIOWarning");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * A bundle that lacks only this key still shows its other translations, since each getter
	 * fails on its own.
	 */
	@Override
	@SuppressWarnings("unused")
	public String AddUntilReachedWarning() {
		String value = "A reached waypoint Until can only be added to a waypoint.";
		try{
			value = this.resource.getString("AddUntilReachedWarning");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The generic message of the group, with no Until kind in its text.
	 */
	@Override
	@SuppressWarnings("unused")
	public String AddUntilWarning() {
		String value = "An Until cannot be added here.";
		try{
			value = this.resource.getString("AddUntilWarning");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Shares no key with CancelKeepAsking, confirmApplySafetySettingsOrCancelCancel or
	 * robotPositionVerifiedCancel, so translating this label leaves those unchanged.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Cancel() {
		String value = "Cancel";
		try{
			value = this.resource.getString("Cancel");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Kept apart from Cancel, so the longer label carries its own translation.
	 */
	@Override
	@SuppressWarnings("unused")
	public String CancelKeepAsking() {
		String value = "Cancel, keep asking";
		try{
			value = this.resource.getString("CancelKeepAsking");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Two guarded steps: the lookup picks the template, then the placeholder step fills it, so a
	 * translated template still receives the argument. Example: untilType "I/O" gives "Only one
	 * I/O Until can be added here."
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String CannotAddUntilNode(String untilType) {
		String value = "Only one {untilType} Until can be added here.";
		try{
			value = this.resource.getString("CannotAddUntilNode");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		// Kept in its own try, so a failure while replacing returns the looked-up template with
		// its placeholder still in it, instead of dropping back to the English default.
		try{
			// The braces are escaped because '{' opens a quantifier in a regular expression;
			// replaceAll changes every occurrence, and ""+untilType turns a null argument into the
			// text null.
			value = value.replaceAll("\\{untilType\\}", ""+untilType);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Separate key from Suppress, so the sentence and the single word can be translated apart.
	 */
	@Override
	@SuppressWarnings("unused")
	public String CannotSuppressNode() {
		String value = "This node cannot be suppressed.";
		try{
			value = this.resource.getString("CannotSuppressNode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * confirmClearSubProgramAction has the same default but its own key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Clear() {
		String value = "Clear";
		try{
			value = this.resource.getString("Clear");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * getString is called again on every invocation; this class keeps no cache of its own.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Close() {
		String value = "Close";
		try{
			value = this.resource.getString("Close");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * ResourceBundle keys are case sensitive, so a bundle entry named ok would not match this
	 * lookup.
	 */
	@Override
	@SuppressWarnings("unused")
	public String OK() {
		String value = "OK";
		try{
			value = this.resource.getString("OK");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * continueWithoutSaving is a distinct key, not a variant of this one.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Continue() {
		String value = "Continue";
		try{
			value = this.resource.getString("Continue");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Independent of StopTimer and of the program texts; only the key StopProgram is read.
	 */
	@Override
	@SuppressWarnings("unused")
	public String StopProgram() {
		String value = "Stop Program";
		try{
			value = this.resource.getString("StopProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String CopyrightNotice(String yearRange) {
		String value = "Copyright (C) {yearRange}. All rights reserved.";
		try{
			value = this.resource.getString("CopyrightNotice");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		// If a translated template omits {yearRange}, replaceAll finds nothing and the text is
		// returned without the argument.
		try{
			value = value.replaceAll("\\{yearRange\\}", ""+yearRange);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * confirmDeleteAdvancedSettingsAction has the same default under a different key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Delete() {
		String value = "Delete";
		try{
			value = this.resource.getString("Delete");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Read from this class's bundle only; it does not depend on CommandNamesResource, which has
	 * its own Distance getter.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Distance() {
		String value = "Distance";
		try{
			value = this.resource.getString("Distance");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Edit() {
		String value = "Edit";
		try{
			value = this.resource.getString("Edit");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Warning and Message are sibling labels, each under its own key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Error() {
		String value = "Error";
		try{
			value = this.resource.getString("Error");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * urcapFeatures has a different key and default and is not derived from this one.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Features() {
		String value = "Features";
		try{
			value = this.resource.getString("Features");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Joggable() {
		String value = "Joggable";
		try{
			value = this.resource.getString("Joggable");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Message() {
		String value = "Message";
		try{
			value = this.resource.getString("Message");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: minimumPulseTime "0.1 s" fills the default to "The value must be at least 0.1 s.";
	 * this method only inserts the string and does no formatting.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String MinimumPulseValue(String minimumPulseTime) {
		String value = "The value must be at least {minimumPulseTime}.";
		try{
			value = this.resource.getString("MinimumPulseValue");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		// An exception from replaceAll leaves the template with its placeholder, not the English
		// default.
		try{
			value = value.replaceAll("\\{minimumPulseTime\\}", ""+minimumPulseTime);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Previous is the separate counterpart and has its own key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Next() {
		String value = "Next";
		try{
			value = this.resource.getString("Next");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * NoDoNotConvertProgram is a longer, separate label rather than a variant of this one.
	 */
	@Override
	@SuppressWarnings("unused")
	public String No() {
		String value = "No";
		try{
			value = this.resource.getString("No");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Paired with YesConvertProgram; both are read on their own, so one can be translated while
	 * the other stays in English.
	 */
	@Override
	@SuppressWarnings("unused")
	public String NoDoNotConvertProgram() {
		String value = "No, do not convert the program";
		try{
			value = this.resource.getString("NoDoNotConvertProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Only returns the label; it has nothing to do with handling null or empty values.
	 */
	@Override
	@SuppressWarnings("unused")
	public String None() {
		String value = "None";
		try{
			value = this.resource.getString("None");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Paired with On; the two keys fall back independently.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Off() {
		String value = "Off";
		try{
			value = this.resource.getString("Off");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String On() {
		String value = "On";
		try{
			value = this.resource.getString("On");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Fills {patentNumber} with the argument exactly as passed; a null argument shows as null
	 * because of the string concatenation.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String PatentNotice(String patentNumber) {
		String value = "Protected by patent {patentNumber}.";
		try{
			value = this.resource.getString("PatentNotice");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{patentNumber\\}", ""+patentNumber);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Previous() {
		String value = "Previous";
		try{
			value = this.resource.getString("Previous");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Counterpart of AddAction under its own key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String RemoveAction() {
		String value = "Remove Action";
		try{
			value = this.resource.getString("RemoveAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Rename() {
		String value = "Rename";
		try{
			value = this.resource.getString("Rename");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The default is lowercase, as are StartTimer and StopTimer; capitalisation comes from the
	 * bundle entry when one exists.
	 */
	@Override
	@SuppressWarnings("unused")
	public String ResetTimer() {
		String value = "reset";
		try{
			value = this.resource.getString("ResetTimer");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String ShowWaypoints() {
		String value = "Show Waypoints";
		try{
			value = this.resource.getString("ShowWaypoints");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String StartTimer() {
		String value = "start";
		try{
			value = this.resource.getString("StartTimer");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String StopTimer() {
		String value = "stop";
		try{
			value = this.resource.getString("StopTimer");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * CannotSuppressNode and UntilReachedWaypointSuppressed are separate keys and are not built
	 * from this word.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Suppress() {
		String value = "Suppress";
		try{
			value = this.resource.getString("Suppress");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Unsaved() {
		String value = "Unsaved";
		try{
			value = this.resource.getString("Unsaved");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The Until* getters below each read their own key and do not build on this word.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Until() {
		String value = "Until";
		try{
			value = this.resource.getString("Until");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String UntilDistance() {
		String value = "Until distance";
		try{
			value = this.resource.getString("UntilDistance");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String UntilExpression() {
		String value = "Until expression";
		try{
			value = this.resource.getString("UntilExpression");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The bundle entry replaces the whole sentence; no shorter texts are joined to make it.
	 */
	@Override
	@SuppressWarnings("unused")
	public String UntilLongDescription() {
		String value = "The robot stops the move as soon as one of the Until conditions below it is met, and then runs the commands in that Until.";
		try{
			value = this.resource.getString("UntilLongDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String UntilReached() {
		String value = "Until reached";
		try{
			value = this.resource.getString("UntilReached");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Has its own key for the suppressed case rather than UntilReached plus a suffix, so word
	 * order can differ per language.
	 */
	@Override
	@SuppressWarnings("unused")
	public String UntilReachedWaypointSuppressed() {
		String value = "Until reached waypoint (suppressed)";
		try{
			value = this.resource.getString("UntilReachedWaypointSuppressed");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String UntilStopCondition() {
		String value = "Add a stop condition to the move.";
		try{
			value = this.resource.getString("UntilStopCondition");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Value() {
		String value = "Value";
		try{
			value = this.resource.getString("Value");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Variable() {
		String value = "Variable";
		try{
			value = this.resource.getString("Variable");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The plural has its own key and is not derived from Variable; installationTabVariables shares
	 * the default but not the key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Variables() {
		String value = "Variables";
		try{
			value = this.resource.getString("Variables");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * urSoftwareversion is a different key with a different default.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Version() {
		String value = "Version";
		try{
			value = this.resource.getString("Version");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String View() {
		String value = "View";
		try{
			value = this.resource.getString("View");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Warning() {
		String value = "Warning";
		try{
			value = this.resource.getString("Warning");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Yes() {
		String value = "Yes";
		try{
			value = this.resource.getString("Yes");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String YesConvertProgram() {
		String value = "Yes, convert the program";
		try{
			value = this.resource.getString("YesConvertProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: nodeName "Waypoint" gives "Add Waypoint"; the name is inserted as given, with no
	 * case change.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String addNode(String nodeName) {
		String value = "Add {nodeName}";
		try{
			value = this.resource.getString("addNode");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{nodeName\\}", ""+nodeName);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * One of three insert-position labels, with beforeSelected and intoSelected, each under its
	 * own key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String afterSelected() {
		String value = "After selected";
		try{
			value = this.resource.getString("afterSelected");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String alreadyOpen() {
		String value = "Already open";
		try{
			value = this.resource.getString("alreadyOpen");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Paired with anUnexpectedErrorOccurredSuggestion; they are fetched separately, so one may be
	 * translated while the other falls back.
	 */
	@Override
	@SuppressWarnings("unused")
	public String anUnexpectedErrorOccurredExplanation() {
		String value = "An unexpected error occurred.";
		try{
			value = this.resource.getString("anUnexpectedErrorOccurredExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String anUnexpectedErrorOccurredSuggestion() {
		String value = "Save your work and restart the program.";
		try{
			value = this.resource.getString("anUnexpectedErrorOccurredSuggestion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String backupToUsbErrorTitle() {
		String value = "Backup USB error";
		try{
			value = this.resource.getString("backupToUsbErrorTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String beforeSelected() {
		String value = "Before selected";
		try{
			value = this.resource.getString("beforeSelected");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String canOnlyAddCasesToSwitchNode() {
		String value = "Cases can only be added to a Switch.";
		try{
			value = this.resource.getString("canOnlyAddCasesToSwitchNode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Read independently of confirmSetDefaultInstallationForProgramAction, which has a different
	 * default.
	 */
	@Override
	@SuppressWarnings("unused")
	public String cancelSetDefaultInstallationForProgramAction() {
		String value = "Use it for now";
		try{
			value = this.resource.getString("cancelSetDefaultInstallationForProgramAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String cannotInsertNodeHere() {
		String value = "The node cannot be inserted here.";
		try{
			value = this.resource.getString("cannotInsertNodeHere");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String intoSelected() {
		String value = "Into selected";
		try{
			value = this.resource.getString("intoSelected");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String cannotLoadSubProgram() {
		String value = "Cannot load subprogram";
		try{
			value = this.resource.getString("cannotLoadSubProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Matcher.quoteReplacement makes '$' and backslashes in the file name literal, so a name such
	 * as a$1.urp gives "Cannot load a$1.urp" instead of being read as a group reference.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String cannotPerformLoad(String fileName) {
		String value = "Cannot load {fileName}";
		try{
			value = this.resource.getString("cannotPerformLoad");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The placeholder carries a type tag, so the pattern must match {caseValue:int} in full; the
	 * escaped colon is just a colon in a regex. Example: caseValue 3 gives "Case 3 is already
	 * taken.", and -1 gives "Case -1 is already taken."
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String caseIsAlreadyTaken(int caseValue) {
		String value = "Case {caseValue:int} is already taken.";
		try{
			value = this.resource.getString("caseIsAlreadyTaken");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{caseValue\\:int\\}", ""+caseValue);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String caseNumber() {
		String value = "Case number";
		try{
			value = this.resource.getString("caseNumber");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The point and position variants are separate keys with their own defaults.
	 */
	@Override
	@SuppressWarnings("unused")
	public String changeThisPoint() {
		String value = "Change this point";
		try{
			value = this.resource.getString("changeThisPoint");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String changeThisPosition() {
		String value = "Change this position";
		try{
			value = this.resource.getString("changeThisPosition");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String chooseADifferentNameForTheSubProgram() {
		String value = "Choose a different name for the subprogram.";
		try{
			value = this.resource.getString("chooseADifferentNameForTheSubProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String clearExpression() {
		String value = "Clear expression";
		try{
			value = this.resource.getString("clearExpression");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String clearSubprogram() {
		String value = "Clear subprogram";
		try{
			value = this.resource.getString("clearSubprogram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The command* getters return help texts with no arguments; only commandSequenceAfterEnd and
	 * commandSequenceBeforeFirstPoint take a sequence name.
	 */
	@Override
	@SuppressWarnings("unused")
	public String commandCallSubroutine() {
		String value = "Select the subprogram to call.";
		try{
			value = this.resource.getString("commandCallSubroutine");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String commandDirection() {
		String value = "The robot moves the tool in the given direction until one of the Until conditions is met.";
		try{
			value = this.resource.getString("commandDirection");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String commandFolder() {
		String value = "A folder groups commands to make the program easier to read. It has no effect on how the program runs.";
		try{
			value = this.resource.getString("commandFolder");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String commandInitialVariableValues() {
		String value = "Set the values that the variables have when the program starts.";
		try{
			value = this.resource.getString("commandInitialVariableValues");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String commandPallet() {
		String value = "Repeat a sequence of commands for each position of a pattern, for example to stack or unstack items on a pallet.";
		try{
			value = this.resource.getString("commandPallet");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String commandSafeHome() {
		String value = "Moves the robot to the safe home position set in the installation.";
		try{
			value = this.resource.getString("commandSafeHome");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: sequenceName "Pallet" gives "These commands are run once after the Pallet has
	 * finished."; the name is inserted as given.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String commandSequenceAfterEnd(String sequenceName) {
		String value = "These commands are run once after the {sequenceName} has finished.";
		try{
			value = this.resource.getString("commandSequenceAfterEnd");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{sequenceName\\}", ""+sequenceName);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Uses the same placeholder name as commandSequenceAfterEnd but its own key, so each template
	 * can place the name differently.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String commandSequenceBeforeFirstPoint(String sequenceName) {
		String value = "These commands are run once before the first point of the {sequenceName}.";
		try{
			value = this.resource.getString("commandSequenceBeforeFirstPoint");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{sequenceName\\}", ""+sequenceName);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String commandSequenceBeforeProgramStart() {
		String value = "These commands are run once before the program starts.";
		try{
			value = this.resource.getString("commandSequenceBeforeProgramStart");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String commandSubprogram() {
		String value = "A subprogram can be saved to its own file and called from other parts of the program.";
		try{
			value = this.resource.getString("commandSubprogram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String commandSwitch() {
		String value = "The commands of this case run when the Switch expression equals the case number.";
		try{
			value = this.resource.getString("commandSwitch");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * First of four confirmApplySafetySettingsOrCancel texts (Action, Cancel, Explanation, Title);
	 * each falls back on its own, so an incomplete bundle can leave them in mixed languages.
	 */
	@Override
	@SuppressWarnings("unused")
	public String confirmApplySafetySettingsOrCancelAction() {
		String value = "Apply";
		try{
			value = this.resource.getString("confirmApplySafetySettingsOrCancelAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmApplySafetySettingsOrCancelCancel() {
		String value = "Cancel changes";
		try{
			value = this.resource.getString("confirmApplySafetySettingsOrCancelCancel");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmApplySafetySettingsOrCancelExplanation() {
		String value = "The safety settings have been changed. Apply the changes, or cancel them?";
		try{
			value = this.resource.getString("confirmApplySafetySettingsOrCancelExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmApplySafetySettingsOrCancelTitle() {
		String value = "Apply safety settings";
		try{
			value = this.resource.getString("confirmApplySafetySettingsOrCancelTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * confirmChangeMotionAction and confirmChangeMotionTitle share a default but not a key, so the
	 * bundle may give them different words.
	 */
	@Override
	@SuppressWarnings("unused")
	public String confirmChangeMotionAction() {
		String value = "Change motion";
		try{
			value = this.resource.getString("confirmChangeMotionAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmChangeMotionExplanation() {
		String value = "Changing the motion type changes how the robot moves between the waypoints. Do you want to continue?";
		try{
			value = this.resource.getString("confirmChangeMotionExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmChangeMotionTitle() {
		String value = "Change motion";
		try{
			value = this.resource.getString("confirmChangeMotionTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmClearSubProgramAction() {
		String value = "Clear";
		try{
			value = this.resource.getString("confirmClearSubProgramAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The concatenation runs before quoting, so a null fileName becomes the text null, which is
	 * then inserted literally.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String confirmClearSubProgramExplanation(String fileName) {
		String value = "The subprogram loaded from '{fileName}' will be cleared. Do you want to continue?";
		try{
			value = this.resource.getString("confirmClearSubProgramExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmClearSubProgramTitle() {
		String value = "Clear subprogram";
		try{
			value = this.resource.getString("confirmClearSubProgramTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * First of the confirmCorrectProgramWaypoints trio, Action, Explanation and Title, each read
	 * separately.
	 */
	@Override
	@SuppressWarnings("unused")
	public String confirmCorrectProgramWaypointsAction() {
		String value = "Correct waypoints";
		try{
			value = this.resource.getString("confirmCorrectProgramWaypointsAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmCorrectProgramWaypointsExplanation() {
		String value = "The robot calibration has changed. The waypoints of the program can be corrected to match it.";
		try{
			value = this.resource.getString("confirmCorrectProgramWaypointsExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmCorrectProgramWaypointsTitle() {
		String value = "Correct program waypoints";
		try{
			value = this.resource.getString("confirmCorrectProgramWaypointsTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmDeleteAdvancedSettingsAction() {
		String value = "Delete";
		try{
			value = this.resource.getString("confirmDeleteAdvancedSettingsAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmDeleteAdvancedSettingsExplanation() {
		String value = "The advanced settings will be deleted. Do you want to continue?";
		try{
			value = this.resource.getString("confirmDeleteAdvancedSettingsExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmDeleteAdvancedSettingsTitle() {
		String value = "Delete advanced settings";
		try{
			value = this.resource.getString("confirmDeleteAdvancedSettingsTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Kinematics conversion has several explanation texts under separate keys; this class does not
	 * pick among them, the caller does by calling the matching getter.
	 */
	@Override
	@SuppressWarnings("unused")
	public String confirmForwardKinemeticConversionExplanation() {
		String value = "The program was made for a robot with different kinematics. Convert the program so that the joint positions are kept?";
		try{
			value = this.resource.getString("confirmForwardKinemeticConversionExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmForwardMissingKinemeticConversionExplanation() {
		String value = "The program has no kinematics information. Convert the program so that the joint positions are kept?";
		try{
			value = this.resource.getString("confirmForwardMissingKinemeticConversionExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmForwardNotLinearaizedKinemeticConversionExplanation() {
		String value = "The program was made with kinematics that were not linearized. Convert the program so that the joint positions are kept?";
		try{
			value = this.resource.getString("confirmForwardNotLinearaizedKinemeticConversionExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmKinemeticConversionAction() {
		String value = "Convert";
		try{
			value = this.resource.getString("confirmKinemeticConversionAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmKinemeticConversionTitle() {
		String value = "Kinematics conversion";
		try{
			value = this.resource.getString("confirmKinemeticConversionTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmLinearizedKinemeticInverseConversionExplanation() {
		String value = "The program was made with linearized kinematics. Convert the program so that the tool positions are kept?";
		try{
			value = this.resource.getString("confirmLinearizedKinemeticInverseConversionExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmLoadSubProgramAction() {
		String value = "Load";
		try{
			value = this.resource.getString("confirmLoadSubProgramAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: fileName "sub.urp" gives "The contents of this subprogram will be replaced by
	 * 'sub.urp'. Do you want to continue?"
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String confirmLoadSubProgramExplanation(String fileName) {
		String value = "The contents of this subprogram will be replaced by '{fileName}'. Do you want to continue?";
		try{
			value = this.resource.getString("confirmLoadSubProgramExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmLoadSubProgramTitle() {
		String value = "Load subprogram";
		try{
			value = this.resource.getString("confirmLoadSubProgramTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmOverwriteFileAction() {
		String value = "Overwrite";
		try{
			value = this.resource.getString("confirmOverwriteFileAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The single quotes around the name belong to the template, so a translation may drop or
	 * change them; the name itself is quoted for replaceAll.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String confirmOverwriteFileExplanation(String fileName) {
		String value = "The file '{fileName}' already exists. Do you want to overwrite it?";
		try{
			value = this.resource.getString("confirmOverwriteFileExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmOverwriteFileTitle() {
		String value = "Overwrite file";
		try{
			value = this.resource.getString("confirmOverwriteFileTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmRoughKinemeticInverseConversionExplanation() {
		String value = "The program was made for a robot with different kinematics. Convert the program so that the tool positions are roughly kept?";
		try{
			value = this.resource.getString("confirmRoughKinemeticInverseConversionExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmSetDefaultInstallationForProgramAction() {
		String value = "Set as default";
		try{
			value = this.resource.getString("confirmSetDefaultInstallationForProgramAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmSetDefaultInstallationForProgramTitle() {
		String value = "Default installation";
		try{
			value = this.resource.getString("confirmSetDefaultInstallationForProgramTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: robotName "R1" and fileName "a.installation" give "Set 'a.installation' as the
	 * default installation of R1, or only use it for now?"
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String confirmSetDefaultInstallationOrUseItForNowDescription(String robotName, String fileName) {
		String value = "Set '{fileName}' as the default installation of {robotName}, or only use it for now?";
		try{
			value = this.resource.getString("confirmSetDefaultInstallationOrUseItForNowDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		// robotName is replaced first; if it contains the text {fileName}, the second replaceAll
		// fills that as well. Both share one try, so an exception in the first skips the second.
		try{
			value = value.replaceAll("\\{robotName\\}", ""+robotName);
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * One of the confirmUnsavedInstallationChanges texts: Create and Load actions, Explanation and
	 * Title, each looked up separately.
	 */
	@Override
	@SuppressWarnings("unused")
	public String confirmUnsavedInstallationChangesCreateAction() {
		String value = "Create new";
		try{
			value = this.resource.getString("confirmUnsavedInstallationChangesCreateAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmUnsavedInstallationChangesExplanation() {
		String value = "The installation has unsaved changes that will be lost.";
		try{
			value = this.resource.getString("confirmUnsavedInstallationChangesExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmUnsavedInstallationChangesLoadAction() {
		String value = "Load anyway";
		try{
			value = this.resource.getString("confirmUnsavedInstallationChangesLoadAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String confirmUnsavedInstallationChangesTitle() {
		String value = "Unsaved installation changes";
		try{
			value = this.resource.getString("confirmUnsavedInstallationChangesTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String continueWithoutSaving() {
		String value = "Continue without saving";
		try{
			value = this.resource.getString("continueWithoutSaving");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String controllerIsNotConnected() {
		String value = "The controller is not connected.";
		try{
			value = this.resource.getString("controllerIsNotConnected");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String couldNotRemoveNode() {
		String value = "Could not remove the node.";
		try{
			value = this.resource.getString("couldNotRemoveNode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The name is quoted for the replacement, so paths with backslashes keep them.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String couldNotSaveFile(String fileName) {
		String value = "Could not save file '{fileName}'.";
		try{
			value = this.resource.getString("couldNotSaveFile");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String couldNotSaveInstallationVariables(String fileName) {
		String value = "Could not save Installation Variables: '{fileName}'.";
		try{
			value = this.resource.getString("couldNotSaveInstallationVariables");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The path is quoted like the fileName arguments, so separators and '$' stay literal.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String couldNotSaveProgramFileExplanation(String programFilePath) {
		String value = "Could not save the program file '{programFilePath}' to the specified location.";
		try{
			value = this.resource.getString("couldNotSaveProgramFileExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{programFilePath\\}", Matcher.quoteReplacement(""+programFilePath));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The angle brackets in the default are literal text; plain getters run no replacement, so
	 * brackets or braces in a translation are also returned as is.
	 */
	@Override
	@SuppressWarnings("unused")
	public String createNew() {
		String value = "<create new>";
		try{
			value = this.resource.getString("createNew");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String ensureSelectedSaveDirectoryExists() {
		String value = "Ensure the selected save directory exists.";
		try{
			value = this.resource.getString("ensureSelectedSaveDirectoryExists");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The explanation and title of this message are separate keys and fall back independently.
	 */
	@Override
	@SuppressWarnings("unused")
	public String errorChecksumFailedWhenLoadingSafetySettingsExplanation() {
		String value = "Installation restored to the last default installation. Failed to complete the robot install after restoring the safety settings.";
		try{
			value = this.resource.getString("errorChecksumFailedWhenLoadingSafetySettingsExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String errorChecksumFailedWhenLoadingSafetySettingsTitle() {
		String value = "Error in checksum";
		try{
			value = this.resource.getString("errorChecksumFailedWhenLoadingSafetySettingsTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: minDistance 0, maxDistance 500 and unit "mm" give "The distance must be between 0
	 * and 500 mm."; the ints are printed in plain decimal with no grouping, whatever the locale.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String errorDistanceValueRange(int minDistance, int maxDistance, String unit) {
		String value = "The distance must be between {minDistance:int} and {maxDistance:int} {unit}.";
		try{
			value = this.resource.getString("errorDistanceValueRange");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		// All three calls share one try, so a failure in any of them leaves the later placeholders
		// unfilled.
		try{
			value = value.replaceAll("\\{minDistance\\:int\\}", ""+minDistance);
			value = value.replaceAll("\\{maxDistance\\:int\\}", ""+maxDistance);
			value = value.replaceAll("\\{unit\\}", ""+unit);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String errorGuiFaultFromMismatch() {
		String value = "GUI fault from mismatch";
		try{
			value = this.resource.getString("errorGuiFaultFromMismatch");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String errorParseerror() {
		String value = "Parse error";
		try{
			value = this.resource.getString("errorParseerror");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The bounds are taken as strings, so decimals are the caller's choice. Example: "0.5", "2.0",
	 * "s" give "The value must be between 0.5 and 2.0 s."
	 */
	@Override
	@SuppressWarnings("unused")
	public String errorValueRange(String minimum, String maximum, String unit) {
		String value = "The value must be between {minimum} and {maximum} {unit}.";
		try{
			value = this.resource.getString("errorValueRange");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{minimum\\}", ""+minimum);
			value = value.replaceAll("\\{maximum\\}", ""+maximum);
			value = value.replaceAll("\\{unit\\}", ""+unit);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String explanation() {
		String value = "Explanation";
		try{
			value = this.resource.getString("explanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The folder and subprogram hide labels are separate keys with similar defaults.
	 */
	@Override
	@SuppressWarnings("unused")
	public String hideFolderProgramTree() {
		String value = "Hide the folder contents in the program tree";
		try{
			value = this.resource.getString("hideFolderProgramTree");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String hideSubprogramTree() {
		String value = "Hide the subprogram tree";
		try{
			value = this.resource.getString("hideSubprogramTree");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String ifFileWasStoredOnExternalDeviceSuggestion() {
		String value = "If the file was stored on an external device, such as a USB drive, ensure that it is connected.";
		try{
			value = this.resource.getString("ifFileWasStoredOnExternalDeviceSuggestion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * illegalName and illegalVariableName are separate keys; neither takes the offending name as
	 * an argument.
	 */
	@Override
	@SuppressWarnings("unused")
	public String illegalName() {
		String value = "Illegal name";
		try{
			value = this.resource.getString("illegalName");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String illegalVariableName() {
		String value = "Illegal variable name";
		try{
			value = this.resource.getString("illegalVariableName");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String inProgress() {
		String value = "In progress...";
		try{
			value = this.resource.getString("inProgress");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String initVariableCannotHaveChildNodes() {
		String value = "Init Variables cannot have child nodes.";
		try{
			value = this.resource.getString("initVariableCannotHaveChildNodes");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String installationFile() {
		String value = "Installation file";
		try{
			value = this.resource.getString("installationFile");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String installationLoading() {
		String value = "Installation loading";
		try{
			value = this.resource.getString("installationLoading");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The automatic and manual mode descriptions are separate keys, so the caller picks the one
	 * matching the mode.
	 */
	@Override
	@SuppressWarnings("unused")
	public String installationNotFoundAutomaticModePopupDescription() {
		String value = "The installation of the program was not found. The program cannot be loaded in automatic mode.";
		try{
			value = this.resource.getString("installationNotFoundAutomaticModePopupDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String installationNotFoundManualModePopupDescription() {
		String value = "The installation of the program was not found. Load the program with the current installation?";
		try{
			value = this.resource.getString("installationNotFoundManualModePopupDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String installationNotFoundPopupHeader() {
		String value = "Installation not found";
		try{
			value = this.resource.getString("installationNotFoundPopupHeader");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String installationTabInstallationVariables() {
		String value = "Installation Variables";
		try{
			value = this.resource.getString("installationTabInstallationVariables");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Has the same default as Variables but a different key, so the tab label can be translated
	 * apart from it.
	 */
	@Override
	@SuppressWarnings("unused")
	public String installationTabVariables() {
		String value = "Variables";
		try{
			value = this.resource.getString("installationTabVariables");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: fileName "x.urp" gives "Invalid program x.urp"; the default has no quotes around
	 * the name, unlike couldNotSaveFile.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String invalidProgram(String fileName) {
		String value = "Invalid program {fileName}";
		try{
			value = this.resource.getString("invalidProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * First of the joint*Mode labels; none takes the state as an argument, so the caller chooses
	 * which getter to call.
	 */
	@Override
	@SuppressWarnings("unused")
	public String jointBackdriveMode() {
		String value = "Backdrive";
		try{
			value = this.resource.getString("jointBackdriveMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointBootingMode() {
		String value = "Booting";
		try{
			value = this.resource.getString("jointBootingMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointBootloaderMode() {
		String value = "Bootloader";
		try{
			value = this.resource.getString("jointBootloaderMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointBrakeReleaseMode() {
		String value = "Brake release";
		try{
			value = this.resource.getString("jointBrakeReleaseMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointCalibrationMode() {
		String value = "Calibration";
		try{
			value = this.resource.getString("jointCalibrationMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointFaultMode() {
		String value = "Fault";
		try{
			value = this.resource.getString("jointFaultMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointIdleMode() {
		String value = "Idle";
		try{
			value = this.resource.getString("jointIdleMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointModeUnknown() {
		String value = "Unknown mode";
		try{
			value = this.resource.getString("jointModeUnknown");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointMotorInitialisationMode() {
		String value = "Motor initialisation";
		try{
			value = this.resource.getString("jointMotorInitialisationMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointNotRespondingMode() {
		String value = "Not responding";
		try{
			value = this.resource.getString("jointNotRespondingMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointPartDCalibrationErrorMode() {
		String value = "Part D calibration error";
		try{
			value = this.resource.getString("jointPartDCalibrationErrorMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Two quoted replacements share one try. Example: "default.installation" and
	 * "backup.installation" appear in single quotes at their two placeholders.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String jointPositionLimitsInDefaultInstallationIncompatibleWithRobotTypeExplanation(String defaultRobotFileName, String backupRobotFileName) {
		String value = "The joint position limits in the default installation '{defaultRobotFileName}' do not fit this robot type. The installation was kept as '{backupRobotFileName}'.";
		try{
			value = this.resource.getString("jointPositionLimitsInDefaultInstallationIncompatibleWithRobotTypeExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{defaultRobotFileName\\}", Matcher.quoteReplacement(""+defaultRobotFileName));
			value = value.replaceAll("\\{backupRobotFileName\\}", Matcher.quoteReplacement(""+backupRobotFileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The explanation and title below are separate keys from the two-file variant above.
	 */
	@Override
	@SuppressWarnings("unused")
	public String jointPositionLimitsIncompatibleWithRobotTypeExplanation() {
		String value = "The joint position limits of the installation do not fit this robot type.";
		try{
			value = this.resource.getString("jointPositionLimitsIncompatibleWithRobotTypeExplanation");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointPositionLimitsIncompatibleWithRobotTypeTitle() {
		String value = "Joint position limits incompatible with robot type";
		try{
			value = this.resource.getString("jointPositionLimitsIncompatibleWithRobotTypeTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointPositionsVerifedFromGraphics() {
		String value = "The joint positions in the graphics match the real robot";
		try{
			value = this.resource.getString("jointPositionsVerifedFromGraphics");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointPowerOffMode() {
		String value = "Power off";
		try{
			value = this.resource.getString("jointPowerOffMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String jointRunningMode() {
		String value = "Running";
		try{
			value = this.resource.getString("jointRunningMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String keepSubprogramFileUpdatedWithThisProgram() {
		String value = "Keep the subprogram file updated with this program";
		try{
			value = this.resource.getString("keepSubprogramFileUpdatedWithThisProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String kinematicsHasChanged() {
		String value = "Kinematics has changed";
		try{
			value = this.resource.getString("kinematicsHasChanged");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String lastSaved() {
		String value = "Last saved";
		try{
			value = this.resource.getString("lastSaved");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * legalNotice and legalTab are separate keys with unrelated defaults.
	 */
	@Override
	@SuppressWarnings("unused")
	public String legalNotice() {
		String value = "This software is protected by copyright law and international treaties.";
		try{
			value = this.resource.getString("legalNotice");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String legalTab() {
		String value = "Legal";
		try{
			value = this.resource.getString("legalTab");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String loadFile() {
		String value = "Load file";
		try{
			value = this.resource.getString("loadFile");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String loadProgram() {
		String value = "Load program";
		try{
			value = this.resource.getString("loadProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String loopAlways() {
		String value = "Loop always";
		try{
			value = this.resource.getString("loopAlways");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String modbusClient() {
		String value = "MODBUS client";
		try{
			value = this.resource.getString("modbusClient");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String modifyPlaneFeature() {
		String value = "Modify plane feature";
		try{
			value = this.resource.getString("modifyPlaneFeature");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String moveRobotHere() {
		String value = "Move robot here";
		try{
			value = this.resource.getString("moveRobotHere");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String nameIsAlreadyUsed() {
		String value = "The name is already used.";
		try{
			value = this.resource.getString("nameIsAlreadyUsed");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String noController() {
		String value = "No controller";
		try{
			value = this.resource.getString("noController");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String noFileSelected() {
		String value = "No file selected";
		try{
			value = this.resource.getString("noFileSelected");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String notANumber() {
		String value = "Not a number";
		try{
			value = this.resource.getString("notANumber");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Because the placeholder opens the template, a null name gives "null is not a program."
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String notAProgram(String fileName) {
		String value = "{fileName} is not a program.";
		try{
			value = this.resource.getString("notAProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String notAnInstallationFile() {
		String value = "Not a recognized installation file.";
		try{
			value = this.resource.getString("notAnInstallationFile");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String notConnectedToControllerPleaseRestartController() {
		String value = "Unable to connect to the remote controller. Please restart the remote controller.";
		try{
			value = this.resource.getString("notConnectedToControllerPleaseRestartController");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: direction "X" gives "Number of items along direction X".
	 */
	@Override
	@SuppressWarnings("unused")
	public String patternItemCount(String direction) {
		String value = "Number of items along direction {direction}";
		try{
			value = this.resource.getString("patternItemCount");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{direction\\}", ""+direction);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The four placeholder* getters return literal angle-bracket texts; nothing in this class
	 * replaces them later.
	 */
	@Override
	@SuppressWarnings("unused")
	public String placeholderFunction() {
		String value = "<function>";
		try{
			value = this.resource.getString("placeholderFunction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String placeholderPose() {
		String value = "<pose>";
		try{
			value = this.resource.getString("placeholderPose");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String placeholderUnnamed() {
		String value = "<unnamed>";
		try{
			value = this.resource.getString("placeholderUnnamed");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String placeholderVariable() {
		String value = "<variable>";
		try{
			value = this.resource.getString("placeholderVariable");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The planeTeach* getters cover a title, an intro, three point steps and a finish label, each
	 * as its own key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String planeTeachFinalise() {
		String value = "Finish";
		try{
			value = this.resource.getString("planeTeachFinalise");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachFirstPointDescription() {
		String value = "Move the robot to the first point of the plane and press OK.";
		try{
			value = this.resource.getString("planeTeachFirstPointDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachFirstPointTitle() {
		String value = "First point";
		try{
			value = this.resource.getString("planeTeachFirstPointTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachIntroDescription() {
		String value = "A plane is taught with three points. The first point sets the origin, the second the direction of the X axis and the third the side of the Y axis.";
		try{
			value = this.resource.getString("planeTeachIntroDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachIntroTitle() {
		String value = "Teach a plane";
		try{
			value = this.resource.getString("planeTeachIntroTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachSecondPointDescription() {
		String value = "Move the robot to the second point of the plane and press OK.";
		try{
			value = this.resource.getString("planeTeachSecondPointDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachSecondPointTitle() {
		String value = "Second point";
		try{
			value = this.resource.getString("planeTeachSecondPointTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachThirdPointDescription() {
		String value = "Move the robot to the third point of the plane and press OK.";
		try{
			value = this.resource.getString("planeTeachThirdPointDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachThirdPointTitle() {
		String value = "Third point";
		try{
			value = this.resource.getString("planeTeachThirdPointTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String planeTeachTitle() {
		String value = "Plane";
		try{
			value = this.resource.getString("planeTeachTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String pleaseEnterTextToBeDisplayedInTheProgramTree() {
		String value = "Please enter the text to be displayed in the program tree";
		try{
			value = this.resource.getString("pleaseEnterTextToBeDisplayedInTheProgramTree");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: reason "button pressed" gives "Emergency stopped: button pressed. To proceed,
	 * release the emergency stop button."
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String popupEmergencyStoppedToproceed(String reason) {
		String value = "Emergency stopped: {reason}. To proceed, release the emergency stop button.";
		try{
			value = this.resource.getString("popupEmergencyStoppedToproceed");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{reason\\}", ""+reason);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The conversion title and its done and not-done results are three keys; the caller picks the
	 * result text.
	 */
	@Override
	@SuppressWarnings("unused")
	public String programKinematicsConversion() {
		String value = "Program kinematics conversion";
		try{
			value = this.resource.getString("programKinematicsConversion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String programKinematicsConversionDone() {
		String value = "The program has been converted.";
		try{
			value = this.resource.getString("programKinematicsConversionDone");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String programKinematicsConversionNotDone() {
		String value = "The program has not been converted.";
		try{
			value = this.resource.getString("programKinematicsConversionNotDone");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The title, message and suggestion of this notice are three keys, looked up one at a time by
	 * the caller.
	 */
	@Override
	@SuppressWarnings("unused")
	public String programNotCompleteMessage() {
		String value = "Incomplete program actions need to be either completed or removed before running.";
		try{
			value = this.resource.getString("programNotCompleteMessage");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String programNotCompleteSuggestion() {
		String value = "Replace the red X marks with an appropriate action or waypoint.";
		try{
			value = this.resource.getString("programNotCompleteSuggestion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String programNotCompleteTitle() {
		String value = "Unable to run program";
		try{
			value = this.resource.getString("programNotCompleteTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String reloadProgramSuggestion() {
		String value = "Reload the program.";
		try{
			value = this.resource.getString("reloadProgramSuggestion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Mirror of addNode; example: nodeName "Wait" gives "Remove Wait".
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String removeNode(String nodeName) {
		String value = "Remove {nodeName}";
		try{
			value = this.resource.getString("removeNode");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{nodeName\\}", ""+nodeName);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String removeThisSwitchCase() {
		String value = "Remove this case";
		try{
			value = this.resource.getString("removeThisSwitchCase");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The timestamp is inserted as a preformatted string; this method does not parse or format
	 * time.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String reportGeneratedInfoLine(String timeStamp) {
		String value = "A report was generated at {timeStamp}.";
		try{
			value = this.resource.getString("reportGeneratedInfoLine");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{timeStamp\\}", ""+timeStamp);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String reportNotAvailable() {
		String value = "The report is not available yet. Try again in a moment.";
		try{
			value = this.resource.getString("reportNotAvailable");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String resetToDefaults() {
		String value = "Reset to defaults";
		try{
			value = this.resource.getString("resetToDefaults");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: distance "5" and unit "mm" give "retract 5 mm"; distance is replaced first, then
	 * unit.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String retractOnContact(String distance, String unit) {
		String value = "retract {distance} {unit}";
		try{
			value = this.resource.getString("retractOnContact");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{distance\\}", ""+distance);
			value = value.replaceAll("\\{unit\\}", ""+unit);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The name is quoted for the replacement, as in couldNotSaveFile.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String robotFileNotFound(String fileName) {
		String value = "Robot file '{fileName}' not found.";
		try{
			value = this.resource.getString("robotFileNotFound");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String robotInRecoveryMode() {
		String value = "The robot is in recovery mode. Move the robot back within the limits.";
		try{
			value = this.resource.getString("robotInRecoveryMode");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String robotIsReplaced() {
		String value = "The robot has been replaced or its calibration has changed.";
		try{
			value = this.resource.getString("robotIsReplaced");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The verification title, the verified action and the cancel label are read under three keys.
	 */
	@Override
	@SuppressWarnings("unused")
	public String robotPositionVerificationTitle() {
		String value = "Verify the robot position";
		try{
			value = this.resource.getString("robotPositionVerificationTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String robotPositionVerifiedAction() {
		String value = "Robot position verified";
		try{
			value = this.resource.getString("robotPositionVerifiedAction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String robotPositionVerifiedCancel() {
		String value = "Power off robot";
		try{
			value = this.resource.getString("robotPositionVerifiedCancel");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String safeHomeNotEnabled() {
		String value = "Safe home is not enabled in the installation.";
		try{
			value = this.resource.getString("safeHomeNotEnabled");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String safeHomePosition() {
		String value = "Safe home position (joint angles in degrees)";
		try{
			value = this.resource.getString("safeHomePosition");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String saveChanges() {
		String value = "Save changes";
		try{
			value = this.resource.getString("saveChanges");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String saveLog() {
		String value = "Save log";
		try{
			value = this.resource.getString("saveLog");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The ellipsis is part of the default string; a translation supplies its own.
	 */
	@Override
	@SuppressWarnings("unused")
	public String saveProgramAs() {
		String value = "Save program as...";
		try{
			value = this.resource.getString("saveProgramAs");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String saveProgram() {
		String value = "Save program";
		try{
			value = this.resource.getString("saveProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String saveSubprogram() {
		String value = "Save subprogram";
		try{
			value = this.resource.getString("saveSubprogram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String selfReference() {
		String value = "Self reference";
		try{
			value = this.resource.getString("selfReference");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String setThisPoint() {
		String value = "Set this point";
		try{
			value = this.resource.getString("setThisPoint");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String setToValueFromPreviousRun() {
		String value = "Keep the value from the previous run";
		try{
			value = this.resource.getString("setToValueFromPreviousRun");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String sharedParameters() {
		String value = "Shared parameters";
		try{
			value = this.resource.getString("sharedParameters");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String showAxes() {
		String value = "Show axes";
		try{
			value = this.resource.getString("showAxes");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: programName "Main" gives "Single step is not possible until the program Main is
	 * fully defined."
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String singleStepNotPossibleUntilProgramIsFullyDefined(String programName) {
		String value = "Single step is not possible until the program {programName} is fully defined.";
		try{
			value = this.resource.getString("singleStepNotPossibleUntilProgramIsFullyDefined");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{programName\\}", ""+programName);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionAffectedDescription() {
		String value = "The transition time is used when the robot stops or starts because of the safety system.";
		try{
			value = this.resource.getString("smoothTransitionAffectedDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionDescription() {
		String value = "Choose how fast the robot changes speed when it goes between safety modes.";
		try{
			value = this.resource.getString("smoothTransitionDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionHardTransition() {
		String value = "Hard transition";
		try{
			value = this.resource.getString("smoothTransitionHardTransition");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionInfoSafetyDescription() {
		String value = "The transition does not change the safety limits.";
		try{
			value = this.resource.getString("smoothTransitionInfoSafetyDescription");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * G3 and G5 share the same default sentence but have separate keys, so the bundle can word
	 * them apart.
	 */
	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionSafetySystemDescriptionG3() {
		String value = "The safety system still stops the robot if a safety limit is exceeded.";
		try{
			value = this.resource.getString("smoothTransitionSafetySystemDescriptionG3");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionSafetySystemDescriptionG5() {
		String value = "The safety system still stops the robot if a safety limit is exceeded.";
		try{
			value = this.resource.getString("smoothTransitionSafetySystemDescriptionG5");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionSoftTransition() {
		String value = "Soft transition";
		try{
			value = this.resource.getString("smoothTransitionSoftTransition");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionTime() {
		String value = "Time";
		try{
			value = this.resource.getString("smoothTransitionTime");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionTitle() {
		String value = "Smooth transition";
		try{
			value = this.resource.getString("smoothTransitionTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String smoothTransitionVelocity() {
		String value = "Velocity";
		try{
			value = this.resource.getString("smoothTransitionVelocity");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String specialProgramSequenceAfterTheLastPoint() {
		String value = "Special sequence after the last point";
		try{
			value = this.resource.getString("specialProgramSequenceAfterTheLastPoint");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String specialProgramSequenceBeforeTheFirstPoint() {
		String value = "Special sequence before the first point";
		try{
			value = this.resource.getString("specialProgramSequenceBeforeTheFirstPoint");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: programPath "/programs/a.urp" and changeInfo "saved" give "Starting program
	 * /programs/a.urp (saved)"; the parentheses belong to the template.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String startingProgramLogMessage(String programPath, String changeInfo) {
		String value = "Starting program {programPath} ({changeInfo})";
		try{
			value = this.resource.getString("startingProgramLogMessage");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{programPath\\}", ""+programPath);
			value = value.replaceAll("\\{changeInfo\\}", ""+changeInfo);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * stopAfterXxx and stopWhenXxx are separate keys; the Xxx in the name is not a placeholder and
	 * nothing is replaced.
	 */
	@Override
	@SuppressWarnings("unused")
	public String stopAfterXxx() {
		String value = "Stop after a distance";
		try{
			value = this.resource.getString("stopAfterXxx");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String stopWhenXxx() {
		String value = "Stop when an expression is true";
		try{
			value = this.resource.getString("stopWhenXxx");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String subProgramIsAlreadyLoaded() {
		String value = "The subprogram is already loaded.";
		try{
			value = this.resource.getString("subProgramIsAlreadyLoaded");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The message and its suggestion take the same file name; both quote it, and each can be
	 * missing from the bundle independently.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String subprogramContainsASubProgramCall(String fileName) {
		String value = "The subprogram '{fileName}' contains a subprogram call.";
		try{
			value = this.resource.getString("subprogramContainsASubProgramCall");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String subprogramContainsASubProgramCallSuggestion(String fileName) {
		String value = "Remove the subprogram calls from '{fileName}' before loading it.";
		try{
			value = this.resource.getString("subprogramContainsASubProgramCallSuggestion");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{fileName\\}", Matcher.quoteReplacement(""+fileName));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String subprogramFile() {
		String value = "Subprogram file";
		try{
			value = this.resource.getString("subprogramFile");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String suggestion() {
		String value = "Suggestion";
		try{
			value = this.resource.getString("suggestion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String tabSetup() {
		String value = "Setup";
		try{
			value = this.resource.getString("tabSetup");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Uses the same {caseValue:int} token as caseIsAlreadyTaken; example: caseValue 7 gives "The
	 * case 7 has already been defined."
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String theCaseGivenHasAlreadyBeenDefined(int caseValue) {
		String value = "The case {caseValue:int} has already been defined.";
		try{
			value = this.resource.getString("theCaseGivenHasAlreadyBeenDefined");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{caseValue\\:int\\}", ""+caseValue);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String theNameIsTheSameAsTheCurrentProgram() {
		String value = "The name is the same as the current program.";
		try{
			value = this.resource.getString("theNameIsTheSameAsTheCurrentProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Angle-bracket tokens are returned literally, like the placeholder* getters.
	 */
	@Override
	@SuppressWarnings("unused")
	public String tokenAnalogInputAbbrev() {
		String value = "<AI>";
		try{
			value = this.resource.getString("tokenAnalogInputAbbrev");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String tokenInputAbbrev() {
		String value = "<input>";
		try{
			value = this.resource.getString("tokenInputAbbrev");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String tokenOutputAbbrev() {
		String value = "<output>";
		try{
			value = this.resource.getString("tokenOutputAbbrev");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String toolAcceleration() {
		String value = "Tool acceleration";
		try{
			value = this.resource.getString("toolAcceleration");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String toolContact() {
		String value = "Tool Contact";
		try{
			value = this.resource.getString("toolContact");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String toolSpeed() {
		String value = "Tool speed";
		try{
			value = this.resource.getString("toolSpeed");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String unableToSaveProgram() {
		String value = "Unable to save program";
		try{
			value = this.resource.getString("unableToSaveProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String unableToSaveScriptFile() {
		String value = "Unable to save script file";
		try{
			value = this.resource.getString("unableToSaveScriptFile");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The expression is quoted for replaceAll, so an expression such as a$b is shown exactly as
	 * typed.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String undefinedexpressionMessage(String expression) {
		String value = "{expression} is an undefined expression and can't be used here.";
		try{
			value = this.resource.getString("undefinedexpressionMessage");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{expression\\}", Matcher.quoteReplacement(""+expression));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String undefinedexpressionSuggestion() {
		String value = "Choose a different expression.";
		try{
			value = this.resource.getString("undefinedexpressionSuggestion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String undefinedexpressionTitle() {
		String value = "Undefined expression";
		try{
			value = this.resource.getString("undefinedexpressionTitle");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Unit symbols are translatable entries too; getters such as errorValueRange take the unit as
	 * an argument instead of reading this key.
	 */
	@Override
	@SuppressWarnings("unused")
	public String unitMa() {
		String value = "mA";
		try{
			value = this.resource.getString("unitMa");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String unitVolts() {
		String value = "V";
		try{
			value = this.resource.getString("unitVolts");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String untilIO() {
		String value = "I/O Input";
		try{
			value = this.resource.getString("untilIO");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String untilIOAnalogInput() {
		String value = "Analog input";
		try{
			value = this.resource.getString("untilIOAnalogInput");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String untilIODigitalInput() {
		String value = "Digital input";
		try{
			value = this.resource.getString("untilIODigitalInput");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String untilRetractOnContact() {
		String value = "Retract after contact";
		try{
			value = this.resource.getString("untilRetractOnContact");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String untilToolContact() {
		String value = "Until tool contact";
		try{
			value = this.resource.getString("untilToolContact");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * maxSpeed becomes text through Double.toString: 0.1 gives "0.1", 100 gives "100.0", and
	 * values below 0.001 switch to exponent form such as 1.0E-4, with no rounding and no locale
	 * decimal mark.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String untilToolContactInfo(double maxSpeed, String unit) {
		String value = "Stops the move when the tool touches something. Keep the tool speed at most {maxSpeed:double} {unit}.";
		try{
			value = this.resource.getString("untilToolContactInfo");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			// The type tag must match exactly, so a template with a bare {maxSpeed} is left
			// unfilled; {unit} is replaced after it.
			value = value.replaceAll("\\{maxSpeed\\:double\\}", ""+maxSpeed);
			value = value.replaceAll("\\{unit\\}", ""+unit);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String urSoftwareversion() {
		String value = "Software version";
		try{
			value = this.resource.getString("urSoftwareversion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String urcapFeatures() {
		String value = "Contributed features";
		try{
			value = this.resource.getString("urcapFeatures");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Paired with usbDriveNotFoundSuggestion; both fall back on their own.
	 */
	@Override
	@SuppressWarnings("unused")
	public String usbDriveNotFound() {
		String value = "USB drive not accessible. If the USB drive was attached before the power was turned on, attach the USB drive and power cycle the robot.";
		try{
			value = this.resource.getString("usbDriveNotFound");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String usbDriveNotFoundSuggestion() {
		String value = "Attach the USB drive to the robot and try again.";
		try{
			value = this.resource.getString("usbDriveNotFoundSuggestion");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String valueIsNotValid() {
		String value = "Value is not valid";
		try{
			value = this.resource.getString("valueIsNotValid");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example: variableName "v" gives "v has no initial value"; the default has no trailing
	 * period.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String variableHasNoInitialValue(String variableName) {
		String value = "{variableName} has no initial value";
		try{
			value = this.resource.getString("variableHasNoInitialValue");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{variableName\\}", ""+variableName);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String variableNameAlreadyExists() {
		String value = "The variable name already exists.";
		try{
			value = this.resource.getString("variableNameAlreadyExists");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Uses the same {variableName} token as variableHasNoInitialValue, filled the same way.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String variablePrefersToKeepValueFromLastRun(String variableName) {
		String value = "{variableName} keeps its value from the last run";
		try{
			value = this.resource.getString("variablePrefersToKeepValueFromLastRun");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			value = value.replaceAll("\\{variableName\\}", ""+variableName);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String warningSinglestepFailed() {
		String value = "Single step failed";
		try{
			value = this.resource.getString("warningSinglestepFailed");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * replaceAll fills every {unit}, so one argument appears twice. Example: minimum 1, unit "ms"
	 * and maximum 100 give "Enter a whole number from 1ms to 100ms."
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String wholeNumberOutOfRange(long minimum, String unit, long maximum) {
		String value = "Enter a whole number from {minimum:long}{unit} to {maximum:long}{unit}.";
		try{
			value = this.resource.getString("wholeNumberOutOfRange");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			// The longs are printed by concatenation in plain decimal, so negative bounds keep
			// their minus sign and get no grouping.
			value = value.replaceAll("\\{minimum\\:long\\}", ""+minimum);
			value = value.replaceAll("\\{unit\\}", ""+unit);
			value = value.replaceAll("\\{maximum\\:long\\}", ""+maximum);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String worldFeature() {
		String value = "World";
		try{
			value = this.resource.getString("worldFeature");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Returns the raw bundle entry, with no English fallback and no placeholder step. On any
	 * failure the key is wrapped in exclamation marks: get("About") with no entry gives "!About!",
	 * so a missing key shows in the returned text.
	 */
	@Override
	@Deprecated
	public String get(String key) {
		try{
			return this.resource.getString(key);
		}
		catch(Exception e){
			return "!"+key+"!"; //Show error
		}
	}
}
