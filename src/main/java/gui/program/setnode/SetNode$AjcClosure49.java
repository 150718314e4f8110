package gui.program.setnode;

import com.ur.view.variables.InstallationVariableReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setVariable's middle layer, which hands the innermost body on to the program-entities
 * aspect.
 */
public class SetNode$AjcClosure49 extends AroundClosure {

    public SetNode$AjcClosure49(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setVariable_aroundBody48((SetNode) state[0], (InstallationVariableReference) state[1], (JoinPoint) state[2]);
        return null;
    }
}
