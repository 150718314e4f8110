/*
 * Insertion rule that limits where an UntilNode may go, based on its selected until type. A
 * distance until may only go under a MoveDirectionNode, a reached-waypoint until only under a
 * WaypointNode, and every other type under either one. A node that is not an UntilNode is always
 * allowed. getErrorMessage casts toInsert to UntilNode and picks a warning for its type.
 */
package gui.polyscope.program.rules.insertion;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.rules.ProgramNodeInsertionRule;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;

import gui.program.direction.MoveDirectionNode;
import gui.program.position.WaypointNode;
import gui.program.until.UntilNode;
import gui.tools.LanguagePack;

public class UntilNodeInsertionRule implements ProgramNodeInsertionRule {

	@Override
	public boolean canInsert(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		if (toInsert instanceof UntilNode) {
			if (((UntilNode) toInsert).getSelectedTypeNode().getType() == UntilTypeNode.Type.DISTANCE) {
				return (parent instanceof MoveDirectionNode);
			} else if (((UntilNode) toInsert).getSelectedTypeNode().getType() == UntilTypeNode.Type.REACHED_WAYPOINT) {
				return (parent instanceof WaypointNode);
			} else {
				// Covers expression, IO, tool contact detection and any other type.
				return (parent instanceof WaypointNode || parent instanceof MoveDirectionNode);
			}
		}

		return true;
	}

	@Override
	public String getErrorMessage(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
		String errorMessage;
		switch (((UntilNode) toInsert).getSelectedTypeNode().getType()) {
		case EXPRESSION:
			errorMessage = LanguagePack.getTextResource().AddUntilExpressionWarning();
			break;
		case DISTANCE:
			errorMessage = LanguagePack.getTextResource().AddUntilDistanceWarning();
			break;
		case REACHED_WAYPOINT:
			errorMessage = LanguagePack.getTextResource().AddUntilReachedWarning();
			break;
		case IO:
			errorMessage = LanguagePack.getTextResource().AddUntilIOWarning();
			break;
		default:
			// A type with no warning of its own, such as tool contact detection, falls back to the
			// generic until warning.
			errorMessage = LanguagePack.getTextResource().AddUntilWarning();
		}

		return errorMessage;
	}

}
