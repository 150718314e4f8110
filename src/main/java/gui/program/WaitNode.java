/*
 * Holds one wait step of a program: a wait type that picks a fixed time or a condition, the
 * seconds for the first and an expression for the second. Its setters report only real changes
 * through textHasChanged. Both settings are kept whichever type is active, so switching types does
 * not lose the other value. Only the current type decides whether the node is undefined, what
 * script it writes, which entities it reports and how it shows itself.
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

import gui.tools.LanguagePack;

import java.util.Collection;

import javax.inject.Inject;

/**
 * Waits a number of seconds, or until an expression is true. Its script is a sleep, or a loop that
 * syncs while the expression is false.
 */
public class WaitNode extends AbstractProgramNode implements ExpressionNodeProperty, CommandPanelProvider {
	private static final long serialVersionUID = 1L;

	public enum WaitType { TIME, EXPRESSION }

	private WaitType waitType = WaitType.TIME;
	/**
	 * With TIME as the default type, a new wait is a one-second sleep.
	 */
	private double seconds = 1.0;
	private Expression expression = new Expression();

	@Inject
	public WaitNode() {
		setNodeTypeName(LanguagePack.getCommandNamesResource().Wait());
	}

	public WaitType getWaitType() {
		return waitType;
	}

	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setWaitType(WaitType waitType) {
		if (this.waitType != waitType) {
			this.waitType = waitType;
			textHasChanged();
		}
	}

	public double getSeconds() {
		return seconds;
	}

	@ProgramNodeChange
	public void setSeconds(double seconds) {
		// Compared with !=, so setting the same value again does nothing; NaN never equals itself
		// and so always counts as a change.
		if (this.seconds != seconds) {
			this.seconds = seconds;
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
		if (!EqualsUtil.equals(this.expression.getExpression(), expression)) {
			this.expression.setExpression(expression);
			textHasChanged();
		}
	}

	@Override
	public boolean isUndefined() {
		if (waitType == WaitType.TIME) {
			// Zero is allowed and writes sleep(0.0); only a negative time is undefined, and the
			// expression is not checked while the type is TIME.
			return seconds < 0;
		}
		return getExpression() == null || expression.getText().isEmpty() || getExpression().isUndefined();
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		writer.writeProgramLabel(this);
		if (waitType == WaitType.TIME) {
			// The value is written in Java's double form, so 1 becomes sleep(1.0) and 1.5 becomes
			// sleep(1.5).
			writer.appendLine("sleep(" + seconds + ")");
		} else {
			// The parentheses make the negation cover the whole condition, so a or b becomes not
			// (a or b) and not only its first term.
			writer.whileCondition("not (" + expression.getScriptCodeText() + ")");
			writer.sync();
			writer.end();
		}
		scriptEnd(writer);
		return writer;
	}

	@Override
	public WaitNode clone() {
		WaitNode newNode = (WaitNode) super.clone();
		newNode.expression = expression.clone();
		return newNode;
	}

	@Override
	protected void getInternalProgramEntities(Collection<Object> entities) {
		// A time wait reports no entities, so variables named only in a leftover expression do not
		// count as used while the type is TIME.
		if (waitType == WaitType.EXPRESSION) {
			expression.getExpression().getProgramEntities(entities);
		}
	}

	@Override
	protected boolean doSubstituteReference(Object original, Object substitute) {
		// Substitution reaches the expression whatever the wait type, so the kept expression stays
		// current if the type is switched back.
		return expression.getExpression().substituteReference(original, substitute);
	}

	/**
	 * No card edits a wait yet.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	@Override
	public String toString() {
		if (waitType == WaitType.TIME) {
			// For example, a one-second wait shows as the type name followed by ": 1.0 s".
			return getNodeTypeName() + ": " + seconds + " s";
		}
		return getNodeTypeName() + " " + expression.getText();
	}
}
