package gui.program.position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure running the body of setUseSharedBlendParameter
public class PositionNode$AjcClosure1 extends AroundClosure {
   public PositionNode$AjcClosure1(Object[] state) {
      super(state);
   }

   /**
    * Unpacks node, unboxed shared blend flag and join point from state. args is ignored and null is
    * returned.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setUseSharedBlendParameter_aroundBody0((PositionNode)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
      return null;
   }
}
