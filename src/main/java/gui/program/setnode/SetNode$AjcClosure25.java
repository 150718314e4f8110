package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setType's body with the node, type and join point stored at construction; returns null.
 */
public class SetNode$AjcClosure25 extends AroundClosure {

    public SetNode$AjcClosure25(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setType_aroundBody24((SetNode) state[0], (SetNode.Type) state[1], (JoinPoint) state[2]);
        return null;
    }
}
