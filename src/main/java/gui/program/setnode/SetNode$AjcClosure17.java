package gui.program.setnode;

import com.ur.view.variables.InstallationVariableReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs setVariableAndType's body with the node, variable and join point stored at construction;
 * returns null.
 */
public class SetNode$AjcClosure17 extends AroundClosure {

    public SetNode$AjcClosure17(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setVariableAndType_aroundBody16((SetNode) state[0], (InstallationVariableReference) state[1], (JoinPoint) state[2]);
        return null;
    }
}
