/*
 * Lets the undo/redo advice carry out a kinematic flags change: run ignores its args, unboxes the
 * captured int with Conversions, calls the static body with node and join point, and returns null.
 */
package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure running the body of setKinematicFlags
public class PositionNode$AjcClosure27 extends AroundClosure {
   public PositionNode$AjcClosure27(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setKinematicFlags_aroundBody26((PositionNode)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
      return null;
   }
}
