/*
 * Outer step of the internal variable change, run by the undo/redo advice: its body does not set
 * anything itself but wraps the change again for ProgramEntitiesChangeAspect, so both aspects see
 * it.
 */
package gui.program.position;

import com.ur.view.variables.core.Variable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure passing setInternalVariable on to the program entities aspect
public class PositionNode$AjcClosure25 extends AroundClosure {
   public PositionNode$AjcClosure25(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      PositionNode.setInternalVariable_aroundBody24((PositionNode)state[0], (Variable)state[1], (JoinPoint)state[2]);
      return null;
   }
}
