package gui.program;

import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;

import gui.tools.LanguagePack;

/**
 * A circular move through two waypoints: the first is the via point, the second the end point.
 * The second waypoint writes the whole movec.
 */
public class CircleMoveNode extends MoveChildNode {
    private static final long serialVersionUID = 1L;

    /**
     * How the tool turns along the circle: freely from start to end, or kept fixed relative to the
     * circle.
     */
    public enum OrientationMode {
        UNCONSTRAINED, FIXED
    }

    private OrientationMode orientationMode = OrientationMode.UNCONSTRAINED;

    public CircleMoveNode() {
        super(new ProgramNodeTypeImpl(true, false));
    }

    public OrientationMode getOrientationMode() {
        return orientationMode;
    }

    @ProgramNodeChange
    public void setOrientationMode(OrientationMode orientationMode) {
        this.orientationMode = orientationMode;
    }

    /**
     * The children write their part: the via point nothing, the end point the movec.
     */
    @Override
    public ScriptWriter generateMoveCommand(ScriptWriter scriptWriter, boolean fluent, boolean cancelable) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MoveChildNode) {
                ((MoveChildNode)getChildAt(i)).generateMoveCommand(scriptWriter, fluent, cancelable);
            }
        }
        return scriptWriter;
    }

    /**
     * Circle moves are process moves, which never stop between their moves.
     */
    @Override
    public boolean isStopPoint() {
        return false;
    }

    /**
     * Undefined until it holds its two waypoints and both are defined.
     */
    @Override
    public boolean isUndefined() {
        return getChildCount() != 2 || super.isUndefined();
    }

    /**
     * No card edits a circle move yet.
     */
    @Override
    public Class<? extends CommandPanel<?>> getCardClass() {
        return null;
    }

    @Override
    public String toString() {
    	return LanguagePack.getCommandNamesResource().CircleMove();
    }
}
