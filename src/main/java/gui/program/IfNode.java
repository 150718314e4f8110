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

import gui.commandpanels.IfCard;
import gui.tools.LanguagePack;

import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;

import javax.inject.Inject;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * One branch of a condition: an if, an else-if or an else. The else-if and else branches of an if
 * are the siblings that follow it; together they write one if/elif/else chain of script.
 */
public class IfNode extends AbstractProgramNode implements ExpressionNodeProperty, CommandPanelProvider {
	private static final long serialVersionUID = 1L;

	public enum Type { IF, ELSE_IF, ELSE }

	private Type type = Type.IF;
	private Expression expression = new Expression();
	private boolean checkConditionInSeperateThread;

	@Inject
	public IfNode() {
		super(new ProgramNodeTypeImpl(true, true));
		setNodeTypeName(LanguagePack.getCommandNamesResource().If());
	}

	public Type getType() {
		return type;
	}

	/**
	 * The factory makes else-if and else branches with this.
	 */
	public void setType(Type type) {
		this.type = type;
		if (type == Type.IF) {
			setNodeTypeName(LanguagePack.getCommandNamesResource().If());
		} else if (type == Type.ELSE_IF) {
			setNodeTypeName(LanguagePack.getCommandNamesResource().ElseIf());
		} else {
			setNodeTypeName(LanguagePack.getCommandNamesResource().Else());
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

	public boolean isCheckConditionInSeperateThread() {
		return checkConditionInSeperateThread;
	}

	/**
	 * When set, the branch is left as soon as its condition turns false while its commands run.
	 */
	@ProgramNodeChange
	public void setCheckConditionInSeperateThread(boolean checkConditionInSeperateThread) {
		if (this.checkConditionInSeperateThread != checkConditionInSeperateThread) {
			this.checkConditionInSeperateThread = checkConditionInSeperateThread;
		}
	}

	/**
	 * The else-if right after this if or else-if, or null.
	 */
	public IfNode findFollowingElseIfNode() {
		if (type == Type.ELSE) {
			return null;
		}
		TreeNode next = getNextSibling();
		if (next instanceof IfNode && ((IfNode) next).type == Type.ELSE_IF) {
			return (IfNode) next;
		}
		return null;
	}

	/**
	 * The else that closes this node's chain, as a node or suppressed; null when the chain has
	 * none. Suppressed else-if branches do not end the chain.
	 */
	public AbstractProgramNode findElseNodeOrSuppressedElseNode() {
		if (type == Type.ELSE) {
			return null;
		}
		TreeNode next = getNextSibling();
		while (chainTypeOf(next) == Type.ELSE_IF) {
			next = ((DefaultMutableTreeNode) next).getNextSibling();
		}
		return chainTypeOf(next) == Type.ELSE ? (AbstractProgramNode) next : null;
	}

	/**
	 * An else-if or else needs an if or else-if that runs before it.
	 */
	@Override
	public boolean isUndefined() {
		if (type != Type.IF && previousBranch() == null) {
			return true;
		}
		if (type != Type.ELSE && (getExpression() == null || expression.getText().isEmpty() || getExpression().isUndefined())) {
			return true;
		}
		return super.isUndefined();
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		String condition = expression.getScriptCodeText();
		if (type == Type.IF) {
			writer.ifCondition(condition);
		} else if (type == Type.ELSE_IF) {
			writer.elseIfCondition(condition);
		} else {
			writer.elseBranch();
		}
		if (checkConditionInSeperateThread && type != Type.ELSE) {
			writeContinuouslyCheckedChildren(writer, condition);
		} else {
			writer.writeChildren(children);
		}
		if (nextBranch() == null) {
			writer.end();
		}
		scriptEnd(writer);
		return writer;
	}

	/**
	 * The commands run in a thread of their own while this thread watches the condition, and the
	 * commands are stopped when it turns false.
	 */
	private void writeContinuouslyCheckedChildren(ScriptWriter writer, String condition) {
		String thread = "If_" + getTreeIndex();
		writer.assign(thread + "_running", "True");
		writer.defineThread(thread);
		writer.writeChildren(children);
		writer.assign(thread + "_running", "False");
		writer.end();
		writer.assign(thread + "_thread", "run " + thread + "()");
		writer.whileCondition(thread + "_running and (" + condition + ")");
		writer.sync();
		writer.end();
		writer.appendLine("kill " + thread + "_thread");
	}

	/**
	 * After the last command of a branch the program goes on after the whole chain.
	 */
	@Override
	public LinkedHashSet<AbstractProgramNode> computeNodeToExecuteAfterCompletingThisChild(AbstractProgramNode child) {
		if (getChildAfter(child) != null || !(getParent() instanceof AbstractProgramNode)) {
			return super.computeNodeToExecuteAfterCompletingThisChild(child);
		}
		AbstractProgramNode last = this;
		if (type != Type.ELSE) {
			while (chainTypeOf(last.getNextSibling()) == Type.ELSE_IF) {
				last = (AbstractProgramNode) last.getNextSibling();
			}
			if (chainTypeOf(last.getNextSibling()) == Type.ELSE) {
				last = (AbstractProgramNode) last.getNextSibling();
			}
		}
		return ((AbstractProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(last);
	}

	@Override
	public IfNode clone() {
		IfNode newNode = (IfNode) super.clone();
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
	public Class<? extends CommandPanel<IfNode>> getCardClass() {
		return IfCard.class;
	}

	@Override
	public String toString() {
		if (type == Type.ELSE) {
			return getNodeTypeName();
		}
		return getNodeTypeName() + " " + expression.getText();
	}

	/**
	 * The live if or else-if this branch follows, past suppressed else-if branches; null when none.
	 */
	private IfNode previousBranch() {
		TreeNode previous = getPreviousSibling();
		while (previous instanceof SuppressedNode && chainTypeOf(previous) == Type.ELSE_IF) {
			previous = ((SuppressedNode) previous).getPreviousSibling();
		}
		if (previous instanceof IfNode && ((IfNode) previous).type != Type.ELSE) {
			return (IfNode) previous;
		}
		return null;
	}

	/**
	 * The live else-if or else that continues this chain, past suppressed branches; null when this
	 * branch ends it.
	 */
	private IfNode nextBranch() {
		if (type == Type.ELSE) {
			return null;
		}
		TreeNode next = getNextSibling();
		while (next instanceof SuppressedNode && chainTypeOf(next) != null && chainTypeOf(next) != Type.IF) {
			next = ((SuppressedNode) next).getNextSibling();
		}
		if (next instanceof IfNode && ((IfNode) next).type != Type.IF) {
			return (IfNode) next;
		}
		return null;
	}

	/**
	 * The branch type of an if node, or of the if node a suppressed node holds; null otherwise.
	 */
	private static Type chainTypeOf(TreeNode node) {
		if (node instanceof SuppressedNode) {
			node = ((SuppressedNode) node).getSuppressedNode();
		}
		return node instanceof IfNode ? ((IfNode) node).type : null;
	}

	/**
	 * The place of this node in its program, which names its script thread.
	 */
	private int getTreeIndex() {
		int index = 0;
		for (Enumeration<?> en = ((DefaultMutableTreeNode) getRoot()).preorderEnumeration(); en.hasMoreElements(); index++) {
			if (en.nextElement() == this) {
				break;
			}
		}
		return index;
	}
}
