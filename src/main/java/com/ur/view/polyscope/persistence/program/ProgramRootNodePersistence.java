package com.ur.view.polyscope.persistence.program;

import com.ur.polyscope.filemanager.FileTypePersistence;
import com.ur.polyscope.filemanager.PerformingFileContainer;
import com.ur.polyscope.program.ProgramModeHolder;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.util.logging.Log;
import com.ur.view.program.filemanager.ProgramFileManagerConfiguration;

import gui.installation.services.ProgramLookupService;
import gui.polyscope.DashBoard;
import gui.polyscope.SaveProgramService;
import gui.program.FileManagementProgramComponent;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.ProgramRootNodeSave;
import gui.tools.DialogCreator;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;
import gui.tools.dialogs.YesNoCancelDialogListener;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Persistence layer for {@link ProgramRootNode}, used to handle dialogs and file choosing.
 */
@Singleton
public class ProgramRootNodePersistence {
    /** Placeholder file container used until a save is requested. */
    private static final PerformingFileContainer NULL_INSTANCE = new PerformingFileContainer();
    /** Empty action does not do anything. */
    public static final Runnable EMPTY_ACTION = new Runnable() {
        @Override
        public void run() {
            // do nothing
        }
    };

    /**
     * Starts as the shared placeholder and is replaced by a new container on every Save As, so
     * only the most recent save request is kept here.
     */
    private PerformingFileContainer saveFileContainer = NULL_INSTANCE;

    private final DialogCreator dialogCreator;
    private final ProgramLookupService programLookupService;
    private final SaveProgramService saveProgramService;

    private ProgramRootNodeSave programRootNodeSave;

    private FileTypePersistence fileTypePersistence;

    @Inject
    public ProgramRootNodePersistence(DialogCreator dialogCreator,
                                      ProgramLookupService programLookupService,
                                      SaveProgramService saveProgramService,
                                      ProgramRootNodeSave programRootNodeSave,
                                      FileTypePersistence fileTypePersistence) {
        this.dialogCreator = dialogCreator;
        this.programLookupService = programLookupService;
        this.saveProgramService = saveProgramService;
        this.programRootNodeSave = programRootNodeSave;
        this.fileTypePersistence = fileTypePersistence;
    }

    /**
     * Request to save changes of current loaded program.
     *
     * Current loaded program is looked up from  {@link ProgramLookupService} and request
     * is redirected to {@link #requestToSaveUnsavedProgramChanges(ProgramRootNode, Runnable)}
     * @param continueAction action to be run when changes were saved or in case save was not
     *                       requested as program is not changed.
     */
    public void requestToSaveUnsavedProgramChanges(Runnable continueAction){
        ProgramRootNode program = programLookupService.getProgramRootNode();
        requestToSaveUnsavedProgramChanges(program, continueAction);
    }

    /**
     * Save current loaded program.
     *
     * Current loaded program is looked up from  {@link ProgramLookupService} and request
     * is redirected to {@link #save(ProgramRootNode, Runnable)}
     * @param continueAction action to be run when changes were saved.
     */
    public void save(Runnable continueAction){
        ProgramRootNode program = programLookupService.getProgramRootNode();
        save(program, continueAction);
    }

    /**
     * Saves program and runs action when changes are saved.
     * If program is stored <code>programRootNodeSave.save(program)</code>
     * is performed with continueAction, while otherwise
     * {@link #saveProgramAsAndRunAction(ProgramRootNode, Runnable)}
     */
    private void save(ProgramRootNode program, Runnable continueAction){
        // A program never saved has no target file, so it goes through Save As, and the continue
        // action runs only if that dialog ends in a successful save.
        if(program == null){
            return;
        }
        if(!program.hasBeenSaved()){
            saveProgramAsAndRunAction(program, continueAction);
        }else{
            // The continue action runs right after this call; no result from the save is checked.
            programRootNodeSave.save(program);
            continueAction.run();
        }
    }

    /**
     * Save as current loaded program.
     *
     * Current loaded program is looked up from  {@link ProgramLookupService} and request
     * is redirected to {@link #saveProgramAsAndRunAction(ProgramRootNode, Runnable)}
     * @param continueAction action to be run when changes are saved.
     */
    public void saveAs(Runnable continueAction){
        ProgramRootNode program = programLookupService.getProgramRootNode();
        saveProgramAsAndRunAction(program, continueAction);
    }

    /**
     * Request to save changes to program.
     *
     * In case changes need to be persisted yes no cancel dialog is shown to user.
     *  1. When Yes is clicked: program is saved and continueAction run when saved.
     *  2. In case No selected continueAction, otherwise nothing.
     * In case changes do not need to be persisted only <code>continueAction</code> run.
     * @param program to persist changes for
     * @param continueAction action to be run when changes are saved or in case save was not
     *                       requested as program is not changed.
     */
    private void requestToSaveUnsavedProgramChanges(final ProgramRootNode program, final Runnable continueAction) {
        // The dialog is shown only when a program is loaded and the service reports changes;
        // otherwise the continue action runs at once.
        if (program != null && saveProgramService.hasChanges()){
            YesNoCancelDialogListener saveListener = new YesNoCancelDialogListener() {
                @Override
                public void onYesClicked() {
                    // Goes through save(program, ...) so a never-saved program still gets a file
                    // dialog; the continue action runs only after saving.
                    ProgramRootNodePersistence.this.save(program, continueAction);
                }

                @Override
                public void onNoClicked() {
                    // No skips saving but still continues. The continue action is run only from
                    // Yes and No, never from any other choice.
                    continueAction.run();
                }
            };
            dialogCreator.showSaveProgramChangesDialog(program.getName(), saveListener);
        }else{
            // program is either not loaded or is not changed
            continueAction.run();
        }
    }

    /**
     * Saves program with user chosen file via dialog, runs continueRunnable when saved.
     * If the program has a name, its current file is preselected.
     */
    private void saveProgramAsAndRunAction(ProgramRootNode program, Runnable continueRunnable) {
        if (program != null) {
            // A fresh container per request binds this program and its continue action together,
            // so an earlier dialog's action is never run for a later save.
            saveFileContainer = new SaveFileAndRunActionContainer(programRootNodeSave, program, continueRunnable);

            if(program.getName() != null) {
                // Only a named program gets its current file preselected; an unnamed one opens the
                // dialog with no file set.
                saveFileContainer.setFile(program.getComponent(FileManagementProgramComponent.class).getFile(program));
            }

            // The file manager calls perform() on the container once the user picks a file, and
            // the continue action depends on that result.
            fileTypePersistence.saveFile(saveFileContainer, new ProgramFileManagerConfiguration(LanguagePack.getTextResource().saveProgram()), ".urp");
        }
    }

    /**
     * Show dialog for the user to select a program and load it into the Polyscope.
     * {@link ProgramModeHolder} is passed on to the file manager configuration.
     */
    public static void performAdvancedLoadProgram(FileTypePersistence filePersistence,
                                                  ProgramModeHolder programModeHolder) {
        LoadFileContainer container = new LoadFileContainer();
        ProgramRootNode program = DashBoard.getProgram();
        // Preselects the loaded program's file, or none when no program is loaded.
        container.setFile(program == null ? null : program.getComponent(FileManagementProgramComponent.class).getFile(program));

        filePersistence.openFile(
                container,
                new ProgramFileManagerConfiguration(
                        LanguagePack.getTextResource().loadProgram(),
                        programModeHolder)
        );
    }

    /**
     * File container used when opening (loading) program.
     * Program is loaded when <code>perform</code> method is invoked.
     */
    private static class LoadFileContainer extends PerformingFileContainer {
        @Override
        public boolean perform() {
            try {
                if (!hasFileSelected()) {
                    return false;
                }

                Log.debug("PolyscopePanel.loadProgram(): file = " + getFile());
                // Only a null result counts as failure; any non-null program means the load
                // succeeded.
                ProgramRootNode loadedProgram = ProgramRootNodeLoad.load(getFile());
                if (loadedProgram != null) {
                    return true;
                } else {
                    Log.error("PolyscopePanel.loadProgram(): loaded program is null");
                }
            } finally {
                // Clears the selection on every exit path, including the early return and
                // exceptions, so a reused container starts with no file.
                setFile(null);
            }
            return false;
        }
    }

    /**
     * File container used when saving program.
     * Program is saved only when <code>perform</code> method is invoked.
     */
    private static class SaveFileContainer extends PerformingFileContainer {
        private final ProgramRootNodeSave programRootNodeSave;
        private final ProgramRootNode programRootNode;

        public SaveFileContainer(ProgramRootNodeSave programRootNodeSave, ProgramRootNode programRootNode) {
            this.programRootNodeSave = programRootNodeSave;
            this.programRootNode = programRootNode;
        }

        public boolean perform() {
            try{
                if(!hasFileSelected()){
                    return false;
                }

                // An invalid file name shows an error and returns false, so nothing is written and
                // no continue action runs.
                if(URFileUtils.isFilenameValid(getFile())){
                    return saveProgram();
                }else{
                    // Removes the home programs folder from the path so the message shows it
                    // relative to that folder.
                    String path = getFile().getPath().replaceAll(System.getenv("HOME") + File.separator + "programs", "");
                    Log.error("Could not save program file: \"" + path);
                    URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().unableToSaveProgram(path));
                }
            }finally{
                setFile(null);
            }
            return false;
        }

        /**
         * Call save on the persistence layer if possible, when installation with same program name
         * will be overwritten, ask user for confirmation.
         */
        private boolean saveProgram() {
            // Confirmation is asked only when the installation is modified or the program is saved
            // outside its current location, and an installation file of the same name already
            // exists there. Otherwise it saves directly.
            if(programRootNodeSave.isInstallationModified() || programRootNodeSave.isSavingExternally(programRootNode, getFile())) {
                if(isInstallationBeingOverwritten()) {
                    if(confirm()) {
                        save();
                        return true;
                    } else {
                        // Declining writes nothing and returns false, so a wrapping container will
                        // not run its continue action.
                        return false;
                    }
                }
            }
            save();
            return true;
        }

        protected boolean confirm() {
            ConfirmationMessage message = new ConfirmationMessage(LanguagePack.getTextResource().confirmOverwriteFileTitle(),
                    LanguagePack.getTextResource().confirmOverwriteFileExplanation(programRootNode.getComponent(FileManagementProgramComponent.class).getInstallationFileName()+".installation"),
                    LanguagePack.getTextResource().confirmOverwriteFileAction(),
                    LanguagePack.getTextResource().Cancel());
            // Only OK counts as confirmation; any other dialog result cancels the overwrite.
            if(URDialogCreator.confirmMessageDialog(message) == DialogReturnValue.OK) {
                return true;
            } else {
                return false;
            }
        }

        private boolean isInstallationBeingOverwritten() {
            // True only when the installation would be copied into the target's directory and
            // "<installation name>.installation" already exists there.
            if(getFile() != null
                    && programRootNodeSave.isInstallationBeingCopied(getFile().getParentFile().getPath())) {
                File installationFile = new File(getFile().getParentFile().getPath(),
                        programRootNode.getComponent(FileManagementProgramComponent.class).getInstallationFileName()+".installation");
                if(installationFile.exists()) {
                    return true;
                }
            }
            return false;
        }

        private void save() {
            programRootNodeSave.saveToFile(programRootNode, getFile());
        }
    }

    /**
     * File container used when saving program and then runs the given runnable.
     * See {@link #perform()}.
     */
    private static class SaveFileAndRunActionContainer extends SaveFileContainer {
        private Runnable continueRunnable;

        /**
         * Constructs new instance.
         * @param programRootNodeSave save instance for program to save
         * @param programRootNode to save
         * @param continueRunnable runnable to run when program is saved
         */
        public SaveFileAndRunActionContainer(ProgramRootNodeSave programRootNodeSave, ProgramRootNode programRootNode, Runnable continueRunnable) {
            super(programRootNodeSave, programRootNode);
            this.continueRunnable = continueRunnable;
        }

        /**
         * Saves program just as super class.
         * In case program is saved <code>continueRunnable</code> is run.
         * @return if program is saved
         */
        @Override
        public boolean perform() {
            // The superclass has already cleared the file in its finally block by now; the action
            // runs only when the save reported success.
            boolean performedOK = super.perform();
            if (performedOK) {
                continueRunnable.run();
            }
            return performedOK;
        }
    }
}
