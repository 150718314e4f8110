package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setSingleDigitalPulseActionState's innermost body inside the program-entities aspect, using
 * the stored node, pulse state and join point.
 */
public class SetNode$AjcClosure19 extends AroundClosure {

    public SetNode$AjcClosure19(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setSingleDigitalPulseActionState_aroundBody18((SetNode) state[0], (SingleDigitalPulseActionState) state[1], (JoinPoint) state[2]);
        return null;
    }
}
