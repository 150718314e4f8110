/*
 * Innermost step of the internal variable change, run by the program entities advice: run ignores
 * its args, casts the captured node and Variable, and calls the body that sets the field.
 */
package gui.program.position;

import com.ur.view.variables.core.Variable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure running the body of setInternalVariable
public class PositionNode$AjcClosure23 extends AroundClosure {
   public PositionNode$AjcClosure23(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setInternalVariable_aroundBody22((PositionNode)state[0], (Variable)state[1], (JoinPoint)state[2]);
      return null;
   }
}
