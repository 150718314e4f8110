package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.view.program.CommandPanel;

import gui.tools.LanguagePack;

/**
 * Shown as "&lt;empty&gt;" where a node must be inserted, as the only child of a node that needs
 * one. The program is undefined while a placeholder is in it.
 */
public class PlaceholderNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;

	/**
	 * There is nothing to edit; a node is inserted in its place instead.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	@Override
	public boolean isUndefined() {
		return true;
	}

	@Override
	public boolean isSuppressible() {
		return false;
	}

	@Override
	public String toString() {
		return "<" + LanguagePack.getCommandNamesResource().Empty() + ">";
	}
}
