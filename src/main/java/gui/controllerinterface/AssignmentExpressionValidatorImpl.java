package gui.controllerinterface;

import com.ur.lang.StringUtils;
import com.ur.view.hmc.ControllerRPC;

/**
 * Validation of expressions, which could be used in assignment statements.
 */
public class AssignmentExpressionValidatorImpl implements ExpressionValidator {

    /**
     * Each validator builds its own RPC object directly rather than taking the one bound in
     * ControllerInterfaceBinding.
     */
    private final ControllerRPC hmc = new ControllerRPCImpl();

    /**
     * Check if input string contains valid assignment expression
     * @param expression entered expression
     * @return true if expression is valid
     */
    @Override
    public boolean isValid(final String expression) {
        if (StringUtils.isNullOrOnlyWhitespace(expression)) {
            // Null, empty or whitespace-only input counts as valid, and nothing is sent to the
            // controller.
            return true;
        } else {
            try {
                // RPC call to HMC
                String tmp = "var_1 = " + expression;
                // The input is checked as the right side of an assignment, e.g. "x + 1" is sent as
                // "var_1 = x + 1".
                String ast = hmc.analyseExpression(tmp);
                // Returns an AST, or empty/null if parsing went wrong.
                return !StringUtils.isNullOrEmpty(ast);
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
