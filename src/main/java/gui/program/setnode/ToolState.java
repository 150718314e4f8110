/*
 * Holds payload and tool-centre-point settings that are written to a script together. The fields
 * are final; substituteReference returns a new instance when the TCP reference is swapped.
 * generateCode writes the payload first and then the TCP offset, and it assumes the reference
 * resolves, a case isUndefined reports on.
 */
package gui.program.setnode;

import com.ur.polyscope.internaltcp.domain.TCPReference;
import com.ur.polyscope.scriptwriter.ScriptWriter;

import java.util.Collection;

public class ToolState {

    public final boolean isPayloadValue;
    public final boolean isUseTCPasCOG;
    public final double payload;
    public final TCPReference tcpReference;

    public ToolState(boolean isPayloadValue, boolean isUseTCPasCOG, double payload, TCPReference reference) {
        this.isPayloadValue = isPayloadValue;
        this.isUseTCPasCOG = isUseTCPasCOG;
        this.payload = payload;
        this.tcpReference = reference;
    }

    public void generateCode(ScriptWriter writer) {
        // Payload is only written when isPayloadValue is set; set_payload is used when the TCP
        // counts as the centre of gravity, and set_payload_mass otherwise.
        if (isPayloadValue) {
            if (isUseTCPasCOG) {
                writer.set_payload(payload);
            }
            else {
                writer.set_payload_mass(payload);
            }
        }

        // A null reference leaves the TCP unchanged. A reference that no longer resolves would
        // fail on getOffset, which is the one case isUndefined flags.
        if (tcpReference != null) {
            writer.set_tcp(tcpReference.dereference().getOffset());
        }
    }

    public ToolState substituteReference(Object original, Object substitute) {
        // Identity match only, as in the action states; any other original or non-TCP substitute
        // returns this.
        if (tcpReference == original && substitute instanceof TCPReference) {
            return new ToolState(isPayloadValue, isUseTCPasCOG, payload, (TCPReference) substitute);
        } else {
            return this;
        }
    }

    public void collectInternalEntities(Collection<Object> collection) {
        collection.add(tcpReference);
    }

    public boolean isUndefined() {
        // Only an unresolvable TCP reference makes the state undefined; payload values are never
        // checked.
        if (tcpReference != null && tcpReference.dereference() == null) {
            return true;
        }
        return false;
    }
}
