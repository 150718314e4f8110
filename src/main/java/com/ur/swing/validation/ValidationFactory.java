package com.ur.swing.validation;

import com.ur.lang.StringUtils;

/**
 * Ready-made validation strategies.
 */
public final class ValidationFactory {

    private ValidationFactory() {
    }

    /**
     * Accepts numbers from minimum to maximum, both included; a comma is read as the decimal
     * separator. Rejected text gets the given message.
     */
    public static ValidationStrategy getRangeValidator(final double minimum, final double maximum, final String message) {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String uncheckedString) {
                try {
                    double value = Double.parseDouble(uncheckedString.trim().replace(',', '.'));
                    return value >= minimum && value <= maximum;
                } catch (NumberFormatException e) {
                    return false;
                }
            }

            @Override
            public String getErrorMessage(String uncheckedString) {
                return message;
            }
        };
    }

    /**
     * Accepts any text that holds a value, i.e. is not blank. Whether it parses as an expression
     * is left to the expression validators.
     */
    public static ValidationStrategy getExpressionValueValidator() {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String uncheckedString) {
                return !StringUtils.isNullOrOnlyWhitespace(uncheckedString);
            }

            @Override
            public String getErrorMessage(String uncheckedString) {
                return "";
            }
        };
    }
}
