package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

import gui.commandpanels.CaseCard;
import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * One case of a switch: the commands that run when the switch value equals the case value. The
 * default case runs when no other case matches.
 */
public class CaseNode extends AbstractProgramNode implements CommandPanelProvider {
	private static final long serialVersionUID = 1L;
	private int caseValue;
	private boolean defaultNode;

	@Inject
	public CaseNode() {
		super(new ProgramNodeTypeImpl(true, true));
		setNodeTypeName(LanguagePack.getCommandNamesResource().Case());
	}

	public int getCaseValue() {
		return caseValue;
	}

	@ProgramNodeChange
	public void setCaseValue(int caseValue) {
		if (this.caseValue != caseValue) {
			this.caseValue = caseValue;
			textHasChanged();
		}
	}

	public boolean isDefaultNode() {
		return defaultNode;
	}

	/**
	 * The factory makes the default case with this.
	 */
	public void setDefaultNode(boolean defaultNode) {
		this.defaultNode = defaultNode;
		setNodeTypeName(defaultNode ? LanguagePack.getCommandNamesResource().DefaultCase() : LanguagePack.getCommandNamesResource().Case());
	}

	/**
	 * The switch this case belongs to; null while it is in none.
	 */
	public SwitchNode getSwitchNode() {
		return getParent() instanceof SwitchNode ? (SwitchNode) getParent() : null;
	}

	@Override
	public Class<? extends CommandPanel<CaseNode>> getCardClass() {
		return CaseCard.class;
	}

	@Override
	public CaseNode clone() {
		return (CaseNode) super.clone();
	}

	@Override
	public String toString() {
		if (defaultNode) {
			return getNodeTypeName();
		}
		return getNodeTypeName() + " " + caseValue;
	}
}
