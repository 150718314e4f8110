/*
 * Insertion rule layered on another rule. It applies its own check only to an UntilNode that the
 * wrapped rule already allows, and lets every other insertion through. The check asks UntilNode
 * whether the selected until type may be used under the given parent. getErrorMessage names the
 * selected until type in its message and casts toInsert to UntilNode, so it expects an UntilNode.
 */
package gui.polyscope.program.rules.insertion;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeInsertionRule;

import gui.program.until.UntilNode;
import gui.tools.LanguagePack;

public class UntilNodeCountRestrictionRule implements ProgramNodeInsertionRule {

	private ProgramNodeInsertionRule untilInsertionRule;

	public UntilNodeCountRestrictionRule(ProgramNodeInsertionRule untilInsertionRule) {
		this.untilInsertionRule = untilInsertionRule;
	}

	@Override
	public boolean canInsert(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		// When the wrapped rule refuses, this rule does not object itself.
		if (toInsert instanceof UntilNode && this.untilInsertionRule.canInsert(toInsert, parent, index)) {
			return UntilNode.canBeOfType(((UntilNode) toInsert).getSelectedTypeNode(), parent);
		}
		return true;
	}

	@Override
	public String getErrorMessage(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		String title;

		switch (((UntilNode) toInsert).getSelectedTypeNode().getType()) {
		case EXPRESSION:
			title = LanguagePack.getCommandNamesResource().Expression();
			break;
		case DISTANCE:
			title = LanguagePack.getTextResource().Distance();
			break;
		case TOOL_CONTACT_DETECTION:
			title = LanguagePack.getTextResource().toolContact();
			break;
		case REACHED_WAYPOINT:
			title = LanguagePack.getCommandNamesResource().ReachedWaypoint();
			break;
		case IO:
			title = LanguagePack.getTextResource().untilIO();
			break;
		default:
			// An until type with no title listed here gives an empty name in the message.
			title = "";
			break;
		}

		return LanguagePack.getTextResource().CannotAddUntilNode(title);
	}

}
