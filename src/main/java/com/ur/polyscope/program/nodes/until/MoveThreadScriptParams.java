package com.ur.polyscope.program.nodes.until;

/**
 * What an until condition needs to stop a move that runs in its own thread: the script name of
 * the thread's handle and the condition that is true once the move has finished.
 */
public class MoveThreadScriptParams {

    private final String moveThreadHandler;
    private final String moveThreadFinishedCondition;

    public MoveThreadScriptParams(String moveThreadHandler, String moveThreadFinishedCondition) {
        this.moveThreadHandler = moveThreadHandler;
        this.moveThreadFinishedCondition = moveThreadFinishedCondition;
    }

    public String getMoveThreadHandler() {
        return moveThreadHandler;
    }

    public String getMoveThreadFinishedCondition() {
        return moveThreadFinishedCondition;
    }
}
