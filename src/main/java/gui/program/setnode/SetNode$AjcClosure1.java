package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setTypeAndResetOthers's body with the node, type and join point stored at construction;
 * returns null.
 */
public class SetNode$AjcClosure1 extends AroundClosure {

    public SetNode$AjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setTypeAndResetOthers_aroundBody0((SetNode) state[0], (SetNode.Type) state[1], (JoinPoint) state[2]);
        return null;
    }
}
