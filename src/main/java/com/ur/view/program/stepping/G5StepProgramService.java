/*
 * Steps a program through the executor only while it is paused and the robot is not in automatic
 * mode. canStepProgram reports every refusal as NO_WHERE_TO_STEP_FROM. stepProgram repeats that
 * check before asking the executor for one step, and maps a refusal from the executor to the same
 * result.
 */
package com.ur.view.program.stepping;

import com.ur.polyscope.program.ProgramStateHolder;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.polyscope.viewfacade.program.ProgramActionResult;
import com.ur.view.constants.dev.OperationalMode;
import com.ur.view.program.ProgramExecutor;

import gui.program.ProgramRootNode;

import javax.inject.Inject;

public class G5StepProgramService implements StepProgramService {

    private final ProgramExecutor programExecutor;
    private final ProgramStateHolder programStateHolder;
    private final UserAccessControl accessControl;

    @Inject
    public G5StepProgramService(
            ProgramExecutor programExecutor,
            ProgramStateHolder programStateHolder,
            UserAccessControl accessControl
    ) {
        this.programExecutor = programExecutor;
        this.programStateHolder = programStateHolder;
        this.accessControl = accessControl;
    }

    @Override
    public ProgramActionResult canStepProgram(ProgramRootNode program) {
        // Only PAUSED qualifies; a stopped or running program cannot be stepped here.
        if (programStateHolder.getProgramState() != ProgramState.PAUSED) {
            return ProgramActionResult.NO_WHERE_TO_STEP_FROM;
        }
        if (accessControl.getCurrentOperationalMode() == OperationalMode.AUTOMATIC) {
            return ProgramActionResult.NO_WHERE_TO_STEP_FROM;
        }
        return ProgramActionResult.SUCCESS;
    }

    @Override
    public ProgramActionResult stepProgram(ProgramRootNode program) {
        if (canStepProgram(program) == ProgramActionResult.SUCCESS) {
            if (programExecutor.stepProgram()) {
                return ProgramActionResult.SUCCESS;
            }
        }
        // A failed check and a false from the executor give the same result, so callers cannot
        // tell them apart.
        return ProgramActionResult.NO_WHERE_TO_STEP_FROM;
    }
}
