/*
 * Runs the body of G3SmoothTransitionPanel.setTransitionHardness as an AspectJ around closure, so
 * that InstallationChangeEventAspect's advice executes it when it proceeds.
 */
package gui.polyscope.setup;

import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class G3SmoothTransitionPanel$AjcClosure1 extends AroundClosure {

  public G3SmoothTransitionPanel$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The values are read from the saved state, not from args. The order is panel, hardness, join
    // point, the same order setTransitionHardness fills the array in; the result is null because
    // the body is void.
    G3SmoothTransitionPanel.setTransitionHardness_aroundBody0((G3SmoothTransitionPanel) state[0],
                                                              (SmoothTransitionSettings.TransitionHardness) state[1],
                                                              (JoinPoint) state[2]);
    return null;
  }
}
