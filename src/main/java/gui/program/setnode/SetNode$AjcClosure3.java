package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs reset's body with the node, type and join point stored at construction; returns null.
 */
public class SetNode$AjcClosure3 extends AroundClosure {

    public SetNode$AjcClosure3(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.reset_aroundBody2((SetNode) state[0], (SetNode.Type) state[1], (JoinPoint) state[2]);
        return null;
    }
}
