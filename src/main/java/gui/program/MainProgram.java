package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.view.program.CommandPanel;

import gui.commandpanels.ProgramCard;
import gui.tools.LanguagePack;

/**
 * The program's main sequence, a child of the program root. Its script is the script of its
 * children.
 */
public class MainProgram extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;

	private boolean initVarsEnabled;

	public MainProgram() {
		super(new ProgramNodeTypeImpl(true, true));
	}

	/**
	 * Set when the program gets an Init Variables node.
	 */
	public void setInitVarsEnabled(boolean initVarsEnabled) {
		this.initVarsEnabled = initVarsEnabled;
	}

	/**
	 * The main sequence runs once; repeating it is not offered yet.
	 */
	public boolean isRunOnlyOnce() {
		return true;
	}

	@Override
	public Class<? extends CommandPanel<MainProgram>> getCardClass() {
		return ProgramCard.class;
	}

	@Override
	public String toString() {
		return LanguagePack.getCommandNamesResource().robotProgram();
	}
}
