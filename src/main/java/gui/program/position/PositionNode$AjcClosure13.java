/*
 * Lets the undo/redo advice carry out a Cartesian acceleration change: run ignores its own args,
 * unboxes the captured node, double and join point, then calls the static body and returns null.
 */
package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure running the body of setCartesianAcceleration
public class PositionNode$AjcClosure13 extends AroundClosure {
   public PositionNode$AjcClosure13(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setCartesianAcceleration_aroundBody12((PositionNode)state[0], Conversions.doubleValue(state[1]), (JoinPoint)state[2]);
      return null;
   }
}
