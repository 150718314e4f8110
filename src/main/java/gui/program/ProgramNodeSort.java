package gui.program;

/**
 * The kinds of place a program node may take in the tree, which a node answers through isOfSort.
 */
public enum ProgramNodeSort {
	/** A node that may stand directly under the program root. */
	TOP_LEVEL,
	/** A node that runs ahead of the main program. */
	PRE_PROGRAM
}
