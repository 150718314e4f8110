package gui.program.setnode;

import com.ur.polyscope.application.DomainComponent;
import com.ur.polyscope.scriptwriter.ScriptWriter;

/**
 * The payload a set node sets: a mass in kg with the centre of gravity at the TCP or left as it
 * is; by default no payload, which writes nothing.
 */
public class PayloadWithCogComponent implements DomainComponent {

    private final Double mass;
    private final boolean cogAtTcp;

    public PayloadWithCogComponent() {
        this(null, false);
    }

    public PayloadWithCogComponent(Double mass, boolean cogAtTcp) {
        this.mass = mass;
        this.cogAtTcp = cogAtTcp;
    }

    /**
     * Null when the node sets no payload.
     */
    public Double getMass() {
        return mass;
    }

    public boolean isCogAtTcp() {
        return cogAtTcp;
    }

    @Override
    public boolean isDefined() {
        return true;
    }

    @Override
    public void writeScript(ScriptWriter writer) {
        if (mass == null) {
            return;
        }
        if (cogAtTcp) {
            writer.set_payload(mass);
        } else {
            writer.set_payload_mass(mass);
        }
    }
}
