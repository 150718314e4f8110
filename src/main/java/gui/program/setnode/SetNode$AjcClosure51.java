package gui.program.setnode;

import com.ur.polyscope.application.DomainComponent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setPayloadWithCog's body with the node, payload component and join point stored at
 * construction; returns null.
 */
public class SetNode$AjcClosure51 extends AroundClosure {

    public SetNode$AjcClosure51(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setPayloadWithCog_aroundBody50((SetNode) state[0], (DomainComponent) state[1], (JoinPoint) state[2]);
        return null;
    }
}
