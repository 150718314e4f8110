package gui.program;

/**
 * A node that can hold a special sequence run before its first point and one run after its end.
 */
public interface WithBeforeAndAfter {

	boolean getHasBeforeStartSequence();

	void setHasBeforeStartSequence(boolean shouldHaveBeforeStartSequence);

	boolean getHasAfterEndSequence();

	void setHasAfterEndSequence(boolean shouldHaveAfterEndSequence);
}
