package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs setDigitalValue's body with the node, digital value and join point stored at construction;
 * returns null.
 */
public class SetNode$AjcClosure39 extends AroundClosure {

    public SetNode$AjcClosure39(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setDigitalValue_aroundBody38((SetNode) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
