package gui.program;

import com.ur.injection.Builder;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.persistence.Serialization;
import com.ur.polyscope.persistence.SerializationFacade;
import com.ur.polyscope.version.VersionSite;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import gui.installation.RobotInstallationLookupService;
import gui.program.calibration.KinematicDataComponent;
import gui.program.calibration.KinematicPersistenceStrategy;
import gui.tools.URFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Writes a program to its .urp file as XML. When the installation has changes, or the program
 * goes to another directory, the installation is written beside it too.
 */
@Singleton
public class ProgramRootNodeSave {

    private static final String INSTALLATION_EXTENSION = ".installation";

    private final Builder builder;
    private final RobotInstallationLookupService installationLookupService;
    private final RobotInstallationSite installationSite;
    private final VersionSite versionSite;

    @Inject
    public ProgramRootNodeSave(Builder builder, RobotInstallationLookupService installationLookupService,
                               RobotInstallationSite installationSite, VersionSite versionSite) {
        this.builder = builder;
        this.installationLookupService = installationLookupService;
        this.installationSite = installationSite;
        this.versionSite = versionSite;
    }

    /**
     * The serializer of program files, shared by saving and loading. The program's services and
     * transient fields are not written; loading takes them from new objects of the injector.
     */
    static Serialization createSerialization(Builder builder) {
        Serialization serialization = SerializationFacade.createMarshaller();
        serialization.fromClass(ProgramRootNode.class);
        serialization.alias("Program", ProgramRootNode.class);
        serialization.buildWith(builder);
        return serialization;
    }

    /**
     * Saves the program to the file it was loaded from or last saved to.
     */
    public void save(ProgramRootNode program) {
        saveToFile(program, program.getComponent(FileManagementProgramComponent.class).getFile(program));
    }

    /**
     * Saves the program to the file, which also names it, and tells the program event listeners.
     */
    public void saveToFile(ProgramRootNode program, File file) {
        FileManagementProgramComponent files = program.getComponent(FileManagementProgramComponent.class);
        boolean writeInstallation = isInstallationModified() || isSavingExternally(program, file);
        program.setName(files.setDirectoryAndExtractName(file));
        files.setProgramFile(file);
        if (writeInstallation) {
            saveInstallation(files, file.getParentFile());
        }
        if (!write(program, file)) {
            return;
        }
        program.setHasBeenSaved(true);
        for (SubProgramNode each : program.getSubProgramList(true)) {
            if (each.hasKeepSynchronizedWithDisk() && each.getFile() != null) {
                each.saveFile();
            }
        }
        EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.POST_PROGRAM_SAVE));
    }

    /**
     * Writes a program that is not the loaded one (a subprogram's) to the file, which also names
     * it; the loaded program stays as it is and no listener is told.
     */
    public void saveCopyToFile(ProgramRootNode program, File file) {
        FileManagementProgramComponent files = program.getComponent(FileManagementProgramComponent.class);
        program.setName(files.setDirectoryAndExtractName(file));
        files.setProgramFile(file);
        write(program, file);
    }

    /**
     * Writes the program with its installation path, software version and kinematics; false when
     * the file can't be written.
     */
    private boolean write(ProgramRootNode program, File file) {
        FileManagementProgramComponent files = program.getComponent(FileManagementProgramComponent.class);
        files.setInstallationRelativePath(files.getInstallationRelativePath());
        program.getComponent(ProgramMetaDataComponent.class).setLastSavedInVersion(versionSite.getUrSoftwareVersion());
        if (builder.get(KinematicPersistenceStrategy.class).updateKinematicsInfo()) {
            program.getComponent(KinematicDataComponent.class).setKinematics(
                    builder.get(KinematicDataComponent.class).getKinematics());
        }

        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            createSerialization(builder).toXML(program, writer);
        } catch (IOException e) {
            Log.error("Could not save the program to " + file, e);
            return false;
        } finally {
            close(writer, file);
        }
        return true;
    }

    public boolean isInstallationModified() {
        return installationSite.hasModifications();
    }

    /**
     * True when the file lies in another directory than the program's.
     */
    public boolean isSavingExternally(ProgramRootNode program, File file) {
        String programDirectory = program.getComponent(FileManagementProgramComponent.class).getProgramDirectory();
        return !URFileUtils.areFilesCanonicallyEqual(new File(programDirectory), file.getParentFile());
    }

    /**
     * True when saving a program to the directory would write the installation into another
     * directory than the one it is kept in.
     */
    public boolean isInstallationBeingCopied(String directory) {
        String installationDirectory = installationLookupService.getInstallation().getMetaData(PersistanceMetaData.class).directory();
        return !URFileUtils.areFilesCanonicallyEqual(new File(directory), new File(installationDirectory));
    }

    /**
     * Writes the installation into the directory under the program's installation name; it is
     * kept there from now on.
     */
    private void saveInstallation(FileManagementProgramComponent files, File directory) {
        Installation installation = installationLookupService.getInstallation();
        File installationFile = new File(directory, files.getInstallationFileName() + INSTALLATION_EXTENSION);
        RobotInstallationPersistence.save(installation, installationFile);
        installation.setMetaData(new PersistanceMetaData(installationFile));
        files.setInstallationDirectory(directory.getPath());
    }

    private static void close(Writer writer, File file) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.warning("Could not close " + file, e);
            }
        }
    }
}
