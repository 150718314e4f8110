package gui.polyscope.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

/**
 * Told by the program's tree model of each node inserted into or removed from a program node.
 */
public interface ProgramTreeChangeObserver {

    enum Type {
        NODE_INSERTED, NODE_REMOVED
    }

    /**
     * One insert or removal: the node and the parent it went into or came out of.
     */
    class ProgramTreeEvent {
        public final Type type;
        public final AbstractProgramNode node;
        public final AbstractProgramNode parent;

        public ProgramTreeEvent(Type type, AbstractProgramNode node, AbstractProgramNode parent) {
            this.type = type;
            this.node = node;
            this.parent = parent;
        }
    }

    void handleProgramTreeEvent(ProgramTreeEvent event);
}
