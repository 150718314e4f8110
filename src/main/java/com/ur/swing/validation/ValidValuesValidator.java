package com.ur.swing.validation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Accepts the listed values as they are and leaves any other text to the strategy it wraps.
 */
public class ValidValuesValidator implements ValidationStrategy {

  private final ValidationStrategy strategy;
  private Set<String> validValues;

  public ValidValuesValidator(ValidationStrategy strategy, String... validValues) {
    this.strategy = strategy;
    setValidValues(validValues);
  }

  /**
   * Replaces the listed values.
   */
  public void setValidValues(String... validValues) {
    this.validValues = new HashSet<String>(Arrays.asList(validValues));
  }

  @Override
  public boolean isValid(String uncheckedString) {
    return validValues.contains(uncheckedString) || strategy.isValid(uncheckedString);
  }

  @Override
  public String getErrorMessage(String uncheckedString) {
    return strategy.getErrorMessage(uncheckedString);
  }
}
