package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

import gui.tools.LanguagePack;

import java.util.LinkedHashSet;

import javax.inject.Inject;

/**
 * Stops the program. Its script is `halt`.
 */
public class HaltNode extends AbstractProgramNode implements CommandPanelProvider {
	private static final long serialVersionUID = 1L;

	@Inject
	public HaltNode() {
		setNodeTypeName(LanguagePack.getCommandNamesResource().Halt());
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		writer.halt();
		scriptEnd(writer);
		return writer;
	}

	/**
	 * Nothing runs after a halt.
	 */
	@Override
	public LinkedHashSet<AbstractProgramNode> getNextExecutionProgramNodes() {
		return new LinkedHashSet<AbstractProgramNode>();
	}

	/**
	 * A halt has nothing to edit, so no card.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	@Override
	public String toString() {
		return getNodeTypeName();
	}
}
