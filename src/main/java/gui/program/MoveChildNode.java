package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeType;
import com.ur.polyscope.scriptwriter.ScriptWriter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A node that lives under a move node and moves the robot: a waypoint or a circle move.
 */
public abstract class MoveChildNode extends AbstractProgramNode {
    private static final long serialVersionUID = 1L;

    protected MoveChildNode(ProgramNodeType nodeType) {
        super(nodeType);
    }

    /**
     * The nearest move node above this one; null while there is none.
     */
    public MotionDefiningNode getMotionDefiningNode() {
        return (MotionDefiningNode)getNodeOfType(MotionDefiningNode.class);
    }

    /**
     * The nodes of the given type that run next after this one, following the program's execution
     * order past nodes of other types.
     */
    public <T> Set<T> getNextPositionNodes(Class<T> type) {
        Set<T> result = new LinkedHashSet<T>();
        Set<AbstractProgramNode> visited = new HashSet<AbstractProgramNode>();
        Deque<AbstractProgramNode> toVisit = new ArrayDeque<AbstractProgramNode>(getNextExecutionProgramNodes());
        while (!toVisit.isEmpty()) {
            AbstractProgramNode node = toVisit.poll();
            if (!visited.add(node)) {
                continue;
            }
            if (type.isInstance(node)) {
                result.add(type.cast(node));
            } else {
                toVisit.addAll(node.getNextExecutionProgramNodes());
            }
        }
        return result;
    }

    /**
     * Writes the move command itself. A fluent move may blend into the next one; a cancelable one
     * may be stopped by an until condition.
     */
    public abstract ScriptWriter generateMoveCommand(ScriptWriter scriptWriter, boolean fluent, boolean cancelable);

    /**
     * True when the robot comes to a stop at the end of this move, so no blend is made there.
     */
    public abstract boolean isStopPoint();

    /**
     * True for the waypoint that gives the via point of a circle move.
     */
    public boolean isCircleDefiningNode() {
        return false;
    }
}
