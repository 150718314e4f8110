/*
 * Lets the undo/redo advice carry out a joint acceleration change: run ignores its args, unboxes
 * the captured node, double and join point, then calls the static body and returns null.
 */
package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure running the body of setJointAcceleration
public class PositionNode$AjcClosure11 extends AroundClosure {
   public PositionNode$AjcClosure11(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setJointAcceleration_aroundBody10((PositionNode)state[0], Conversions.doubleValue(state[1]), (JoinPoint)state[2]);
      return null;
   }
}
