package gui.polyscope.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramModel;
import com.ur.polyscope.program.nodes.rules.ProgramNodeInsertionRule;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;

import gui.polyscope.program.rules.insertion.CannotAddNodesToInitVariables;
import gui.polyscope.program.rules.insertion.CasesCanOnlyBeAddedToSwitchRule;
import gui.program.EntityFactory;
import gui.program.EventNode;
import gui.program.ProgramRootNode;
import gui.program.SubProgramNode;
import gui.program.ThreadNode;
import gui.tools.URDialogCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts a node beside a given node through a chain of insertion rules; the first rule that
 * refuses shows its message and leaves the tree unchanged.
 */
public abstract class AbstractInsertNodeStrategy implements InsertNodeStrategy {
    private final List<ProgramNodeInsertionRule> rules = new ArrayList<ProgramNodeInsertionRule>();
    private final EntityFactory entityFactory;

    protected AbstractInsertNodeStrategy(EntityFactory entityFactory) {
        this.entityFactory = entityFactory;
        addRule(new CannotAddNodesToInitVariables());
        addRule(new CasesCanOnlyBeAddedToSwitchRule());
    }

    protected void addRule(ProgramNodeInsertionRule rule) {
        rules.add(rule);
    }

    /**
     * Inserts toInsert at the index among the children of the given node's parent, the index
     * having been taken from that node (see AbstractProgramNode.getIndexAfter and getIndexBefore).
     * A new node that needs a placeholder and has no children gets one. Returns false, changing
     * nothing, when the node is null or not in a program, or when a rule refuses.
     */
    @Override
    @CompoundProgramChange
    public boolean insertChild(AbstractProgramNode toInsert, AbstractProgramNode sibling, int index) {
        if (sibling == null || !(sibling.getParent() instanceof AbstractProgramNode)) {
            return false;
        }
        return insertAt(toInsert, (AbstractProgramNode) sibling.getParent(), index);
    }

    /**
     * Inserts toInsert as the last child of the parent, through the same rules.
     */
    @CompoundProgramChange
    public boolean insertInto(AbstractProgramNode toInsert, AbstractProgramNode parent) {
        return insertAt(toInsert, parent, parent.getChildCount());
    }

    /**
     * Threads, events and subprograms stand beside the main program at the program's top level.
     */
    public static boolean isBesideMainProgram(AbstractProgramNode node) {
        return node instanceof ThreadNode || node instanceof EventNode || node instanceof SubProgramNode;
    }

    protected boolean insertAt(AbstractProgramNode toInsert, AbstractProgramNode parent, int index) {
        ProgramRootNode program = ProgramRootNode.get(parent);
        if (program == null) {
            return false;
        }
        for (ProgramNodeInsertionRule rule : rules) {
            if (!rule.canInsert(toInsert, parent, index)) {
                String message = rule.getErrorMessage(toInsert, parent, index);
                if (message != null) {
                    URDialogCreator.showMessageDialog(message);
                }
                return false;
            }
        }
        ProgramModel programModel = program.getProgramTreeModel();
        programModel.insertNodeInto(toInsert, parent, index);
        if (toInsert.getNodeType().isChildrenAllowed() && toInsert.getNodeType().isPlaceHolderRequired()
                && toInsert.getChildCount() == 0) {
            programModel.insertNodeInto(entityFactory.createPlaceholderNode(), toInsert, 0);
        }
        return true;
    }
}
