package gui.tools.dialogs;

import javax.swing.DefaultComboBoxModel;

/**
 * Source of the combo box contents offered when building expressions: IO, variables, poses and
 * functions.
 */
public interface ExpressionContentProvider {
    /** Determines whether or not to display long IO names */
    boolean longIONames();

    /** Provides a combo box model of inputs. */
    DefaultComboBoxModel getInputs();

    /** Provides a combo box model of outputs. */
    DefaultComboBoxModel getOutputs();

    /** Provides a combo box model of program defined (including installation defined) variables. */
    DefaultComboBoxModel getVariables();

    /** Provides a combo box model of position references and features. */
    DefaultComboBoxModel getPoses();

    /** Provides a combo box model of the expression nodes functions, and any user function contributed from installed urcaps. */
    DefaultComboBoxModel getFunctions();
}
