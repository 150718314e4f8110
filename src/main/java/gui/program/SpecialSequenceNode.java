package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.view.program.CommandPanel;

import gui.commandpanels.wizards.SpecialSequenceCard;
import gui.tools.LanguagePack;

import javax.swing.tree.TreeNode;

/**
 * A sequence that runs at a fixed moment of its parent, such as before the program starts. Its
 * script is the script of its children.
 */
public class SpecialSequenceNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;

	/**
	 * The moment the sequence runs at.
	 */
	public enum SpecialSequenceType {
		BEFORE_START, BEFORE_POINT, AFTER_END;

		/**
		 * True when the node is a special sequence of this type.
		 */
		public boolean matches(TreeNode node) {
			return node instanceof SpecialSequenceNode && ((SpecialSequenceNode) node).getType() == this;
		}
	}

	private final SpecialSequenceType type;

	public SpecialSequenceNode(SpecialSequenceType type) {
		super(new ProgramNodeTypeImpl(true, true));
		this.type = type;
	}

	public SpecialSequenceType getType() {
		return type;
	}

	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return SpecialSequenceCard.class;
	}

	@Override
	public SpecialSequenceNode clone() {
		return (SpecialSequenceNode) super.clone();
	}

	/**
	 * The sequence's title: before start, before each point, or after end.
	 */
	@Override
	public String toString() {
		if (type == SpecialSequenceType.BEFORE_START) {
			return LanguagePack.getCommandNamesResource().BeforeStart();
		}
		return type == SpecialSequenceType.AFTER_END ? LanguagePack.getCommandNamesResource().AfterEnd()
				: LanguagePack.getCommandNamesResource().SpecialSequence();
	}
}
