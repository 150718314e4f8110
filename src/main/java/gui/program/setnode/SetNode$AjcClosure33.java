package gui.program.setnode;

import com.ur.polyscope.pin.PinReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setDigitalExpressionPinReference's middle layer, which hands the innermost body on to the
 * program-entities aspect.
 */
public class SetNode$AjcClosure33 extends AroundClosure {

    public SetNode$AjcClosure33(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setDigitalExpressionPinReference_aroundBody32((SetNode) state[0], (PinReference) state[1], (JoinPoint) state[2]);
        return null;
    }
}
