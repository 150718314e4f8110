package gui.program.setnode;

import com.ur.polyscope.application.DomainComponent;
import com.ur.polyscope.internaltcp.domain.TCPReference;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.program.ReferenceOwnerSlice;
import com.ur.polyscope.viewfacade.program.SubstituteReference;

import java.util.Collection;

/**
 * The TCP a set node switches to, as a reference; by default none, which leaves the TCP as it is.
 */
public class TcpReferenceComponent implements DomainComponent, ReferenceOwnerSlice {

    private final TCPReference reference;

    public TcpReferenceComponent() {
        this(null);
    }

    public TcpReferenceComponent(TCPReference reference) {
        this.reference = reference;
    }

    /**
     * Null when the node sets no TCP.
     */
    public TCPReference getReference() {
        return reference;
    }

    /**
     * False while the referenced TCP no longer exists.
     */
    @Override
    public boolean isDefined() {
        return reference == null || reference.dereference() != null;
    }

    @Override
    public void writeScript(ScriptWriter writer) {
        if (reference != null && reference.dereference() != null) {
            writer.set_tcp(reference.dereference().getOffset());
        }
    }

    @Override
    public void collectReferenceEntities(Collection<Object> pool) {
        if (reference != null) {
            pool.add(reference);
        }
    }

    @Override
    public SubstituteReference substituteReference(Object original, Object substitute) {
        if (reference != null && reference == original && substitute instanceof TCPReference) {
            return new SubstituteReference(true, new TcpReferenceComponent((TCPReference) substitute));
        }
        return new SubstituteReference(false, this);
    }
}
