package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs setAnalogValue's body with the node, analog value and join point stored at construction;
 * returns null.
 */
public class SetNode$AjcClosure41 extends AroundClosure {

    public SetNode$AjcClosure41(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setAnalogValue_aroundBody40((SetNode) state[0], Conversions.doubleValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
