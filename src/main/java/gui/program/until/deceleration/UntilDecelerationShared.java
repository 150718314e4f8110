package gui.program.until.deceleration;

import com.ur.polyscope.scriptwriter.ScriptWriter;

/**
 * A linear stop with one tool deceleration; without a deceleration of its own (null) it takes
 * the default one.
 */
public class UntilDecelerationShared implements UntilDeceleration {
    private static final long serialVersionUID = 1L;

    private final Double speedDeceleration;

    public UntilDecelerationShared(Double speedDeceleration) {
        this.speedDeceleration = speedDeceleration;
    }

    public double getSpeedDeceleration() {
        return speedDeceleration == null ? DEFAULT_SPEED_DECELERATION : speedDeceleration.doubleValue();
    }

    @Override
    public void generateStopScript(ScriptWriter writer) {
        writer.stopl(getSpeedDeceleration());
    }
}
