package gui.program.setnode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setSingleDigitalPulseActionState's middle layer, which hands the innermost body on to the
 * program-entities aspect.
 */
public class SetNode$AjcClosure21 extends AroundClosure {

    public SetNode$AjcClosure21(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setSingleDigitalPulseActionState_aroundBody20((SetNode) state[0], (SingleDigitalPulseActionState) state[1], (JoinPoint) state[2]);
        return null;
    }
}
