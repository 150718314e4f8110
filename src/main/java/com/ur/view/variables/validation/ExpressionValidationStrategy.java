/*
 * Adapts an assignment-expression validator to the Swing ValidationStrategy interface: each
 * instance creates its own validator, isValid hands the text straight to it, and getErrorMessage
 * returns an empty string for every input.
 */
package com.ur.view.variables.validation;

import com.ur.swing.validation.ValidationStrategy;

import gui.controllerinterface.AssignmentExpressionValidatorImpl;
import gui.controllerinterface.ExpressionValidator;

public class ExpressionValidationStrategy implements ValidationStrategy {
    
    private ExpressionValidator expressionValidator;
    
    public ExpressionValidationStrategy() {
        expressionValidator = new AssignmentExpressionValidatorImpl();
    }
    
    @Override
    public boolean isValid(String uncheckedString) {
        return expressionValidator.isValid(uncheckedString);
    }

    @Override
    public String getErrorMessage(String uncheckedString) {
        return "";
    }

}
