/*
 * Keeps a user's note as a node of the program tree. The text starts empty, and setComment turns
 * null into empty and reports a change only when the text differs. Script generation hands the
 * writer back untouched, and the tree label shows the note or, when it is empty, the translated
 * node type name.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * A note in the program tree. It writes no script.
 */
public class CommentNode extends AbstractProgramNode implements CommandPanelProvider {
	private static final long serialVersionUID = 1L;
	private String comment = "";

	@Inject
	public CommentNode() {
		setNodeTypeName(LanguagePack.getCommandNamesResource().Comment());
	}

	public String getComment() {
		return comment;
	}

	@ProgramNodeChange
	public void setComment(String comment) {
		// With null mapped to empty, toString can always call isEmpty on the text.
		if (comment == null) {
			comment = "";
		}
		if (!EqualsUtil.equals(this.comment, comment)) {
			this.comment = comment;
			textHasChanged();
		}
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		return writer;
	}

	/**
	 * No card edits a comment yet.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	@Override
	public String toString() {
		return comment.isEmpty() ? getNodeTypeName() : comment;
	}
}
