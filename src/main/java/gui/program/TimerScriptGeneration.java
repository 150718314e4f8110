package gui.program;

/**
 * Names of the script variables a timer uses beside its own.
 */
public class TimerScriptGeneration {

	/**
	 * The flag that is True while the timer of the given variable counts.
	 */
	public static String getTimerIsCountingVariableName(String timerVariableName) {
		return timerVariableName + "_is_counting";
	}
}
