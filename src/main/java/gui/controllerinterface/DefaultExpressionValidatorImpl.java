package gui.controllerinterface;

import com.ur.lang.StringUtils;
import com.ur.view.hmc.ControllerRPC;

/**
 * Perform validation on entered value if entered value could be used as expression in command.
 */
public class DefaultExpressionValidatorImpl implements ExpressionValidator {

    private final ControllerRPC hmc = new ControllerRPCImpl();

    /**
     * Check if entered value is expression.
     *
     * @param expression entered expression to check if is valid
     * @return true it there is no error, or there is no input
     */
    @Override
    public boolean isValid(final String expression) {
        if (StringUtils.isNullOrOnlyWhitespace(expression)) {
            // Empty or whitespace-only input is accepted without calling the controller.
            return true;
        } else {
            try {
                // RPC call to HMC; the expression is wrapped in an if statement to be analysed
                String tmp = "if (" + expression + "): end";

                // The input is checked in condition position, e.g. "x > 1" is sent as "if (x > 1):
                // end".
                String ast = hmc.analyseExpression(tmp);

                // Returns an AST, or empty/null if parsing went wrong.
                return !StringUtils.isNullOrEmpty(ast);
            } catch (RuntimeException e) {
                // Any runtime failure of the RPC counts as an invalid expression.
                return false;
            }
        }
    }
}
