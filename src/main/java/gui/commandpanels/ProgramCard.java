package gui.commandpanels;

import com.ur.view.program.CommandPanel;

import gui.program.MainProgram;

/**
 * The card shown for the program itself. It shows nothing of the main program yet.
 */
public class ProgramCard extends CommandPanel<MainProgram> {

    public ProgramCard() {
        super(MainProgram.class);
    }

    @Override
    protected void updateCard() {
    }
}
