package gui.polyscope.program.rules.insertion;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeInsertionRule;

import gui.tools.LanguagePack;

/**
 * Refuses to insert a node into a parent whose children are locked or that takes no children.
 */
public class TreeNodeChildrenLockedInsertionRule implements ProgramNodeInsertionRule {

	@Override
	public boolean canInsert(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		return !(parent != null && (parent.isChildrenLocked() || !parent.getAllowsChildren()));
	}

	@Override
	public String getErrorMessage(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		return LanguagePack.getTextResource().cannotInsertNodeHere();
	}

}
