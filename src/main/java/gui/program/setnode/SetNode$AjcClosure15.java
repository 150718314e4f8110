/*
 * Carries one call of SetNode.setExpressionAndType through the undo/redo around advice: run takes
 * node, expression and join point from the state array and passes them to
 * setExpressionAndType_aroundBody14.
 */
package gui.program.setnode;

import com.ur.view.domain.program.expression.ExpressionBranchNode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetNode$AjcClosure15 extends AroundClosure {

    public SetNode$AjcClosure15(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setExpressionAndType_aroundBody14((SetNode) state[0], (ExpressionBranchNode) state[1], (JoinPoint) state[2]);
        return null;
    }
}
