/*
 * Toolbar action that deletes the selected program node through EditProgramService. The click
 * handler only fetches the selection and delegates to the public execute method. execute takes any
 * node and returns the collection that deleteNode reports.
 */
package com.ur.view.action;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.inject.Inject;
import javax.swing.AbstractAction;

public class DeleteNodeAction extends AbstractActionDefinition 
{
    /**
     * Evaluates to "deleteNode.DeleteNodeAction".
     */
    public static final String DELETE_NODE = "deleteNode." + DeleteNodeAction.class.getSimpleName();
    
    private final EditProgramService editProgramService;
    
    @Inject
    public DeleteNodeAction(final EditProgramService editProgramService)
    {
        this.editProgramService = editProgramService;
        
        putValue(AbstractAction.SMALL_ICON, ImageResource.delete());
        putValue("Function", ActionDefinition.Function.TOOLBAR);
        putValue("InternalName", DELETE_NODE);
        putValue("HelpId", "gui:program_delete");
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The collection returned by execute is discarded here.
        execute(editProgramService.getSelected());
    }
    
    /**
     * Public so that callers can delete a node other than the current selection. The
     * compound-change annotation sits on this method rather than on actionPerformed.
     */
    @CompoundProgramChange
    public Collection<AbstractProgramNode> execute(AbstractProgramNode nodeToDelete)
    {
        return editProgramService.deleteNode(nodeToDelete);
    }
}
