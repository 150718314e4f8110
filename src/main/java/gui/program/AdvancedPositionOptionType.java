package gui.program;

/**
 * How a move to a position is timed: by joint speed and acceleration, or by a motion time.
 */
public enum AdvancedPositionOptionType {
	SPEED_AND_ACCELERATION, TIME
}
