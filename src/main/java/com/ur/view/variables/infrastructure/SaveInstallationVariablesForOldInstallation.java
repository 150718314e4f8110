/*
 * Runs before an installation is replaced and saves the variables of the outgoing one through
 * Persistence. A null old installation is skipped. An IOException is not passed on; it is shown to
 * the user as an error dialog that names the installation file.
 */
package com.ur.view.variables.infrastructure;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.installation.domain.PreSetInstallation;

import gui.tools.DialogCreator;
import gui.tools.ErrorMessageProvider;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Saves the variables of the installation being replaced, and tells the user when that fails.
 */
public class SaveInstallationVariablesForOldInstallation implements PreSetInstallation {

    private final Persistence persistence;
    private final DialogCreator dialogCreator;
    private final ErrorMessageProvider errorMessageProvider;

    @Inject
    public SaveInstallationVariablesForOldInstallation(Persistence persistence, DialogCreator dialogCreator,
            ErrorMessageProvider errorMessageProvider) {
        this.persistence = persistence;
        this.dialogCreator = dialogCreator;
        this.errorMessageProvider = errorMessageProvider;
    }

    @Override
    public void preSet(Installation oldInstallation) {
        if (oldInstallation == null) {
            return;
        }
        try {
            // The variables are written before preSet returns.
            persistence.save(oldInstallation);
        } catch (IOException e) {
            PersistanceMetaData metaData = oldInstallation.getMetaData(PersistanceMetaData.class);
            // The file name in the message is the metadata's file name plus ".installation";
            // "default" gives "default.installation".
            dialogCreator.showErrorDialog(errorMessageProvider.unableToSaveInstallationVariables(metaData.fileName() + ".installation"), null);
        }
    }
}
