package gui.program.until.types;

import com.ur.math.Length;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;

import gui.program.until.deceleration.UntilDeceleration;

import java.io.Serializable;

/**
 * The Until condition "the tool touches something": the force at the tool exceeds a threshold.
 * After the stop the tool may back off along its z axis by a retraction distance.
 */
public class UntilContactDetection extends UntilTypeNode {
    private static final long serialVersionUID = 1L;

    /**
     * The highest tool speed at which a contact is reliably caught, in RECOMMENDED_MAX_SPEED_UNIT.
     */
    public static final double RECOMMENDED_MAX_SPEED = 100;
    public static final String RECOMMENDED_MAX_SPEED_UNIT = "mm/s";

    /**
     * The force at the tool, in newtons, above which the tool is in contact.
     */
    public static final double CONTACT_FORCE = 20.0;

    /**
     * No back-off after the stop; compared by identity.
     */
    public static final RetractOnContact NO_RETRACTION = new RetractOnContact(Length.from(0, Length.Unit.M));
    public static final RetractOnContact DEFAULT_RETRACTION = new RetractOnContact(Length.from(5, Length.Unit.MM));

    private static final double RETRACT_ACCELERATION = 1.2;
    private static final double RETRACT_SPEED = 0.1;

    /**
     * Null for no retraction, so that a loaded condition still answers NO_RETRACTION.
     */
    private final RetractOnContact retraction;
    private final UntilDeceleration deceleration;

    public UntilContactDetection(RetractOnContact retraction, UntilDeceleration deceleration) {
        this.retraction = retraction == NO_RETRACTION ? null : retraction;
        this.deceleration = deceleration;
    }

    public RetractOnContact retractOnContact() {
        return retraction == null ? NO_RETRACTION : retraction;
    }

    public UntilDeceleration getDeceleration() {
        return deceleration;
    }

    @Override
    public Type getType() {
        return Type.TOOL_CONTACT_DETECTION;
    }

    @Override
    public String getConditionScript() {
        return "force() > " + CONTACT_FORCE;
    }

    /**
     * Stops with the deceleration, then backs off the retraction distance when there is one.
     */
    @Override
    public void generateStopScript(ScriptWriter writer) {
        deceleration.generateStopScript(writer);
        if (retraction != null) {
            writer.movel("pose_trans(get_actual_tcp_pose(), p[0, 0, " + (-retraction.distance().getIn(Length.Unit.M))
                    + ", 0, 0, 0])", RETRACT_ACCELERATION, RETRACT_SPEED);
        }
    }

    /**
     * How far the tool backs off after the contact stop.
     */
    public static class RetractOnContact implements Serializable {
        private static final long serialVersionUID = 1L;

        private final double metres;

        public RetractOnContact(Length distance) {
            this.metres = distance.getIn(Length.Unit.M);
        }

        public Length distance() {
            return Length.from(metres, Length.Unit.M);
        }
    }
}
