package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.commandpanels.ForceCard;
import gui.tools.LanguagePack;

/**
 * Runs its children with the robot in force mode, compliant along z of the base frame. With
 * advanced settings the graphics show the force frame while the program runs.
 */
public class ForceNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;
	/** Force mode type 2: the force frame is the given frame, not moved by the tool. */
	private static final int FRAME_TYPE = 2;

	/** The base frame, compliant along z only, with no wrench applied and the default limits. */
	private static final String FRAME = "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	private static final String SELECTION = "[0, 0, 1, 0, 0, 0]";
	private static final String WRENCH = "[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
	private static final String LIMITS = "[0.1, 0.1, 0.1, 0.35, 0.35, 0.35]";

	private boolean isAdvanced = false;

	public ForceNode() {
		super(new ProgramNodeTypeImpl(true, true));
		setNodeTypeName(LanguagePack.getCommandNamesResource().Force());
	}

	public boolean get_is_advanced() {
		return isAdvanced;
	}

	@ProgramNodeChange
	public void set_is_advanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		writer.appendLine("force_mode(" + FRAME + ", " + SELECTION + ", " + WRENCH + ", " + FRAME_TYPE + ", "
				+ LIMITS + ")");
		writer.writeChildren(children);
		writer.appendLine("end_force_mode()");
		scriptEnd(writer);
		return writer;
	}

	@Override
	public Class<? extends CommandPanel<ForceNode>> getCardClass() {
		return ForceCard.class;
	}

	@Override
	public String toString() {
		return LanguagePack.getCommandNamesResource().Force();
	}
}
