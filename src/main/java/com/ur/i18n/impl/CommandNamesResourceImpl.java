/*
 * Supplies the display names of program command nodes in the locale chosen at construction, read
 * from a resource bundle. Every getter starts from a built-in English text and replaces it with
 * the bundle's entry for its key, so a missing key or a non-string entry silently keeps the
 * English text. The getters that take an argument then put that argument into a placeholder in the
 * chosen text with String.replaceAll. The two bundles are fixed once the object is built.
 * getDefaultLocale wraps the root bundle in a second instance, and get, contains and getKeys give
 * raw access to the keys.
 */
package com.ur.i18n.impl;

import com.ur.i18n.CommandNamesResource;
import com.ur.lang.resources.LocaleProvider;
import com.ur.lang.resources.UTF8Control;
import com.ur.util.IterableEnumerationWrapper;

import gui.program.MotionDefiningNode;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

/**
 * Translation for command node names.
 */
public class CommandNamesResourceImpl implements CommandNamesResource {

	/**
	 * Keeps only the text after the last "resources/" in the literal, so the base name given to
	 * getBundle is the classpath-relative path starting at the i18n folder, not a file-system
	 * path. lastIndexOf picks the final occurrence of the marker. If the marker were absent, the
	 * index would be -1 and the substring would start at offset 9 (-1 + 10), cutting into the
	 * literal.
	 */
	private final String fileName = "/home/docker/com.ur.view.polyscope/src/main/resources/i18n/commandnames/ur_gui_command_names".substring("/home/docker/com.ur.view.polyscope/src/main/resources/i18n/commandnames/ur_gui_command_names".lastIndexOf("resources/")+"resources/".length());
	/**
	 * Bundle for the requested locale, read by every getter and by get, contains and getKeys.
	 * getBundle links it to bundles for more general locales, so a key missing from a
	 * country-specific file can still be found in the language file or the root file.
	 */
	private final ResourceBundle resource;
	/**
	 * Root-locale bundle. It is read only by getDefaultLocale, which hands it to a new instance.
	 */
	private final ResourceBundle defaultResource;
	
	public CommandNamesResourceImpl(LocaleProvider localeProvider) {
		// The locale is read from the provider once. Later changes in the provider do not affect
		// this object, because only the loaded bundles are kept.
		this(localeProvider.getLocale());		
	}
	
	/**
	 * Loads the root bundle first and then the locale bundle, both through the same UTF8Control.
	 * getBundle throws MissingResourceException when no bundle at all can be found, so
	 * construction fails in that case. The English fallbacks in the getters only cover keys that
	 * are missing from a bundle that was found.
	 */
	public CommandNamesResourceImpl(Locale locale) {
		//The root locale bundle is kept so that it can be handed out through getDefaultLocale().
		defaultResource = ResourceBundle.getBundle(fileName, Locale.ROOT,  new UTF8Control());
		resource = ResourceBundle.getBundle(fileName, locale,  new UTF8Control());
	}
	
	/**
	 * Used only by getDefaultLocale. Both fields point to the same root bundle, so every lookup on
	 * the resulting instance ignores the caller's locale. It performs no lookup, so it cannot
	 * throw.
	 */
	private CommandNamesResourceImpl(ResourceBundle defaultBundle) {
		this.defaultResource = defaultBundle;
		this.resource = defaultBundle;
	}
	
	/**
	 * Pattern shared by every getter below: start with the English text, then try the bundle.
	 * getString throws MissingResourceException for an absent key, ClassCastException for a
	 * non-string value, and NullPointerException for a null key; the catch swallows all of them
	 * and the English text stays. Here the key is "Action" but the fallback is "Set". iOAction and
	 * Set also fall back to "Set", so without a bundle the three show the same text.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Action() {
		String value = "Set";
		try{
			value = this.resource.getString("Action");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String AfterEnd() {
		String value = "AfterEnd";
		try{
			value = this.resource.getString("AfterEnd");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Assignment() {
		String value = "Assignment";
		try{
			value = this.resource.getString("Assignment");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Timer() {
		String value = "Timer";
		try{
			value = this.resource.getString("Timer");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The key "Timer_variable_name" is separate from "Timer", and the fallback is the lowercase
	 * "timer". This keeps it apart from the Timer() label when no bundle entry exists.
	 */
	@Override
	@SuppressWarnings("unused")
	public String timerVariableName() {
		String value = "timer";
		try{
			value = this.resource.getString("Timer_variable_name");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String BeforeStart() {
		String value = "BeforeStart";
		try{
			value = this.resource.getString("BeforeStart");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Call() {
		String value = "Call";
		try{
			value = this.resource.getString("Call");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String CallSubroutine() {
		String value = "Call Subroutine";
		try{
			value = this.resource.getString("CallSubroutine");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Case() {
		String value = "Case";
		try{
			value = this.resource.getString("Case");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Comment() {
		String value = "Comment";
		try{
			value = this.resource.getString("Comment");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String DefaultCase() {
		String value = "Default Case";
		try{
			value = this.resource.getString("DefaultCase");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Destack() {
		String value = "Destack";
		try{
			value = this.resource.getString("Destack");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Direction() {
		String value = "Direction";
		try{
			value = this.resource.getString("Direction");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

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

	/**
	 * The E67 group reads keys written with an "E67_" prefix and underscores, so the method names
	 * and the key names differ in spelling. A renamed bundle key breaks only the lookup and leaves
	 * the English fallback showing.
	 */
	@Override
	@SuppressWarnings("unused")
	public String e67CorePullIn() {
		String value = "Core Pull In";
		try{
			value = this.resource.getString("E67_Core_Pull_In");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String e67CorePullOut() {
		String value = "Core Pull Out";
		try{
			value = this.resource.getString("E67_Core_Pull_Out");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String e67EjectorBack() {
		String value = "Ejector Back";
		try{
			value = this.resource.getString("E67_Ejector_Back");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String e67EjectorForward() {
		String value = "Ejector Forward";
		try{
			value = this.resource.getString("E67_Ejector_Forward");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The key uses the spelling "Mould" while the fallback text says "Mold". The bundle entry must
	 * be named exactly E67_Free_to_Mould for a translation to appear.
	 */
	@Override
	@SuppressWarnings("unused")
	public String e67FreeToMould() {
		String value = "Free To Mold";
		try{
			value = this.resource.getString("E67_Free_to_Mould");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String e67StartupCheck() {
		String value = "Startup Check";
		try{
			value = this.resource.getString("E67_Startup_Check");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String e67WaitForItem() {
		String value = "Wait For Item";
		try{
			value = this.resource.getString("E67_Wait_for_Item");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Else() {
		String value = "Else";
		try{
			value = this.resource.getString("Else");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String ElseIf() {
		String value = "ElseIf";
		try{
			value = this.resource.getString("ElseIf");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String EndPos() {
		String value = "EndPos";
		try{
			value = this.resource.getString("EndPos");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Event() {
		String value = "Event";
		try{
			value = this.resource.getString("Event");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Expression() {
		String value = "Expression";
		try{
			value = this.resource.getString("Expression");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Exit() {
		String value = "Exit";
		try{
			value = this.resource.getString("Exit");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Folder() {
		String value = "Folder";
		try{
			value = this.resource.getString("Folder");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Force() {
		String value = "Force";
		try{
			value = this.resource.getString("Force");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String FromPos() {
		String value = "FromPos";
		try{
			value = this.resource.getString("FromPos");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String geomCardan() {
		String value = "Cardan";
		try{
			value = this.resource.getString("Geom_Cardan");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String geomField() {
		String value = "Field";
		try{
			value = this.resource.getString("Geom_Field");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String geomLine() {
		String value = "Line";
		try{
			value = this.resource.getString("Geom_Line");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String geomPlane() {
		String value = "Plane";
		try{
			value = this.resource.getString("Geom_Plane");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String geomPoint() {
		String value = "Point";
		try{
			value = this.resource.getString("Geom_Point");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String HI() {
		String value = "HI";
		try{
			value = this.resource.getString("HI");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Halt() {
		String value = "Halt";
		try{
			value = this.resource.getString("Halt");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Reads the key "I_O_Action", not "Action", although both methods fall back to "Set". Changing
	 * one key's translation does not change the other.
	 */
	@Override
	@SuppressWarnings("unused")
	public String iOAction() {
		String value = "Set";
		try{
			value = this.resource.getString("I_O_Action");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String If() {
		String value = "If";
		try{
			value = this.resource.getString("If");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The key has five underscores between "If" and "else", so the bundle entry must match that
	 * exact run of underscores.
	 */
	@Override
	@SuppressWarnings("unused")
	public String ifElse() {
		String value = "If ... else";
		try{
			value = this.resource.getString("If_____else");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String initVariables() {
		String value = "Init Variables";
		try{
			value = this.resource.getString("Init_Variables");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String LO() {
		String value = "LO";
		try{
			value = this.resource.getString("LO");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Loop() {
		String value = "Loop";
		try{
			value = this.resource.getString("Loop");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Move() {
		String value = "Move";
		try{
			value = this.resource.getString("Move");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Two-stage lookup. First the template under the key "motionType" is found, falling back to a
	 * template that is just the placeholder itself. Then the placeholder is replaced with the
	 * bundle's translation of the enum constant, looked up under its name(). For a constant named
	 * X, the result is the translation stored under key "X".
	 */
	@Override
	@SuppressWarnings("unused")
	public String motionType(Enum<MotionDefiningNode.MotionType> motionType) {
		String value = "{motionType:Enum<gui.program.MotionDefiningNode.MotionType>}";
		try{
			value = this.resource.getString("motionType");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			// The pattern escapes the braces and the colon so it matches the placeholder text. If
			// motionType is null, or no entry exists for its name, the exception is thrown before
			// replaceAll runs and is swallowed, so the raw template comes back. The replacement
			// text is not quoted, so a translation containing $ or \ is read as a group reference
			// or escape; if that throws, the template is also returned unchanged.
			value = value.replaceAll("\\{motionType\\:Enum<gui.program.MotionDefiningNode.MotionType>\\}", this.resource.getString(motionType.name()));
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}
	

	/**
	 * Reads "JOINT_MOVE", a key separate from "MoveJ" in MoveJ(), though both fall back to
	 * "MoveJ". The two labels can be translated differently. linearMove and processMove pair with
	 * MoveL and MoveP in the same way.
	 */
	@Override
	@SuppressWarnings("unused")
	public String jointMove() {
		String value = "MoveJ";
		try{
			value = this.resource.getString("JOINT_MOVE");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String linearMove() {
		String value = "MoveL";
		try{
			value = this.resource.getString("LINEAR_MOVE");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String processMove() {
		String value = "MoveP";
		try{
			value = this.resource.getString("PROCESS_MOVE");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String MoveJ() {
		String value = "MoveJ";
		try{
			value = this.resource.getString("MoveJ");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String MoveL() {
		String value = "MoveL";
		try{
			value = this.resource.getString("MoveL");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String MoveP() {
		String value = "MoveP";
		try{
			value = this.resource.getString("MoveP");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Node() {
		String value = "Node";
		try{
			value = this.resource.getString("Node");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Pallet() {
		String value = "Pallet";
		try{
			value = this.resource.getString("Pallet");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String PalletSequence() {
		String value = "PalletSequence";
		try{
			value = this.resource.getString("PalletSequence");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Pattern() {
		String value = "Pattern";
		try{
			value = this.resource.getString("Pattern");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String PatternPoint() {
		String value = "PatternPoint";
		try{
			value = this.resource.getString("PatternPoint");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String PatternSequence() {
		String value = "PatternSequence";
		try{
			value = this.resource.getString("PatternSequence");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The pattern-shape keys use an underscore ("Pattern_Box" and so on). The fallbacks carry a
	 * "Pattern: " prefix, so the English text differs from the plain Pattern() label.
	 */
	@Override
	@SuppressWarnings("unused")
	public String patternBox() {
		String value = "Pattern: Box";
		try{
			value = this.resource.getString("Pattern_Box");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String patternLine() {
		String value = "Pattern: Line";
		try{
			value = this.resource.getString("Pattern_Line");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String patternList() {
		String value = "Pattern: List";
		try{
			value = this.resource.getString("Pattern_List");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String patternSquare() {
		String value = "Pattern: Square";
		try{
			value = this.resource.getString("Pattern_Square");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String PickSequence() {
		String value = "PickSequence";
		try{
			value = this.resource.getString("PickSequence");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String PlaceSequence() {
		String value = "PlaceSequence";
		try{
			value = this.resource.getString("PlaceSequence");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Popup() {
		String value = "Popup";
		try{
			value = this.resource.getString("Popup");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Position() {
		String value = "Position";
		try{
			value = this.resource.getString("Position");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Program() {
		String value = "Program";
		try{
			value = this.resource.getString("Program");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String ReachedWaypoint() {
		String value = "Reached Waypoint";
		try{
			value = this.resource.getString("ReachedWaypoint");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String robotProgram() {
		String value = "Robot Program";
		try{
			value = this.resource.getString("Robot_Program");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Script() {
		String value = "Script";
		try{
			value = this.resource.getString("Script");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String scriptCode() {
		String value = "Script Code";
		try{
			value = this.resource.getString("Script_Code");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Seek() {
		String value = "Seek";
		try{
			value = this.resource.getString("Seek");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Set() {
		String value = "Set";
		try{
			value = this.resource.getString("Set");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String SpecialSequence() {
		String value = "SpecialSequence";
		try{
			value = this.resource.getString("SpecialSequence");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Stack() {
		String value = "Stack";
		try{
			value = this.resource.getString("Stack");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String StackPos() {
		String value = "StackPos";
		try{
			value = this.resource.getString("StackPos");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String StartPos() {
		String value = "StartPos";
		try{
			value = this.resource.getString("StartPos");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * Example with no bundle entry: namePart "abc" turns the fallback "SubP_{namePart}" into
	 * "SubP_abc". A translated template must contain the literal "{namePart}", or the argument is
	 * dropped and the template is returned as is.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String subpVeryshortforsubprogram(String namePart) {
		String value = "SubP_{namePart}";
		try{
			value = this.resource.getString("SubP_VeryShortForSubProgram");
		}
		catch (Exception exception) {//Suppress warning
		}
		
		try{
			// The empty-string concatenation turns a null namePart into the text "null". The
			// replacement is not quoted, so a namePart containing $ or \ is read as a group
			// reference or escape; if that throws, the catch leaves the template with its
			// placeholder.
			value = value.replaceAll("\\{namePart\\}", ""+namePart);
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}
	

	@Override
	@SuppressWarnings("unused")
	public String SubProg() {
		String value = "SubProg";
		try{
			value = this.resource.getString("SubProg");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	/**
	 * The key is spelled "SubProgam", matching the method name, while the fallback reads
	 * "SubProgram". The bundle entry must use the key's spelling.
	 */
	@Override
	@SuppressWarnings("unused")
	public String SubProgam() {
		String value = "SubProgram";
		try{
			value = this.resource.getString("SubProgam");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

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
	public String Switch() {
		String value = "Switch";
		try{
			value = this.resource.getString("Switch");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Thread() {
		String value = "Thread";
		try{
			value = this.resource.getString("Thread");
		}
		catch (Exception exception) {//Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String ToPos() {
		String value = "ToPos";
		try {
			value = this.resource.getString("ToPos");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Until() {
		String value = "Until";
		try {
			value = this.resource.getString("Until");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	/**
	 * The VAR_ keys supply default variable-name stems, with lowercase fallbacks such as "cnt" and
	 * "pose". Note that varVar reads "VAR_VAR", while var() further down reads the lowercase key
	 * "var". Both fall back to "var", but they can be translated separately.
	 */
	@Override
	@SuppressWarnings("unused")
	public String varCnt() {
		String value = "cnt";
		try {
			value = this.resource.getString("VAR_CNT");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String varPose() {
		String value = "pose";
		try {
			value = this.resource.getString("VAR_POSE");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String varInterpolate() {
		String value = "interpolate";
		try {
			value = this.resource.getString("VAR_INTERPOLATE");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String varVar() {
		String value = "var";
		try {
			value = this.resource.getString("VAR_VAR");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Wait() {
		String value = "Wait";
		try {
			value = this.resource.getString("Wait");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String Waypoint() {
		String value = "Waypoint";
		try {
			value = this.resource.getString("Waypoint");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	/**
	 * The fallback "Waypoint" equals the Waypoint() label. The separate key
	 * "Waypoint_variable_name" lets the variable stem differ from the node label once a bundle
	 * supplies it. viaPointVariableName and endPointVariableName follow the same split.
	 */
	@Override
	@SuppressWarnings("unused")
	public String waypointVariableName() {
		String value = "Waypoint";
		try {
			value = this.resource.getString("Waypoint_variable_name");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	@Override
	@SuppressWarnings("unused")
	public String viaPointVariableName() {
		String value = "ViaPoint";
		try {
			value = this.resource.getString("Via_point_variable_name");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	@Override
	@SuppressWarnings("unused")
	public String endPointVariableName() {
		String value = "EndPoint";
		try {
			value = this.resource.getString("End_point_variable_name");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String While() {
		String value = "While";
		try {
			value = this.resource.getString("While");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	/**
	 * Keys are ordinal-style ("_1st_Corner" through "_8th_Corner"), while the fallbacks are
	 * numbered "Corner1" to "Corner8". Each method maps one fixed corner index; none takes a
	 * number.
	 */
	@Override
	@SuppressWarnings("unused")
	public String _1stCorner() {
		String value = "Corner1";
		try {
			value = this.resource.getString("_1st_Corner");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String _2ndCorner() {
		String value = "Corner2";
		try {
			value = this.resource.getString("_2nd_Corner");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String _3rdCorner() {
		String value = "Corner3";
		try {
			value = this.resource.getString("_3rd_Corner");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String _4thCorner() {
		String value = "Corner4";
		try {
			value = this.resource.getString("_4th_Corner");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String _5thCorner() {
		String value = "Corner5";
		try {
			value = this.resource.getString("_5th_Corner");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String _6thCorner() {
		String value = "Corner6";
		try {
			value = this.resource.getString("_6th_Corner");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String _7thCorner() {
		String value = "Corner7";
		try {
			value = this.resource.getString("_7th_Corner");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String _8thCorner() {
		String value = "Corner8";
		try {
			value = this.resource.getString("_8th_Corner");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	/**
	 * The fallback is lowercase "empty", unlike the capitalised key, so the untranslated text
	 * differs from the key name.
	 */
	@Override
	@SuppressWarnings("unused")
	public String Empty() {
		String value = "empty";
		try {
			value = this.resource.getString("Empty");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String var() {
		String value = "var";
		try {
			value = this.resource.getString("var");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String xxxTimes() {
		String value = "times";
		try {
			value = this.resource.getString("xxx_times");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	@Override
	@SuppressWarnings("unused")
	public String CircleMove() {
		String value = "CircleMove";
		try {
			value = this.resource.getString("CircleMove");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	@Override
	@SuppressWarnings("unused")
	public String Home() {
		String value = "Home";
		try {
			value = this.resource.getString("Home");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	/**
	 * The fallback includes the parentheses, so callers that append it to a name get "(Safe)" as
	 * the suffix without adding brackets themselves.
	 */
	@Override
	@SuppressWarnings("unused")
	public String safeHomeSafetyConfiguredShortDesc() {
		String value = "(Safe)";
		try {
			value = this.resource.getString("safeHomeSafetyConfiguredShortDesc");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	@Override
	@SuppressWarnings("unused")
	public String getBoolean() {
		String value = "get boolean";
		try {
			value = this.resource.getString("getBoolean");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	@Override
	@SuppressWarnings("unused")
	public String getInteger() {
		String value = "get integer";
		try {
			value = this.resource.getString("getInteger");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	@Override
	@SuppressWarnings("unused")
	public String getFloat() {
		String value = "get float";
		try {
			value = this.resource.getString("getFloat");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	/**
	 * This is the interface's label getter for the "getString" key. this.resource.getString inside
	 * it is the bundle lookup, not a recursive call to this method.
	 */
	@Override
	@SuppressWarnings("unused")
	public String getString() {
		String value = "get string";
		try {
			value = this.resource.getString("getString");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	/**
	 * Example: count 3 with the fallback gives "Loop 3 times". The int is turned into decimal
	 * digits with an optional minus sign, none of which are special in a replacement string, so
	 * this step cannot fail on the argument. A translated template must contain "{count:int}", or
	 * the count is dropped.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String loopExactlyXTimes(int count) {
		String value = "Loop {count:int} times";
		try {
			value = this.resource.getString("loopExactlyXTimes");
		} catch (Exception exception) {// Suppress warning
		}

		try {
			value = value.replaceAll("\\{count\\:int\\}", "" + count);
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	/**
	 * Used when a loop has no expression. It returns the "Loop ..." text without taking a
	 * placeholder argument.
	 */
	@Override
	@SuppressWarnings("unused")
	public String loopMissingExpression() {
		String value = "Loop ...";
		try {
			value = this.resource.getString("loopMissingExpression");
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}
	
	/**
	 * Example: expression "x < 5" with the fallback gives "Loop x < 5". A null expression becomes
	 * "Loop null" through the string concatenation.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String loopWhileExpressionIsTrue(String expression) {
		String value = "Loop {expression}";
		try {
			value = this.resource.getString("loopWhileExpressionIsTrue");
		} catch (Exception exception) {// Suppress warning
		}

		try {
			// quoteReplacement makes $ and \ in the expression literal text, so an expression such
			// as "a$1" is inserted as written instead of being read as a group reference.
			value = value.replaceAll("\\{expression\\}", Matcher.quoteReplacement("" + expression));
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	/**
	 * Same two steps as loopWhileExpressionIsTrue, with the key "eventExpression" and the fallback
	 * "Event {expression}". The expression is quoted the same way, so $ and \ stay literal.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes" })
	public String eventExpression(String expression) {
		String value = "Event {expression}";
		try {
			value = this.resource.getString("eventExpression");
		} catch (Exception exception) {// Suppress warning
		}

		try {
			value = value.replaceAll("\\{expression\\}", Matcher.quoteReplacement("" + expression));
		} catch (Exception exception) {// Suppress warning
		}
		return value;
	}

	/**
	 * Unlike the getters, a failed lookup returns the key wrapped in exclamation marks, for
	 * example get("Foo") gives "!Foo!", which makes missing entries visible on screen. A null key
	 * makes getString throw, which is caught and gives "!null!".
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

	/**
	 * containsKey also finds keys that only exist in parent bundles, so it agrees with what get
	 * would find. A null key is not caught here and the bundle's exception reaches the caller.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public boolean contains(String key) {
		return this.resource.containsKey(key);
	}
	
	/**
	 * Adapts the bundle's key Enumeration for use in for-each loops. ResourceBundle.getKeys
	 * includes the keys of parent bundles, so root-only keys are listed too.
	 */
	@Override
	public Iterable<String> getKeys(){
		return new IterableEnumerationWrapper<>(resource.getKeys());
	}

	/**
	 * Builds a new instance on each call through the private constructor, wrapping the root bundle
	 * loaded at construction. Its lookups return root-bundle texts, or the English fallbacks where
	 * the root bundle has no entry.
	 */
	public CommandNamesResource getDefaultLocale() {
		return new CommandNamesResourceImpl(defaultResource);
	}
}
