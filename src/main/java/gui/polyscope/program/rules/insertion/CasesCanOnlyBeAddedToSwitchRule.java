/*
 * Insertion rule that pairs case nodes with switch nodes: a case may only go under a switch, a
 * switch only accepts cases, and the switch must accept the specific case. Both canInsert and
 * getErrorMessage classify the pair with the same helper, so the message matches the reason for
 * the refusal. A suppressed node is unwrapped first, so a suppressed case counts as a case.
 */
package gui.polyscope.program.rules.insertion;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeInsertionRule;

import gui.program.CaseNode;
import gui.program.SuppressedNode;
import gui.program.SwitchNode;
import gui.tools.LanguagePack;

public class CasesCanOnlyBeAddedToSwitchRule implements ProgramNodeInsertionRule {

	/**
	 * These values work as bit flags: 1 marks a case being inserted and 2 marks a switch parent,
	 * so their sum is 3 when both hold.
	 */
	private static final int IS_CASE_AND_SWITCH_NODE = 3;
	private static final int SWITCH_NODE_ONLY = 2;
	private static final int CASE_NODE_ONLY = 1;
	private static final int IS_NEITHER = 0;

	@Override
	public boolean canInsert(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		int state = getCaseAndSwitchNodeState(toInsert, parent);

		switch (state) {

		case IS_NEITHER:
			return true;

		case CASE_NODE_ONLY:
		case SWITCH_NODE_ONLY:
			return false;

		case IS_CASE_AND_SWITCH_NODE:
			CaseNode caseNode = getCase(toInsert);
			SwitchNode switchNode = (SwitchNode) parent;

			// The switch decides whether this case is acceptable; getErrorMessage reports a
			// refusal here as the case value being taken already.
			return switchNode.isValidCase(caseNode);

		default:
			return true;
		}
	}

	@Override
	public String getErrorMessage(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		int state = getCaseAndSwitchNodeState(toInsert, parent);

		switch (state) {

		case IS_NEITHER:
			return null;

		case CASE_NODE_ONLY:
		case SWITCH_NODE_ONLY:
			return LanguagePack.getTextResource().canOnlyAddCasesToSwitchNode();

		case IS_CASE_AND_SWITCH_NODE:
			CaseNode caseNode = getCase(toInsert);

			return LanguagePack.getTextResource().caseIsAlreadyTaken(caseNode.getCaseValue());

		default:
			return null;
		}

	}

	private int getCaseAndSwitchNodeState(AbstractProgramNode toInsert, AbstractProgramNode parent) {
		// Example: a case going into a switch gives 1 + 2 = 3, while a plain node going into a
		// switch gives 0 + 2 = 2, which is refused.
		return (getCase(toInsert) != null ? CASE_NODE_ONLY : IS_NEITHER) + (parent instanceof SwitchNode ? SWITCH_NODE_ONLY : IS_NEITHER);
	}

	/**
	 * Returns the abstract program node as a CaseNode or null if it is not a CaseNode
	 */
	private CaseNode getCase(AbstractProgramNode toInsert) {

		// Only one level of wrapping is removed before the type check.
		if (toInsert instanceof SuppressedNode) {
			toInsert = ((SuppressedNode) toInsert).getSuppressedNode();
		}

		if (toInsert instanceof CaseNode) {
			return (CaseNode) toInsert;
		}

		return null;
	}

}
