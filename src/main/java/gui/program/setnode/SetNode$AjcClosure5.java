package gui.program.setnode;

import com.ur.polyscope.viewfacade.pin.Pin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setDigitalOutputAndType's body with the node, pin and join point stored at construction;
 * returns null.
 */
public class SetNode$AjcClosure5 extends AroundClosure {

    public SetNode$AjcClosure5(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setDigitalOutputAndType_aroundBody4((SetNode) state[0], (Pin) state[1], (JoinPoint) state[2]);
        return null;
    }
}
