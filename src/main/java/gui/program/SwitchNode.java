package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramModel;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

import gui.commandpanels.SwitchCard;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.inject.Inject;
import javax.swing.tree.TreeNode;

/**
 * Runs the one of its cases whose value equals its expression, or else its default case. The
 * cases are its children, kept in order of value with the default case last. Its script
 * evaluates the expression once and writes the cases as an if/elif/else chain.
 */
public class SwitchNode extends AbstractProgramNode implements ExpressionNodeProperty, CommandPanelProvider {
	private static final long serialVersionUID = 1L;
	private Expression expression = new Expression();

	@Inject
	public SwitchNode() {
		super(new ProgramNodeTypeImpl(true, false));
		setNodeTypeName(LanguagePack.getCommandNamesResource().Switch());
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

	/**
	 * True when no case of this switch, suppressed ones included, has the value.
	 */
	public boolean isValidCase(int caseValue) {
		for (CaseNode each : getCases()) {
			if (!each.isDefaultNode() && each.getCaseValue() == caseValue) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when no other case of this switch takes the same value, or, for a default case, when
	 * the switch has no other default case.
	 */
	public boolean isValidCase(CaseNode caseNode) {
		for (CaseNode each : getCases()) {
			if (each != caseNode && each.isDefaultNode() == caseNode.isDefaultNode()
					&& (caseNode.isDefaultNode() || each.getCaseValue() == caseNode.getCaseValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves the case to its place by value after its value changed.
	 */
	public void reinsertNodeInTree(CaseNode caseNode) {
		ProgramModel model = ProgramRootNode.get(this).getProgramTreeModel();
		model.removeNodeFromParent(caseNode);
		int index = getChildCount();
		if (!caseNode.isDefaultNode()) {
			for (int i = 0; i < getChildCount(); i++) {
				CaseNode each = asCase(getChildAt(i));
				if (each != null && (each.isDefaultNode() || each.getCaseValue() > caseNode.getCaseValue())) {
					index = i;
					break;
				}
			}
		}
		model.insertNodeInto(caseNode, this, index);
	}

	public void removeCase(CaseNode caseNode) {
		ProgramRootNode.get(this).getProgramTreeModel().removeNodeFromParent(caseNode);
	}

	@Override
	public boolean isUndefined() {
		if (getExpression() == null || expression.getText().isEmpty() || getExpression().isUndefined()) {
			return true;
		}
		return super.isUndefined();
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		String value = "switch_" + getLevel();
		CaseNode defaultCase = null;
		boolean first = true;
		writer.assign(value, expression.getScriptCodeText());
		for (int i = 0; i < getChildCount(); i++) {
			if (!(getChildAt(i) instanceof CaseNode)) {
				continue;
			}
			CaseNode each = (CaseNode) getChildAt(i);
			if (each.isDefaultNode()) {
				defaultCase = each;
				continue;
			}
			String condition = value + " == " + each.getCaseValue();
			if (first) {
				writer.ifCondition(condition);
				first = false;
			} else {
				writer.elseIfCondition(condition);
			}
			writer.writeNode(each);
		}
		if (first) {
			writer.writeNode(defaultCase);
		} else {
			if (defaultCase != null) {
				writer.elseBranch();
				writer.writeNode(defaultCase);
			}
			writer.end();
		}
		scriptEnd(writer);
		return writer;
	}

	/**
	 * After a case the program goes on after the switch.
	 */
	@Override
	public LinkedHashSet<AbstractProgramNode> computeNodeToExecuteAfterCompletingThisChild(AbstractProgramNode child) {
		if (getParent() instanceof AbstractProgramNode) {
			return ((AbstractProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(this);
		}
		return new LinkedHashSet<AbstractProgramNode>();
	}

	@Override
	public SwitchNode clone() {
		SwitchNode newNode = (SwitchNode) super.clone();
		newNode.expression = expression.clone();
		return newNode;
	}

	@Override
	protected void getInternalProgramEntities(Collection<Object> entities) {
		expression.getExpression().getProgramEntities(entities);
		super.getInternalProgramEntities(entities);
	}

	@Override
	protected boolean doSubstituteReference(Object original, Object substitute) {
		return expression.getExpression().substituteReference(original, substitute);
	}

	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return SwitchCard.class;
	}

	@Override
	public String toString() {
		return getNodeTypeName() + " " + expression.getText();
	}

	/**
	 * The cases of this switch, suppressed ones included.
	 */
	private List<CaseNode> getCases() {
		List<CaseNode> cases = new ArrayList<CaseNode>();
		for (int i = 0; i < getChildCount(); i++) {
			CaseNode each = asCase(getChildAt(i));
			if (each != null) {
				cases.add(each);
			}
		}
		return cases;
	}

	private static CaseNode asCase(TreeNode node) {
		if (node instanceof SuppressedNode) {
			node = ((SuppressedNode) node).getSuppressedNode();
		}
		return node instanceof CaseNode ? (CaseNode) node : null;
	}
}
