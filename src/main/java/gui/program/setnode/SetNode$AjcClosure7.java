package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs setDigitalValueAndType's body with the node, digital value and join point stored at
 * construction; returns null.
 */
public class SetNode$AjcClosure7 extends AroundClosure {

    public SetNode$AjcClosure7(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setDigitalValueAndType_aroundBody6((SetNode) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
