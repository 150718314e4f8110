package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs setAnalogValueAndType's body with the node, analog value and join point stored at
 * construction; returns null.
 */
public class SetNode$AjcClosure11 extends AroundClosure {

    public SetNode$AjcClosure11(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setAnalogValueAndType_aroundBody10((SetNode) state[0], Conversions.doubleValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
