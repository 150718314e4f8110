package gui.program.setnode;

import com.ur.polyscope.viewfacade.pin.Pin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setAnalogOutputAndType's body with the node, pin and join point stored at construction;
 * returns null.
 */
public class SetNode$AjcClosure9 extends AroundClosure {

    public SetNode$AjcClosure9(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setAnalogOutputAndType_aroundBody8((SetNode) state[0], (Pin) state[1], (JoinPoint) state[2]);
        return null;
    }
}
