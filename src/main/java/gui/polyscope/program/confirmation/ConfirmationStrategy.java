/*
 * Decides whether an action on a program node, with any clipboard nodes, may go ahead.
 */
package gui.polyscope.program.confirmation;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

public interface ConfirmationStrategy {

	public boolean confirm(ConfirmationAction action, AbstractProgramNode programNode, AbstractProgramNode... clipboaard);

}
