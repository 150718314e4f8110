/*
 * Holds the target variable by reference and the right-hand side inside an Expression wrapper,
 * whose tree getExpression unwraps. Both setters call textHasChanged only when the value really
 * differs.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;
import com.ur.view.variables.core.Variable;

import gui.commandpanels.AssignmentCard;
import gui.tools.LanguagePack;

import java.util.Collection;

import javax.inject.Inject;

/**
 * Gives a variable the value of an expression. Its script is the assignment `name = expression`.
 */
public class AssignmentNode extends AbstractProgramNode implements ExpressionNodeProperty, CommandPanelProvider {
	private static final long serialVersionUID = 1L;
	/**
	 * Compared by reference in setVariable and doSubstituteReference; null until a variable is
	 * chosen.
	 */
	private Variable variable;
	private Expression expression = new Expression();

	@Inject
	public AssignmentNode() {
		setNodeTypeName(LanguagePack.getCommandNamesResource().Assignment());
	}

	public Variable getVariable() {
		return variable;
	}

	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setVariable(Variable variable) {
		if (this.variable != variable) {
			this.variable = variable;
			textHasChanged();
		}
	}

	@Override
	public ExpressionBranchNode getExpression() {
		return expression.getExpression();
	}

	@Override
	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setExpression(ExpressionBranchNode expression) {
		// Compared through EqualsUtil, so an equal but separate tree does not count as a change.
		if (!EqualsUtil.equals(this.expression.getExpression(), expression)) {
			this.expression.setExpression(expression);
			textHasChanged();
		}
	}

	/**
	 * Undefined without a variable or without an expression.
	 */
	@Override
	public boolean isUndefined() {
		// The null checks come first, so the later calls on the variable and the expression tree
		// are reached only when both exist.
		return variable == null || variable.isUndefined() || getExpression() == null
				|| expression.getText().isEmpty() || getExpression().isUndefined();
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		writer.writeProgramLabel(this);
		// The left side is the variable's script name, not the display name that toString uses.
		writer.assign(variable.getScriptName(), expression.getScriptCodeText());
		scriptEnd(writer);
		return writer;
	}

	@Override
	public AssignmentNode clone() {
		AssignmentNode newNode = (AssignmentNode) super.clone();
		// The copy gets its own expression, so editing one node's expression leaves the other's
		// alone.
		newNode.expression = expression.clone();
		return newNode;
	}

	/**
	 * The variable is named by the assignment, so it is one of the node's entities.
	 */
	@Override
	protected void getInternalProgramEntities(Collection<Object> entities) {
		entities.add(variable);
		expression.getExpression().getProgramEntities(entities);
	}

	@Override
	protected boolean doSubstituteReference(Object original, Object substitute) {
		boolean changed = false;
		if (variable == original && substitute instanceof Variable) {
			variable = (Variable) substitute;
			changed = true;
		}
		// The expression call sits left of the OR so it always runs; with changed first, a
		// replaced variable would skip the substitution inside the expression.
		return expression.getExpression().substituteReference(original, substitute) || changed;
	}

	@Override
	public Class<? extends CommandPanel<AssignmentNode>> getCardClass() {
		return AssignmentCard.class;
	}

	@Override
	public String toString() {
		if (variable == null) {
			return getNodeTypeName();
		}
		// For example, a variable named count with the text count + 1 shows as count = count + 1.
		return variable.getName() + " = " + expression.getText();
	}
}
