package gui.program.position;

import com.ur.move.Position;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure running the body of setPositionReference
public class PositionNode$AjcClosure5 extends AroundClosure {
   public PositionNode$AjcClosure5(Object[] state) {
      super(state);
   }

   /**
    * Unpacks node, new position and join point from state. args is ignored and null is returned.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setPositionReference_aroundBody4((PositionNode)state[0], (Position)state[1], (JoinPoint)state[2]);
      return null;
   }
}
