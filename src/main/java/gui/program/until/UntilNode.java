package gui.program.until;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.nodes.until.MoveThreadScriptParams;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.program.until.types.UntilExpressionNode;
import gui.tools.LanguagePack;

import javax.swing.tree.TreeNode;

/**
 * A stop condition under a move (a waypoint or a move direction): while the move runs, the
 * condition of its selected type is tested, and when it holds the move stops and the Until's
 * children (its actions) run.
 */
public class UntilNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;

	private UntilTypeNode selectedTypeNode;
	private boolean actionsAllowed;

	public UntilNode() {
		super(new ProgramNodeTypeImpl(true, false));
		// Actions are off until the user allows them on the card.
		actionsAllowed = false;
		selectedTypeNode = new NoUntilType();
		selectedTypeNode.setUntilNode(this);
	}

	public UntilTypeNode getSelectedTypeNode() {
		return selectedTypeNode;
	}

	@ProgramNodeChange
	public void setSelectedTypeNode(UntilTypeNode selectedTypeNode) {
		this.selectedTypeNode = selectedTypeNode;
		selectedTypeNode.setUntilNode(this);
		textHasChanged();
	}

	/**
	 * Whether the Until has actions. The tree node itself always takes children, so that undo can
	 * put removed actions back.
	 */
	@Override
	public boolean getAllowsChildren() {
		return actionsAllowed;
	}

	/**
	 * Sets whether the Until has actions without removing any; used when a program is loaded.
	 */
	@Override
	public void setAllowsChildren(boolean allows) {
		actionsAllowed = allows;
		super.setAllowsChildren(true);
	}

	@ProgramNodeChange
	public void setActionsAllowed(boolean allowed) {
		actionsAllowed = allowed;
	}

	/**
	 * True when an Until of the given type may sit under the parent: a parent holds at most one
	 * Until of each type.
	 */
	public static boolean canBeOfType(UntilTypeNode typeNode, AbstractProgramNode parent) {
		if (typeNode.getType() == UntilTypeNode.Type.NONE) {
			return true;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			TreeNode child = parent.getChildAt(i);
			if (child instanceof UntilNode
					&& ((UntilNode) child).getSelectedTypeNode().getType() == typeNode.getType()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the test made on each pass of the parent's wait loop: when the condition holds while
	 * the move still runs, the move thread is killed, the move stopped, the actions run and the
	 * loop left.
	 */
	public ScriptWriter generateScriptCode(ScriptWriter writer, MoveThreadScriptParams params) {
		scriptBegin(writer);
		writer.ifCondition("(" + selectedTypeNode.getConditionScript() + ") and not ("
				+ params.getMoveThreadFinishedCondition() + ")");
		writer.appendLine("kill " + params.getMoveThreadHandler());
		selectedTypeNode.generateStopScript(writer);
		generateUntilActionsScript(writer);
		writer.appendLine("break");
		writer.end();
		scriptEnd(writer);
		return writer;
	}

	/**
	 * Writes the actions: the script of the children.
	 */
	public void generateUntilActionsScript(ScriptWriter writer) {
		writer.writeChildren(children);
	}

	/**
	 * Writes nothing: the move this Until sits under writes it within its wait loop.
	 */
	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		return writer;
	}

	@Override
	public boolean isUndefined() {
		return selectedTypeNode.getType() == UntilTypeNode.Type.NONE || selectedTypeNode.isUndefined()
				|| super.isUndefined();
	}

	@Override
	public UntilNode clone() {
		UntilNode newNode = (UntilNode) super.clone();
		newNode.selectedTypeNode = selectedTypeNode.clone();
		newNode.selectedTypeNode.setUntilNode(newNode);
		return newNode;
	}

	/**
	 * An expression condition refers to what its expression names.
	 */
	@Override
	protected boolean doSubstituteReference(Object original, Object substitute) {
		return selectedTypeNode instanceof UntilExpressionNode
				&& ((UntilExpressionNode) selectedTypeNode).getExpression().substituteReference(original, substitute);
	}

	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return UntilCard.class;
	}

	@Override
	public String toString() {
		return LanguagePack.getCommandNamesResource().Until();
	}

	/**
	 * The type of an Until whose condition is not chosen yet.
	 */
	private static class NoUntilType extends UntilTypeNode {
		private static final long serialVersionUID = 1L;

		@Override
		public Type getType() {
			return Type.NONE;
		}

		@Override
		public String getConditionScript() {
			return "False";
		}
	}
}
