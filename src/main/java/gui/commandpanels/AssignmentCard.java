/*
 * Abstract base for the command panel that edits an AssignmentNode. It binds CommandPanel to that
 * node type, defines component-name keys for the rename, expression and variable-selector widgets,
 * and requires subclasses to expose their operator message field.
 */
package gui.commandpanels;

import com.ur.view.program.CommandPanel;

import gui.program.AssignmentNode;
import gui.tools.LanguagePack;

import javax.inject.Inject;
import javax.swing.JTextField;

public abstract class AssignmentCard extends CommandPanel<AssignmentNode> {

    /**
     * These keys use the fully qualified class name, so each string starts with its prefix
     * followed by "gui.commandpanels.AssignmentCard".
     */
    public static final String RENAME_VARIABLE =
            "renameVariable." + AssignmentCard.class.getName();
    public static final String EXPRESSION_FIELD =
            "expressionField." + AssignmentCard.class.getName();
    public static final String VARIABLE_SELECTOR =
            "variableSelector." + AssignmentCard.class.getName();
    /**
     * Read once when the class initializes, so the string does not follow later changes to the
     * language pack.
     */
    protected static String CREATE_NEW_VARIABLE_STRING =
            LanguagePack.getTextResource().createNew();

    @Inject
    protected AssignmentCard() {
        super(AssignmentNode.class);
    }

    public abstract JTextField getOperatorMessageField();
}
