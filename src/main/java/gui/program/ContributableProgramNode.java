package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeType;

/**
 * A program node whose content a contribution provides. While such a node is copied, node
 * providers hand out placeholder nodes, since the copy brings its own.
 */
@SuppressWarnings("serial")
public abstract class ContributableProgramNode extends AbstractProgramNode {

    private static boolean cloning;

    protected ContributableProgramNode(ProgramNodeType nodeType) {
        super(nodeType);
    }

    /**
     * True while a contributable node is being copied.
     */
    public static boolean isCloning() {
        return cloning;
    }

    @Override
    public AbstractProgramNode clone() {
        boolean outer = cloning;
        cloning = true;
        try {
            return super.clone();
        } finally {
            cloning = outer;
        }
    }
}
