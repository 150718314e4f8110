/*
 * Combines a list of confirmation strategies so that an action goes ahead only if each one
 * confirms it. The strategies are checked in list order, and checking stops at the first refusal.
 */
package gui.polyscope.program.confirmation;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

import gui.program.EntityFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConfirmationStrategyDefaultImpl implements ConfirmationStrategy {

	private final List<ConfirmationStrategy> rules;

	@Inject
	public ConfirmationStrategyDefaultImpl(EntityFactory entityFactory) {
		rules = new ArrayList<ConfirmationStrategy>();
	}

	@Override
	public boolean confirm(ConfirmationAction action, AbstractProgramNode programNode, AbstractProgramNode... clipboaard) {
		for (ConfirmationStrategy rule : rules) {
			// Once one strategy returns false, later strategies are not asked.
			if (!rule.confirm(action, programNode, clipboaard)) {
				return false;
			}
		}
		// Reached when every strategy confirmed, which includes an empty list.
		return true;
	}

}
