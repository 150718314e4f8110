package gui.tools.dialogs;

/**
 * The inputs and outputs the expression editor offers, in the order it lists them.
 */
public interface ExpressionIOProvider {

    Object[] getInputs();

    Object[] getOutputs();
}
