/*
 * Lets the undo/redo advice carry out a Cartesian speed change: run ignores its args, unboxes the
 * captured double with Conversions, calls the static body with node and join point, and returns
 * null.
 */
package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure running the body of setCartesianSpeed
public class PositionNode$AjcClosure9 extends AroundClosure {
   public PositionNode$AjcClosure9(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setCartesianSpeed_aroundBody8((PositionNode)state[0], Conversions.doubleValue(state[1]), (JoinPoint)state[2]);
      return null;
   }
}
