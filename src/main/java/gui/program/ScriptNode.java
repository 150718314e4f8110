/*
 * Holds one script line typed by the user, writes it out verbatim between scriptBegin and
 * scriptEnd, and is edited through ScriptCard.
 */
package gui.program;

import com.ur.lang.StringUtils;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.commandpanels.ScriptCard;

/**
 * A line of script that the user writes. Its script is that line.
 */
public class ScriptNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;
	/**
	 * The field starts empty, so a new node counts as undefined until setScript gives it non-blank
	 * text; a null script also counts as undefined.
	 */
	private String script = "";

	public ScriptNode() {
	}

	public String getScript() {
		return script;
	}

	@ProgramNodeChange
	public void setScript(String script) {
		this.script = script;
		textHasChanged();
	}

	/**
	 * Undefined while the line is blank.
	 */
	@Override
	public boolean isUndefined() {
		return StringUtils.isNullOrOnlyWhitespace(script);
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		// The text is appended as one line exactly as stored, without any checking.
		writer.appendLine(script);
		scriptEnd(writer);
		return writer;
	}

	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return ScriptCard.class;
	}

	@Override
	public String toString() {
		return script;
	}
}
