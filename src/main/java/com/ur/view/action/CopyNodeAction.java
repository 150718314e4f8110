/*
 * Toolbar action that hands the currently selected program node to
 * EditProgramService.copyToClipboard. The constructor sets its icon, internal name, toolbar
 * placement and help id, and enables it.
 */
package com.ur.view.action;

import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.polyscope.program.undoredo.IgnoreProgramChanges;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.AbstractAction;

public class CopyNodeAction extends AbstractActionDefinition
{
    /**
     * Evaluates to "copyAction.CopyNodeAction", derived from the class's simple name.
     */
    public static final String COPY_ACTION = "copyAction." + CopyNodeAction.class.getSimpleName();
    
    private EditProgramService editProgramService;
    
    @Inject
    public CopyNodeAction(final EditProgramService editProgramService)
    {
        this.editProgramService = editProgramService;
        
        putValue(AbstractAction.SMALL_ICON, ImageResource.copy());
        putValue("InternalName", COPY_ACTION);
        putValue("Function", ActionDefinition.Function.TOOLBAR);
        putValue("HelpId", "gui:program_copy");
        setEnabled(true);
    }
    
    @Override
    @IgnoreProgramChanges
    public void actionPerformed(ActionEvent e)
    {
   editProgramService.copyToClipboard(editProgramService.getSelected());
    }
}
