/*
 * Adapts the body of SafeHomeNode.setNextMotionTime to an AspectJ around-closure: state holds the
 * node, the boxed time and the join point, which run unpacks and applies.
 */
package gui.program;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SafeHomeNode$AjcClosure3 extends AroundClosure {
    public SafeHomeNode$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SafeHomeNode.setNextMotionTime_aroundBody2((SafeHomeNode) state[0], Conversions.doubleValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
