package gui.program.until.deceleration;

import com.ur.polyscope.scriptwriter.ScriptWriter;

import java.io.Serializable;

/**
 * How a move stopped by an Until condition decelerates.
 */
public interface UntilDeceleration extends Serializable {

    /**
     * Tool deceleration in m/s².
     */
    double DEFAULT_SPEED_DECELERATION = 1.2;

    /**
     * Tool rotation deceleration in rad/s².
     */
    double DEFAULT_ANGLE_DECELERATION = 3.0;

    /**
     * Writes the statement that brings the move to a stop.
     */
    void generateStopScript(ScriptWriter writer);
}
