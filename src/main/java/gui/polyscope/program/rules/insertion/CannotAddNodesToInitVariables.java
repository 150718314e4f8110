/*
 * Insertion rule that forbids adding any node as a child of an InitVariablesNode, whatever the
 * node or index, and gives the localized error text for that refusal.
 */
package gui.polyscope.program.rules.insertion;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeInsertionRule;

import gui.program.InitVariablesNode;
import gui.tools.LanguagePack;

public class CannotAddNodesToInitVariables implements ProgramNodeInsertionRule {

	@Override
	public boolean canInsert(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		// Only the parent's type is checked, so subclasses of InitVariablesNode are rejected as
		// well.
		return (!(parent instanceof InitVariablesNode));
	}

	@Override
	public String getErrorMessage(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		return LanguagePack.getTextResource().initVariableCannotHaveChildNodes();
	}

}
