/*
 * Base for a confirmation rule: a subclass decides whether an action on a program node, with
 * optional clipboard nodes, needs the user's confirmation, and builds the message to show for it.
 */
package gui.polyscope.program.confirmation;

import com.ur.i18n.TextResource;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.swing.dialog.ConfirmationMessage;

import gui.tools.LanguagePack;

public abstract class ConfirmationRule {
	
	/**
	 * Gives subclasses localized text for their messages; it is fetched when each instance is
	 * created.
	 */
	protected TextResource textResource = LanguagePack.getTextResource();

	public abstract boolean mustBeConfirmed(ConfirmationAction action, AbstractProgramNode programNode, AbstractProgramNode... clipboaard);
	
	public abstract ConfirmationMessage createConfirmationMessage(ConfirmationAction action, AbstractProgramNode programNode, AbstractProgramNode... clipboaard);

}
