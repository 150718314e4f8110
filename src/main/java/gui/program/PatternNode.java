package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.commandpanels.wizards.PatternCard;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.List;

/**
 * The item positions of a pallet. Its waypoint children are the corners of a line, a square or a
 * box, with a number of items along each edge; or, for a list, each waypoint is an item. Square
 * corners go round the square from the first one, a box has its bottom square then its top one.
 */
public class PatternNode extends AbstractProgramNode {
	private static final long serialVersionUID = 1L;

	/**
	 * The shape of the pattern, with the number of directions the items are spread along.
	 */
	public enum Type {
		LINE(1), SQUARE(2), BOX(3), LIST(0);

		private final int dimensions;

		Type(int dimensions) {
			this.dimensions = dimensions;
		}

		public int getDimensions() {
			return dimensions;
		}

		/**
		 * The number of corner waypoints; 0 for a list, which takes any number of waypoints.
		 */
		public int getCornerCount() {
			return dimensions == 0 ? 0 : 1 << dimensions;
		}
	}

	private Type type = Type.LINE;
	private int[] itemCounts = {1, 1, 1};

	public PatternNode() {
		super(new ProgramNodeTypeImpl(true, false));
	}

	public Type getType() {
		return type;
	}

	@ProgramNodeChange
	public void setType(Type type) {
		this.type = type;
		textHasChanged();
	}

	/**
	 * Sets the number of items along the given direction (0, 1 or 2), at least 1.
	 */
	@ProgramNodeChange
	public void setItemCount(int dimension, int count) {
		int[] counts = itemCounts.clone();
		counts[dimension] = Math.max(count, 1);
		itemCounts = counts;
	}

	public int getItemCount(int dimension) {
		return itemCounts[dimension];
	}

	/**
	 * The number of items of the pattern.
	 */
	public int getItemCount() {
		if (type == Type.LIST) {
			return getWaypoints().size();
		}
		int count = 1;
		for (int dimension = 0; dimension < type.getDimensions(); dimension++) {
			count *= itemCounts[dimension];
		}
		return count;
	}

	/**
	 * Undefined while the waypoints don't match the shape (a list needs at least one).
	 */
	@Override
	public boolean isUndefined() {
		int waypoints = getWaypoints().size();
		boolean wrongCount = type == Type.LIST ? waypoints == 0 : waypoints != type.getCornerCount();
		return wrongCount || super.isUndefined();
	}

	/**
	 * Writes the assignment of the pose of the item whose number (from 0) the index script gives
	 * to the pose variable. Between corners the pose is interpolated, one direction after another.
	 */
	public void generatePoseScript(ScriptWriter writer, String indexScript, String poseVariable) {
		List<WaypointNode> waypoints = getWaypoints();
		if (type == Type.LIST) {
			for (int i = 0; i < waypoints.size(); i++) {
				String condition = indexScript + " == " + i;
				if (i == 0) {
					writer.ifCondition(condition);
				} else {
					writer.elseIfCondition(condition);
				}
				writer.assign(poseVariable, waypoints.get(i).generatePoseScriptCode());
			}
			writer.end();
		} else {
			writer.assign(poseVariable, blend(waypoints, type.getDimensions() - 1, 0, indexScript));
		}
	}

	/**
	 * The pose between the corners that differ in the directions up to the given one; bits holds
	 * the far (1) or near (0) end of each direction above it.
	 */
	private String blend(List<WaypointNode> corners, int dimension, int bits, String indexScript) {
		if (dimension < 0) {
			return corners.get(cornerIndex(bits)).generatePoseScriptCode();
		}
		return "interpolate_pose(" + blend(corners, dimension - 1, bits, indexScript) + ", "
				+ blend(corners, dimension - 1, bits | (1 << dimension), indexScript) + ", "
				+ fraction(dimension, indexScript) + ")";
	}

	/**
	 * The child index of a corner: directions 0 and 1 go round a square, direction 2 is the top.
	 */
	private static int cornerIndex(int bits) {
		boolean far0 = (bits & 1) != 0;
		boolean far1 = (bits & 2) != 0;
		int square = far1 ? (far0 ? 2 : 3) : (far0 ? 1 : 0);
		return square + ((bits & 4) != 0 ? 4 : 0);
	}

	/**
	 * How far along the direction the item lies, from 0.0 to 1.0, as a script expression.
	 */
	private String fraction(int dimension, String indexScript) {
		int count = itemCounts[dimension];
		if (count < 2) {
			return "0.0";
		}
		int stride = 1;
		for (int i = 0; i < dimension; i++) {
			stride *= itemCounts[i];
		}
		String position = "(floor((" + indexScript + ") / " + stride + ".0) - " + count + " * floor((" + indexScript
				+ ") / " + (stride * count) + ".0))";
		return position + " / " + (count - 1) + ".0";
	}

	private List<WaypointNode> getWaypoints() {
		List<WaypointNode> waypoints = new ArrayList<WaypointNode>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof WaypointNode) {
				waypoints.add((WaypointNode) getChildAt(i));
			}
		}
		return waypoints;
	}

	/**
	 * The pallet writes the pattern through generatePoseScript; on its own it writes nothing.
	 */
	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		return writer;
	}

	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return PatternCard.class;
	}

	@Override
	public String toString() {
		switch (type) {
			case SQUARE:
				return LanguagePack.getCommandNamesResource().patternSquare();
			case BOX:
				return LanguagePack.getCommandNamesResource().patternBox();
			case LIST:
				return LanguagePack.getCommandNamesResource().patternList();
			default:
				return LanguagePack.getCommandNamesResource().patternLine();
		}
	}
}
