/*
 * Toolbar action that passes the selected program node to EditProgramService.cutToClipboard. It is
 * enabled at construction and, unlike the copy and delete actions, sets no InternalName property.
 */
package com.ur.view.action;

import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.AbstractAction;

public class CutNodeAction extends AbstractActionDefinition
{
    private final EditProgramService editProgramService;
    
    @Inject
    public CutNodeAction(final EditProgramService editProgramService)
    {
        this.editProgramService = editProgramService;
        
        putValue(AbstractAction.SMALL_ICON, ImageResource.cut());
        putValue("Function", ActionDefinition.Function.TOOLBAR);
        putValue("HelpId", "gui:program_cut");
        setEnabled(true);
    }
    
    @Override
    @CompoundProgramChange
    public void actionPerformed(ActionEvent e)
    {
       editProgramService.cutToClipboard(editProgramService.getSelected());
    }
}
