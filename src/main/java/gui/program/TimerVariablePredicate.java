package gui.program;

import com.ur.util.Predicate;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;

/**
 * Accepts the program variables that are timers, the ones marked with the timer property.
 */
public class TimerVariablePredicate implements Predicate<Variable> {

	@Override
	public boolean test(Variable variable) {
		return variable instanceof ProgramVariable
				&& ((ProgramVariable) variable).getProperties().containsKey(ProgramVariable.PROPERTY_TIMER_VARIABLE);
	}
}
