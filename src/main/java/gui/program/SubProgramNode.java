package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.tools.LanguagePack;

import java.util.Enumeration;
import java.util.LinkedHashSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A named sequence at the top of the program that call nodes run. Its script defines a function
 * of that name.
 */
public class SubProgramNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;
	private int jumpToLabel = -1;

	public SubProgramNode() {
		super(new ProgramNodeTypeImpl(true, true));
	}

	public String getScriptName() {
		return getName();
	}

	/**
	 * The id of the node the next script of this subprogram jumps to; -1 for none.
	 */
	public void setJumpToLabel(int nodeId) {
		this.jumpToLabel = nodeId;
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		writer.defineFunction(getScriptName());
		if (jumpToLabel != -1) {
			writer.appendLine("jump_to_label(" + jumpToLabel + ")");
		}
		writer.writeChildren(children);
		writer.end();
		scriptEnd(writer);
		return writer;
	}

	/**
	 * The call nodes of the program that run this subprogram.
	 */
	@Override
	public LinkedHashSet<AbstractProgramNode> getPrevExecutionProgramNodes() {
		LinkedHashSet<AbstractProgramNode> ret = new LinkedHashSet<AbstractProgramNode>();
		for (Enumeration<?> en = ((DefaultMutableTreeNode) getRoot()).preorderEnumeration(); en.hasMoreElements(); ) {
			Object node = en.nextElement();
			if (node instanceof CallSubProgramNode && ((CallSubProgramNode) node).getSubProgramNodeToCall() == this) {
				ret.add((CallSubProgramNode) node);
			}
		}
		return ret;
	}

	/**
	 * No card edits a subprogram yet.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	@Override
	public String toString() {
		return getName() == null ? LanguagePack.getCommandNamesResource().SubProg() : getName();
	}
}
