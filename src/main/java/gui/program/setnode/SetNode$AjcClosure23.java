package gui.program.setnode;

import com.ur.math.Time;
import com.ur.polyscope.viewfacade.pin.Pin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setSingleDigitalPulseAndType's body with the node, pin, time and join point stored at
 * construction; returns null.
 */
public class SetNode$AjcClosure23 extends AroundClosure {

    public SetNode$AjcClosure23(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setSingleDigitalPulseAndType_aroundBody22((SetNode) state[0], (Pin) state[1], (Time) state[2], (JoinPoint) state[3]);
        return null;
    }
}
