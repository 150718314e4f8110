package gui.program.setnode;

import com.ur.polyscope.application.DomainComponent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setTcpReference's innermost body inside the program-entities aspect, using the stored node,
 * TCP component and join point.
 */
public class SetNode$AjcClosure53 extends AroundClosure {

    public SetNode$AjcClosure53(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setTcpReference_aroundBody52((SetNode) state[0], (DomainComponent) state[1], (JoinPoint) state[2]);
        return null;
    }
}
