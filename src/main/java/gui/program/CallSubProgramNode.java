/*
 * Keeps a reference to one SubProgramNode; isUndefined and toString read it, and
 * generateScriptCode turns it into a single call line.
 */
package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.commandpanels.CallSubProgramCard;
import gui.tools.LanguagePack;

/**
 * Runs a subprogram of the program. Its script calls the subprogram's function.
 */
public class CallSubProgramNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;
	private SubProgramNode subProgramNodeToCall;

	public CallSubProgramNode() {
	}

	public SubProgramNode getSubProgramNodeToCall() {
		return subProgramNodeToCall;
	}

	/**
	 * The subprogram to run; null for none, which leaves this node undefined.
	 */
	public void setSubProgramNodeToCall(SubProgramNode subProgramNodeToCall) {
		// textHasChanged runs on every set, even when the same subprogram or null is set again, so
		// the shown text stays current.
		this.subProgramNodeToCall = subProgramNodeToCall;
		textHasChanged();
	}

	@Override
	public boolean isUndefined() {
		return subProgramNodeToCall == null;
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		// For a subprogram whose script name is sub_A, this writes sub_A().
		writer.appendLine(subProgramNodeToCall.getScriptName() + "()");
		scriptEnd(writer);
		return writer;
	}

	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return CallSubProgramCard.class;
	}

	@Override
	public String toString() {
		SubProgramNode called = getSubProgramNodeToCall();
		// Without a target only the Call name shows; otherwise a space and the subprogram's own
		// text follow.
		return LanguagePack.getCommandNamesResource().Call() + (called == null ? "" : " " + called);
	}
}
