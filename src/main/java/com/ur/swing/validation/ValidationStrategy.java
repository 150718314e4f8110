package com.ur.swing.validation;

/**
 * Decides whether the text of an input field is acceptable, and what to tell the user when it is not.
 */
public interface ValidationStrategy {

    boolean isValid(String uncheckedString);

    /**
     * Only asked for text that isValid rejected.
     */
    String getErrorMessage(String uncheckedString);

    /**
     * Accepts text that every strategy accepts, testing them in the given order. The message is
     * the one of the first strategy that rejects the text.
     */
    class Composite implements ValidationStrategy {

        private final ValidationStrategy[] strategies;

        public Composite(ValidationStrategy... strategies) {
            this.strategies = strategies;
        }

        @Override
        public boolean isValid(String uncheckedString) {
            for (ValidationStrategy strategy : strategies) {
                if (!strategy.isValid(uncheckedString)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String getErrorMessage(String uncheckedString) {
            for (ValidationStrategy strategy : strategies) {
                if (!strategy.isValid(uncheckedString)) {
                    return strategy.getErrorMessage(uncheckedString);
                }
            }
            return "";
        }
    }
}
