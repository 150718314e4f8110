package gui.program.direction;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.nodes.until.MoveThreadScriptParams;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.program.until.UntilNode;
import gui.tools.LanguagePack;

import javax.vecmath.Vector3d;

/**
 * Moves the tool along a direction at a slow constant speed until one of its Until children stops
 * it. The direction is in base coordinates; its length does not matter.
 */
public class MoveDirectionNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;
	private static final double SPEED = 0.01;
	private static final double ACCELERATION = 1.2;

	private Vector3d direction = new Vector3d(0, 0, -1);

	public MoveDirectionNode() {
		super(new ProgramNodeTypeImpl(true, true));
		setNodeTypeName(LanguagePack.getCommandNamesResource().Direction());
	}

	public Vector3d getDirection() {
		return new Vector3d(direction);
	}

	@ProgramNodeChange
	public void setDirection(Vector3d direction) {
		this.direction = new Vector3d(direction);
	}

	/**
	 * Undefined without a direction or without an Until to stop the move.
	 */
	@Override
	public boolean isUndefined() {
		if (direction.length() == 0.0) {
			return true;
		}
		boolean hasUntil = false;
		for (int i = 0; i < getChildCount(); i++) {
			hasUntil |= getChildAt(i) instanceof UntilNode;
		}
		return !hasUntil || super.isUndefined();
	}

	/**
	 * The move runs in its own thread as a tool speed along the unit direction; the main thread
	 * tests the Until children on each pass until one of them stops it.
	 */
	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		int id = getId();
		String thread = "move_direction_thread_" + id;
		String threadHandler = "move_direction_han_" + id;
		Vector3d velocity = new Vector3d(direction);
		velocity.normalize();
		velocity.scale(SPEED);

		writer.assign(getStartPoseVariable(), "get_actual_tcp_pose()");
		writer.defineThread(thread);
		writer.appendLine("speedl([" + velocity.x + ", " + velocity.y + ", " + velocity.z + ", 0.0, 0.0, 0.0], "
				+ ACCELERATION + ", 100000.0)");
		writer.end();
		writer.assign(threadHandler, "run " + thread + "()");
		writer.whileTrue();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof UntilNode) {
				// The speed never ends by itself, so the move is never finished.
				((UntilNode) getChildAt(i)).generateScriptCode(writer, new MoveThreadScriptParams(threadHandler, "False"));
			}
		}
		writer.sync();
		writer.end();
		scriptEnd(writer);
		return writer;
	}

	/**
	 * The script variable that holds the tool pose at which this move started.
	 */
	public String getStartPoseVariable() {
		return "move_direction_start_pose_" + getId();
	}

	@Override
	public MoveDirectionNode clone() {
		MoveDirectionNode newNode = (MoveDirectionNode) super.clone();
		newNode.direction = new Vector3d(direction);
		return newNode;
	}

	/**
	 * No card edits a move direction yet.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	@Override
	public String toString() {
		return LanguagePack.getCommandNamesResource().Direction();
	}
}
