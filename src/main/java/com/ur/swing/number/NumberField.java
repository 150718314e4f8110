package com.ur.swing.number;

import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;

/**
 * Text field for one number, shown with its unit at the right edge. With a converter the value is
 * the converter's model object (a speed, a length, ...); without one it is a Double written with
 * the field's format. The field fires its action only for text that its mode and its validation
 * strategy accept; other text is marked as an error and its message shown as the tooltip.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NumberField extends JTextField {

  private static final Color ERROR_BACKGROUND = new Color(255, 200, 200);
  private static final int UNIT_GAP = 4;

  private final ValueConverter converter;
  private NumberFormat format = NumberFormat.getNumberInstance();
  private Mode mode = Mode.Standard;
  private ValidationStrategy errorValidationStrategy;
  private String unit = "";
  private int unitWidth;
  private boolean error;
  private Color normalBackground;

  public NumberField() {
    this(null);
  }

  public NumberField(ValueConverter<String, ?> converter) {
    this.converter = converter;
    if (converter != null) {
      setUnit(converter.getUnit());
    }
  }

  /**
   * The model value of the text: the converter's object, or a Double without a converter (null
   * when the text is not a number).
   */
  public Object getValue() {
    if (converter != null) {
      return converter.toModel(getText());
    }
    Number number = parse(getText());
    return number == null ? null : Double.valueOf(number.doubleValue());
  }

  public void setValue(Object value) {
    setText(converter != null ? (String) converter.fromModel(value) : format.format(value));
    setError(false, null);
  }

  public void setFormat(NumberFormat format) {
    this.format = format;
  }

  public void setMode(Mode mode) {
    this.mode = mode;
  }

  public void setErrorValidationStrategy(ValidationStrategy errorValidationStrategy) {
    this.errorValidationStrategy = errorValidationStrategy;
  }

  public void setUnit(String unit) {
    this.unit = unit == null ? "" : unit;
    updateUnitMargin();
  }

  /**
   * Pixels kept free at the right edge for the unit; the unit's own width is used when larger.
   */
  public void setUnitWidth(int unitWidth) {
    this.unitWidth = unitWidth;
    updateUnitMargin();
  }

  /**
   * True while the text was last rejected by the mode or the validation strategy.
   */
  public boolean hasError() {
    return error;
  }

  @Override
  protected void fireActionPerformed() {
    String text = getText();
    boolean valid = isAccepted(text) && (errorValidationStrategy == null || errorValidationStrategy.isValid(text));
    if (valid) {
      setError(false, null);
      super.fireActionPerformed();
    } else {
      setError(true, errorValidationStrategy == null ? null : errorValidationStrategy.getErrorMessage(text));
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (!unit.isEmpty()) {
      FontMetrics metrics = g.getFontMetrics(getFont());
      Insets insets = getInsets();
      int x = getWidth() - insets.right + UNIT_GAP;
      int y = (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
      g.setColor(isEnabled() ? getForeground() : getDisabledTextColor());
      g.drawString(unit, x, y);
    }
  }

  private boolean isAccepted(String text) {
    Number number = parse(text);
    if (number == null) {
      return false;
    }
    switch (mode) {
    case PositiveNumbers:
      return number.doubleValue() >= 0;
    case WholeNumbers:
      return number.doubleValue() == Math.rint(number.doubleValue());
    default:
      return true;
    }
  }

  /**
   * The number in the text, or null when it isn't one. A converter's text is a plain number with
   * a dot; other text is read whole with the field's format.
   */
  private Number parse(String text) {
    String trimmed = text.trim();
    if (converter != null) {
      try {
        return Double.valueOf(trimmed);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    ParsePosition position = new ParsePosition(0);
    Number number = format.parse(trimmed, position);
    return position.getIndex() == trimmed.length() ? number : null;
  }

  private void setError(boolean error, String message) {
    if (error && !this.error) {
      normalBackground = getBackground();
      setBackground(ERROR_BACKGROUND);
    } else if (!error && this.error) {
      setBackground(normalBackground);
    }
    this.error = error;
    setToolTipText(error ? message : null);
  }

  private void updateUnitMargin() {
    int width = unit.isEmpty() ? 0 : Math.max(unitWidth, getFontMetrics(getFont()).stringWidth(unit) + 2 * UNIT_GAP);
    Insets margin = getMargin();
    setMargin(new Insets(margin.top, margin.left, margin.bottom, width));
  }
}
