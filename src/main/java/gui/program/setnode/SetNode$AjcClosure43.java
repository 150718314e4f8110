/*
 * Inner closure of SetNode.setExpression, handed to ProgramEntitiesChangeAspect: run takes node,
 * expression and join point from the state array and calls setExpression_aroundBody42, which
 * changes the expression.
 */
package gui.program.setnode;

import com.ur.view.domain.program.expression.ExpressionBranchNode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetNode$AjcClosure43 extends AroundClosure {

    public SetNode$AjcClosure43(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetNode.setExpression_aroundBody42((SetNode) state[0], (ExpressionBranchNode) state[1], (JoinPoint) state[2]);
        return null;
    }
}
