package gui.program.setnode;

import com.ur.polyscope.application.DomainComponent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setTcpReference's middle layer, which hands the innermost body on to the program-entities
 * aspect.
 */
public class SetNode$AjcClosure55 extends AroundClosure {

    public SetNode$AjcClosure55(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setTcpReference_aroundBody54((SetNode) state[0], (DomainComponent) state[1], (JoinPoint) state[2]);
        return null;
    }
}
