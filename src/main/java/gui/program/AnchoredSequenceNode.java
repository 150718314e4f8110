package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

/**
 * The sequence a stack or pallet runs at each item. Its waypoints were taught at one item, with
 * the first of them as the anchor; at run time they move relative to the item's pose, which the
 * parent stores in the pose variable before the sequence runs.
 */
public class AnchoredSequenceNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;

	public AnchoredSequenceNode() {
		super(new ProgramNodeTypeImpl(true, true));
	}

	/**
	 * The first waypoint of the sequence, or null when it has none.
	 */
	public WaypointNode getAnchorWaypointNode() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof WaypointNode) {
				return (WaypointNode) getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The script variable that holds the pose of the current item: the one the parent stack
	 * chose, or one named after this sequence.
	 */
	public String getPoseVarName() {
		if (getParent() instanceof StackNode) {
			return ((StackNode) getParent()).appendPoseVarName(getId());
		}
		return "ur_anchor_pose_" + getId();
	}

	/**
	 * Its waypoints move relative to the item's pose; its other children write their own script.
	 */
	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof WaypointNode) {
				((WaypointNode) getChildAt(i)).generateAnchoredScriptCode(writer, this);
			} else {
				writer.writeNode((AbstractProgramNode) getChildAt(i));
			}
		}
		scriptEnd(writer);
		return writer;
	}

	/**
	 * No card edits an anchored sequence yet.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	/**
	 * Named after what the parent does at each item.
	 */
	@Override
	public String toString() {
		if (getParent() instanceof StackNode) {
			return ((StackNode) getParent()).getType() == StackNode.Type.DESTACK
					? LanguagePack.getCommandNamesResource().PickSequence()
					: LanguagePack.getCommandNamesResource().PlaceSequence();
		}
		return LanguagePack.getCommandNamesResource().PalletSequence();
	}

	@Override
	public AnchoredSequenceNode clone() {
		return (AnchoredSequenceNode) super.clone();
	}
}
