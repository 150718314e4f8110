/*
 * Models a loop command in the program tree and writes it as a script while loop whose header
 * depends on the loop type. A COUNT loop without a variable, or an EXPRESSION loop with a blank or
 * undefined expression, counts as undefined. The type, count and expression setters report a
 * change only when the value differs. For execution tracing, the loop itself follows its last
 * child. Entity collection lists only what the current type uses, while reference substitution
 * looks at both the variable and the expression.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;
import com.ur.view.variables.core.ProgramVariable;

import gui.commandpanels.LoopCard;
import gui.tools.LanguagePack;

import java.util.Collection;
import java.util.LinkedHashSet;

import javax.inject.Inject;

/**
 * Repeats its commands: always, a number of times counted in its loop variable, or while an
 * expression is true. Its script is a while loop.
 */
public class LoopNode extends AbstractProgramNode implements ExpressionNodeProperty, CommandPanelProvider {
	private static final long serialVersionUID = 1L;

	public enum LoopType { ALWAYS, COUNT, EXPRESSION }

	private LoopType loopType = LoopType.ALWAYS;
	private int count = 1;
	private Expression expression = new Expression();
	private ProgramVariable loopVariable;

	@Inject
	public LoopNode() {
		super(new ProgramNodeTypeImpl(true, true));
		setNodeTypeName(LanguagePack.getCommandNamesResource().Loop());
	}

	public LoopType getLoopType() {
		return loopType;
	}

	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setLoopType(LoopType loopType) {
		if (this.loopType != loopType) {
			this.loopType = loopType;
			textHasChanged();
		}
	}

	public int getCount() {
		return count;
	}

	@ProgramNodeChange
	public void setCount(int count) {
		if (this.count != count) {
			this.count = count;
			textHasChanged();
		}
	}

	/**
	 * The variable that counts the rounds of a COUNT loop; the factory gives it.
	 */
	public ProgramVariable getLoopVariable() {
		return loopVariable;
	}

	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setLoopVariable(ProgramVariable loopVariable) {
		this.loopVariable = loopVariable;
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
		// generateScriptCode reads the variable's script name for a COUNT loop, so the loop cannot
		// run without one.
		if (loopType == LoopType.COUNT && loopVariable == null) {
			return true;
		}
		// The checks run in this order, so a null expression never reaches isUndefined.
		if (loopType == LoopType.EXPRESSION && (getExpression() == null || expression.getText().isEmpty() || getExpression().isUndefined())) {
			return true;
		}
		return super.isUndefined();
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		if (loopType == LoopType.ALWAYS) {
			writer.whileTrue();
			writer.writeChildren(children);
		} else if (loopType == LoopType.COUNT) {
			// With count 3, the counter is set to 0, the body runs for 0, 1 and 2 with 1 added
			// after each round, and the loop stops when the counter reaches 3. The counter is
			// reset each time the loop is entered.
			String counter = loopVariable.getScriptName();
			writer.assign(counter, "0");
			writer.whileCondition(counter + " < " + count);
			writer.writeChildren(children);
			writer.assign(counter, counter + " + 1");
		} else {
			writer.whileCondition(expression.getScriptCodeText());
			writer.writeChildren(children);
		}
		writer.end();
		scriptEnd(writer);
		return writer;
	}

	/**
	 * After its last command the loop comes round again.
	 */
	@Override
	public LinkedHashSet<AbstractProgramNode> computeNodeToExecuteAfterCompletingThisChild(AbstractProgramNode child) {
		if (getChildAfter(child) != null) {
			return super.computeNodeToExecuteAfterCompletingThisChild(child);
		}
		LinkedHashSet<AbstractProgramNode> ret = new LinkedHashSet<AbstractProgramNode>();
		// The loop node itself comes next, whatever its type, so the trace goes back to the loop
		// header.
		ret.add(this);
		return ret;
	}

	@Override
	public LoopNode clone() {
		LoopNode newNode = (LoopNode) super.clone();
		// The copy gets its own expression, so editing the copy's condition leaves the original's
		// alone.
		newNode.expression = expression.clone();
		return newNode;
	}

	@Override
	protected void getInternalProgramEntities(Collection<Object> entities) {
		// An ALWAYS loop adds no entities.
		if (loopType == LoopType.COUNT) {
			entities.add(loopVariable);
		}
		if (loopType == LoopType.EXPRESSION) {
			expression.getExpression().getProgramEntities(entities);
		}
	}

	@Override
	protected boolean doSubstituteReference(Object original, Object substitute) {
		boolean changed = false;
		// Only a ProgramVariable can take the loop variable's place.
		if (loopVariable == original && substitute instanceof ProgramVariable) {
			loopVariable = (ProgramVariable) substitute;
			changed = true;
		}
		// The expression call comes first, so the || cannot skip it when the variable was already
		// swapped.
		return expression.getExpression().substituteReference(original, substitute) || changed;
	}

	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return LoopCard.class;
	}

	@Override
	public String toString() {
		if (loopType == LoopType.COUNT) {
			// A COUNT label shows the count; an EXPRESSION label shows its text or a
			// missing-expression note; ALWAYS falls back to the type name.
			return LanguagePack.getCommandNamesResource().loopExactlyXTimes(count);
		}
		if (loopType == LoopType.EXPRESSION) {
			if (expression.getText().isEmpty()) {
				return LanguagePack.getCommandNamesResource().loopMissingExpression();
			}
			return LanguagePack.getCommandNamesResource().loopWhileExpressionIsTrue(expression.getText());
		}
		return getNodeTypeName();
	}
}
