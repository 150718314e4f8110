package gui.controllerinterface;

/**
 * Checks whether text entered by the user can be used as an expression.
 */
public interface ExpressionValidator {

    boolean isValid(String expression);
}
