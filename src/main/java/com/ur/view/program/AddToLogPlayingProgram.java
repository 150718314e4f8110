package com.ur.view.program;

import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.util.event.EventManager;

import gui.polyscope.SaveProgramService;
import gui.program.FileManagementProgramComponent;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

/**
 * Listener for PlayProgramListener events.
 * This listener sends a log message containing the loaded program and current saving status.
 */
public class AddToLogPlayingProgram implements PlayProgramListener {
    private SaveProgramService saveProgramService;

    /**
     * Constructor for "AddToLogPlayingProgram"
     *
     * @param saveProgramService the save program service
     * @param eventManager The event manager used for adding listeners
     */
    @Inject
    private AddToLogPlayingProgram(SaveProgramService saveProgramService, EventManager eventManager) {
        this.saveProgramService = saveProgramService;
        // Registers itself during construction, so each instance receives play events as soon as
        // it is created.
        eventManager.addStrongListener(PlayProgramListener.class, this);
    }

    /**
     * Implemented property from PlayProgramListener, activated when preparing to play a program.
     * In this listener we have nothing to do at this stage.
     * @param program
     */
    @Override
    public void preparingPlay(ProgramRootNode program) { }

    /**
     * Implemented property from PlayProgramListener, activated when a program starts playing.
     * Sends a log message with the program path and its saving status.
     * @param program
     * @param scriptWriter
     */
    @Override
    public void playing(ProgramRootNode program, final ScriptWriter scriptWriter) {
        //send new log message
        String programPath;
        if (program != null) {
            programPath = getProgramPath(program);
        } else {
            // A null program is logged under the placeholder name rather than failing.
            programPath = LanguagePack.getTextResource().placeholderUnnamed();
        }

        Date lastSavedDate = saveProgramService.getLastSavedDate();
        String changeInfo;
        if (lastSavedDate != null) {
            // Formatted in the default time zone with a 24-hour clock.
            changeInfo = LanguagePack.getTextResource().lastSaved() + ": " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastSavedDate);
        } else {
            changeInfo = LanguagePack.getTextResource().Unsaved();
        }
        new RobotMessageProducer().generateAndNotify(LanguagePack.getTextResource().startingProgramLogMessage(programPath, changeInfo));
    }

    /**
     * Return the path of the program relative to the "programs" directory, followed by the program name.
     * If the program directory does not contain "programs" followed by a subpath, the program name is returned.
     * @param program
     * @return path program
     */
    private String getProgramPath(ProgramRootNode program) {
        FileManagementProgramComponent component = program.getComponent(FileManagementProgramComponent.class);
        // e.g. <home>/programs/test
        String dir = component.getProgramDirectory();
        int index = dir.indexOf("programs");

        String programPath;
        // Falls back to the bare name when "programs" is absent or ends the string. For
        // "/x/programs", index 3 gives 3+8+1=12 > 11, so the name alone is used. For
        // "/x/programs/t", 12 ≤ 13 and substring(12) is "t". indexOf matches the first occurrence
        // anywhere in the path.
        if(index < 0 || index + "programs".length() + 1 > dir.length()) {
            programPath = program.getName();
        } else {
            // skip "programs" and the following separator, e.g. test
            dir = dir.substring(index + "programs".length() + 1);
            programPath = dir + File.separatorChar + program.getName();
        }

        return programPath;
    }
}
