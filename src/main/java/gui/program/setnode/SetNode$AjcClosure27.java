package gui.program.setnode;

import com.ur.polyscope.pin.PinReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setDigitalPinReference's innermost body inside the program-entities aspect, using the stored
 * node, pin reference and join point.
 */
public class SetNode$AjcClosure27 extends AroundClosure {

    public SetNode$AjcClosure27(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setDigitalPinReference_aroundBody26((SetNode) state[0], (PinReference) state[1], (JoinPoint) state[2]);
        return null;
    }
}
