package gui.program.setnode;

import com.ur.polyscope.pin.PinReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setAnalogPinReference's innermost body inside the program-entities aspect, using the stored
 * node, pin reference and join point.
 */
public class SetNode$AjcClosure35 extends AroundClosure {

    public SetNode$AjcClosure35(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setAnalogPinReference_aroundBody34((SetNode) state[0], (PinReference) state[1], (JoinPoint) state[2]);
        return null;
    }
}
