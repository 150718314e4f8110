package gui.polyscope.program.confirmation;

/**
 * The edit actions on program nodes that may need the user's confirmation.
 */
public enum ConfirmationAction {
	CUT, DELETE, PASTE
}
