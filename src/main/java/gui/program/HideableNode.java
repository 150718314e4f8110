package gui.program;

/**
 * A program node whose subtree the user may keep hidden in the program tree.
 */
public interface HideableNode {

	boolean getKeepHidden();

	void setKeepHidden(boolean keepHidden);
}
