package gui.controllerinterface;

import com.ur.lang.StringUtils;
import com.ur.view.hmc.ControllerRPC;

/**
 * Implements validation logic for check if entered value is valid expression, which can be used as RAW_SCRIPT.
 */
public class RawScriptExpressionValidatorImpl implements ExpressionValidator {

    private final ControllerRPC hmc = new ControllerRPCImpl();

    @Override
    public boolean isValid(final String expression) {
        if (StringUtils.isNullOrOnlyWhitespace(expression)) {
            // Empty or whitespace-only input is accepted without calling the controller.
            return true;
        } else {
            try {
                // RPC call to HMC
                String ast = hmc.analyseExpression(expression);
                // Unlike the other validators, the input is analysed exactly as entered, with no
                // wrapping.
                return !StringUtils.isNullOrEmpty(ast);
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
