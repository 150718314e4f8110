/*
 * Defines the Save As menu action. The constructor sets its shown name, its role as a popup menu
 * item and its internal name. Performing it asks the persistence, fetched from the provider at
 * that moment, to save the current program, and does nothing when no program is loaded.
 */
package com.ur.view.action;

import com.ur.i18n.TextResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;

import gui.polyscope.DashBoard;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.AbstractAction;

/**
 * The header menu's Save As: saves the current program to a file the user picks.
 */
public class SaveProgramAsAction extends AbstractActionDefinition {

    /**
     * Evaluates to "saveProgramAs.SaveProgramAsAction".
     */
    public static final String SAVE_PROGRAM_AS = "saveProgramAs." + SaveProgramAsAction.class.getSimpleName();

    /**
     * A Provider, so the persistence is looked up each time the action runs rather than at
     * construction.
     */
    private final Provider<ProgramRootNodePersistence> persistence;

    @Inject
    public SaveProgramAsAction(TextResource textResource, Provider<ProgramRootNodePersistence> persistence) {
        this.persistence = persistence;
        putValue(AbstractAction.NAME, textResource.saveProgramAs());
        putValue("Function", ActionDefinition.Function.POPUP_MENU_ITEM);
        putValue("InternalName", SAVE_PROGRAM_AS);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (DashBoard.getProgram() != null) {
            persistence.get().saveAs(ProgramRootNodePersistence.EMPTY_ACTION);
        }
    }
}
