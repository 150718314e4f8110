package gui.program.setnode;

import com.ur.view.variables.InstallationVariableReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setVariable's innermost body inside the program-entities aspect, using the stored node,
 * variable and join point.
 */
public class SetNode$AjcClosure47 extends AroundClosure {

    public SetNode$AjcClosure47(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setVariable_aroundBody46((SetNode) state[0], (InstallationVariableReference) state[1], (JoinPoint) state[2]);
        return null;
    }
}
