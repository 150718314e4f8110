package gui.program;

import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.program.nodes.AbstractProgramNode;

/**
 * The part of a program that follows its execution flow, which node runs after which. Nodes call
 * updateExecutionFlow after a change that may alter the flow; programs without this component
 * ignore the call.
 */
public abstract class UpdateExecutionFlowComponent implements ProgramComponent {

    public static void updateExecutionFlow(AbstractProgramNode node) {
        UpdateExecutionFlowComponent component = node.getComponent(UpdateExecutionFlowComponent.class);
        if (component != null) {
            component.executionFlowChanged(node);
        }
    }

    /**
     * The flow through the given node may have changed.
     */
    protected abstract void executionFlowChanged(AbstractProgramNode node);

    @Override
    public Class<? extends ProgramComponent> getType() {
        return UpdateExecutionFlowComponent.class;
    }
}
