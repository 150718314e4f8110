/*
 * Holds one fixed pair of decelerations, tool and tool rotation, for an Until stop and writes them
 * into a single stopl statement. Both values are set at construction and never change.
 */
package gui.program.until.deceleration;

import com.ur.polyscope.scriptwriter.ScriptWriter;

/**
 * A linear stop with its own tool deceleration (m/s²) and tool rotation deceleration (rad/s²).
 */
public class UntilDecelerationCustom implements UntilDeceleration {
    private static final long serialVersionUID = 1L;

    private final double speedDeceleration;
    private final double angleDeceleration;

    public UntilDecelerationCustom(double speedDeceleration, double angleDeceleration) {
        this.speedDeceleration = speedDeceleration;
        this.angleDeceleration = angleDeceleration;
    }

    public double getSpeedDeceleration() {
        return speedDeceleration;
    }

    public double getAngleDeceleration() {
        return angleDeceleration;
    }

    @Override
    public void generateStopScript(ScriptWriter writer) {
        // Both values are written as Java prints doubles, without checks: 1.2 and 3.0 give
        // "stopl(1.2, 3.0)".
        writer.appendLine("stopl(" + speedDeceleration + ", " + angleDeceleration + ")");
    }
}
