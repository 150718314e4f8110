/*
 * Turns a joint position into one movej script line and sends it to the controller. A null or
 * undefined position gives NO_WHERE_TO_STEP_FROM, and a failed send gives EXECUTION_ERROR.
 */
package com.ur.move.automove;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.viewfacade.program.ProgramActionResult;
import com.ur.util.logging.Log;
import com.ur.view.hmc.ControllerSocketSender;

/**
 * Moves the robot to one position of a program being stepped through.
 */
public class AutoMoveAndStep {

    public ProgramActionResult moveTo(JointPositionVector position, String positionName) {
        if (position == null || position.isUndefined()) {
            return ProgramActionResult.NO_WHERE_TO_STEP_FROM;
        }
        StringBuilder q = new StringBuilder();
        for (double joint : position.getJoints()) {
            // Comma-separates the joints in order; e.g. 0.0, -1.57 and 1.2 give "movej([0.0,
            // -1.57, 1.2])".
            q.append(q.length() == 0 ? "" : ", ").append(joint);
        }
        Log.info("Step to " + positionName);
        return ControllerSocketSender.sendScript("movej([" + q + "])\n") ? ProgramActionResult.SUCCESS : ProgramActionResult.EXECUTION_ERROR;
    }
}
