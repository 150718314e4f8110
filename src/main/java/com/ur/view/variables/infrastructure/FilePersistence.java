package com.ur.view.variables.infrastructure;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.view.polyscope.persistence.installation.PersistDelegator;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;

import gui.tools.URFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps an installation's variables as properties (name = value expression) in a ".variables" file
 * beside its installation file: "default.installation" has them in "default.variables".
 */
@Singleton
public class FilePersistence implements Persistence, PersistDelegator {

    static final String EXTENSION = ".variables";

    private final URFileUtils.Facade files;

    @Inject
    public FilePersistence(URFileUtils.Facade files) {
        this.files = files;
    }

    /**
     * Nothing is written for an installation without variables or without a file.
     */
    @Override
    public void save(Installation installation) throws IOException {
        InstallationVariables variables = installation.getComponent(InstallationVariables.class);
        File file = variablesFile(installation);
        if (variables == null || file == null) {
            return;
        }
        Properties properties = new Properties();
        for (InstallationVariable each : variables.getInstallationVariables()) {
            properties.setProperty(each.getName(), each.getValue());
        }
        files.storeProperties(properties, file);
        variables.clearModifiedState();
    }

    /**
     * The kept variables replace those the installation has; without a kept file, the installation
     * keeps its own, or gets none.
     */
    @Override
    public void load(Installation installation) {
        InstallationVariables current = installation.getComponent(InstallationVariables.class);
        File file = variablesFile(installation);
        if (file == null || !file.exists()) {
            if (current == null) {
                installation.setComponent(new InstallationVariables());
            }
            return;
        }
        InstallationVariables loaded = new InstallationVariables();
        loaded.loadInstallationVariablesFrom(files.loadProperties(file));
        if (current != null) {
            current.dispose();
        }
        installation.setComponent(loaded);
    }

    private static File variablesFile(Installation installation) {
        PersistanceMetaData metaData = installation.getMetaData(PersistanceMetaData.class);
        return metaData == null ? null : new File(metaData.directory(), metaData.fileName() + EXTENSION);
    }
}
