/*
 * Declares one lookup method per command name. Most methods take no argument, while motionType,
 * subpVeryshortforsubprogram, loopExactlyXTimes, loopWhileExpressionIsTrue and eventExpression
 * take the value that belongs in the text. Raw access by key goes through get, contains and
 * getKeys, so a caller can test for or list keys before reading one.
 */
package com.ur.i18n;

import gui.program.MotionDefiningNode;

/**
 * Translated names of the program commands, as used in the program tree and the command tabs.
 */
public interface CommandNamesResource {

	String Action();

	String AfterEnd();

	String Assignment();

	String Timer();

	String timerVariableName();

	String BeforeStart();

	String Call();

	String CallSubroutine();

	String Case();

	String Comment();

	String DefaultCase();

	String Destack();

	String Direction();

	String Distance();

	String e67CorePullIn();

	String e67CorePullOut();

	String e67EjectorBack();

	String e67EjectorForward();

	String e67FreeToMould();

	String e67StartupCheck();

	String e67WaitForItem();

	String Else();

	String ElseIf();

	String EndPos();

	String Event();

	String Expression();

	String Exit();

	String Folder();

	String Force();

	String FromPos();

	String geomCardan();

	String geomField();

	String geomLine();

	String geomPlane();

	String geomPoint();

	String HI();

	String Halt();

	String iOAction();

	String If();

	String ifElse();

	String initVariables();

	String LO();

	String Loop();

	String Move();

	/**
	 * Takes the motion type typed as Enum<MotionDefiningNode.MotionType>, so the returned text is
	 * chosen per value; jointMove, linearMove and processMove are separate fixed getters that take
	 * no argument.
	 */
	String motionType(Enum<MotionDefiningNode.MotionType> motionType);

	String jointMove();

	String linearMove();

	String processMove();

	String MoveJ();

	String MoveL();

	String MoveP();

	String Node();

	String Pallet();

	String PalletSequence();

	String Pattern();

	String PatternPoint();

	String PatternSequence();

	String patternBox();

	String patternLine();

	String patternList();

	String patternSquare();

	String PickSequence();

	String PlaceSequence();

	String Popup();

	String Position();

	String Program();

	String ReachedWaypoint();

	String robotProgram();

	String Script();

	String scriptCode();

	String Seek();

	String Set();

	String SpecialSequence();

	String Stack();

	String StackPos();

	String StartPos();

	String subpVeryshortforsubprogram(String namePart);

	String SubProg();

	String SubProgam();

	String Suppress();

	String Switch();

	String Thread();

	String ToPos();

	String Until();

	String varCnt();

	String varPose();

	String varInterpolate();

	String varVar();

	String Wait();

	String Waypoint();

	String waypointVariableName();

	String viaPointVariableName();

	String endPointVariableName();

	String While();

	String _1stCorner();

	String _2ndCorner();

	String _3rdCorner();

	String _4thCorner();

	String _5thCorner();

	String _6thCorner();

	String _7thCorner();

	String _8thCorner();

	String Empty();

	String var();

	String xxxTimes();

	String CircleMove();

	String Home();

	String safeHomeSafetyConfiguredShortDesc();

	String getBoolean();

	String getInteger();

	String getFloat();

	String getString();

	/**
	 * The count is passed as an int, not as preformatted text, so the number's formatting is left
	 * to the implementing class.
	 */
	String loopExactlyXTimes(int count);

	String loopMissingExpression();

	String loopWhileExpressionIsTrue(String expression);

	String eventExpression(String expression);

	@Deprecated
	String get(String key);

	boolean contains(String key);

	/**
	 * Gives the keys for iteration, for use together with contains and get.
	 */
	Iterable<String> getKeys();
}
