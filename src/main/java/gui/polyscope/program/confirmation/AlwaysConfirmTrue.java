/*
 * Approves every action unconditionally, ignoring the action, the program node and any clipboard
 * nodes.
 */
package gui.polyscope.program.confirmation;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

public class AlwaysConfirmTrue implements ConfirmationStrategy {

	@Override
	public boolean confirm(ConfirmationAction action, AbstractProgramNode programNode, AbstractProgramNode... clipboaard) {
		return true;
	}

}
