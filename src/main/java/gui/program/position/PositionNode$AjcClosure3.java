package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure running the body of setBlendRadius
public class PositionNode$AjcClosure3 extends AroundClosure {
   public PositionNode$AjcClosure3(Object[] state) {
      super(state);
   }

   /**
    * Unpacks node, unboxed blend radius and join point from state. args is ignored and null is
    * returned.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setBlendRadius_aroundBody2((PositionNode)state[0], Conversions.doubleValue(state[1]), (JoinPoint)state[2]);
      return null;
   }
}
