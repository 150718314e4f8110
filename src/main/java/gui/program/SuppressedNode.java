package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.view.program.CommandPanel;

/**
 * Takes the place of a suppressed node in the tree. The suppressed node is kept, not as a tree
 * child, so it is left out of the program run and can be put back.
 */
public class SuppressedNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;
	private AbstractProgramNode suppressedNode;

	public SuppressedNode(AbstractProgramNode suppressedNode) {
		this.suppressedNode = suppressedNode;
	}

	public AbstractProgramNode getSuppressedNode() {
		return suppressedNode;
	}

	/**
	 * The card of the suppressed node, which is what the card edits.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return suppressedNode.getCardClass();
	}

	/**
	 * A suppressed node does not run, so it never keeps the program from running.
	 */
	@Override
	public boolean isUndefined() {
		return false;
	}

	/**
	 * The suppressed node is not a tree child, so its names are gathered here; they stay taken
	 * while it is suppressed.
	 */
	@Override
	public NamedEntityCollection getProgramEntitiesInSubtree(NamedEntityCollection collection) {
		return suppressedNode.getProgramEntitiesInSubtree(collection);
	}

	@Override
	public SuppressedNode clone() {
		SuppressedNode newNode = (SuppressedNode) super.clone();
		newNode.suppressedNode = suppressedNode.clone();
		return newNode;
	}

	@Override
	public String toString() {
		return suppressedNode.toString();
	}
}
