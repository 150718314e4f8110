package gui.polyscope.program.rules.insertion;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeInsertionRule;

import gui.program.InitVariablesNode;
import gui.program.MainProgram;
import gui.program.PlaceholderNode;
import gui.program.ProgramRootNode;
import gui.program.SpecialSequenceNode;
import gui.tools.LanguagePack;

/**
 * Refuses the nodes that the program makes itself and a user does not place: the program root,
 * the main program, placeholders, the variable initialisation and the special sequences.
 */
public class NonUserInsertableRule implements ProgramNodeInsertionRule {

	@Override
	public boolean canInsert(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		return !(toInsert instanceof ProgramRootNode
				|| toInsert instanceof MainProgram
				|| toInsert instanceof PlaceholderNode
				|| toInsert instanceof InitVariablesNode
				|| toInsert instanceof SpecialSequenceNode);
	}

	@Override
	public String getErrorMessage(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		return LanguagePack.getTextResource().cannotInsertNodeHere();
	}

}
