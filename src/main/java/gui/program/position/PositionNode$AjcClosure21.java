/*
 * Lets the undo/redo advice carry out a change of the shared-parameters flag: run ignores its
 * args, unboxes the captured boolean, calls the static body with node and join point, and returns
 * null.
 */
package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure running the body of setUsingSharedParameters
public class PositionNode$AjcClosure21 extends AroundClosure {
   public PositionNode$AjcClosure21(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setUsingSharedParameters_aroundBody20((PositionNode)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
      return null;
   }
}
