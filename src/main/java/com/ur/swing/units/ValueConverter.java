package com.ur.swing.units;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Converts between a model value M and the way a field shows it, S, in the user's display unit.
 */
public interface ValueConverter<S, M> {

    /**
     * Plain numbers without a unit: the text is the number itself.
     */
    ValueConverter<String, Double> DUMMY_CONVERTER = new ValueConverter<String, Double>() {
        @Override
        public String fromModel(Double value) {
            return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        }

        @Override
        public Double toModel(String shown) {
            return Double.valueOf(shown.trim().replace(',', '.'));
        }

        @Override
        public String getUnit() {
            return "";
        }

        @Override
        public NumberFormat getFormat() {
            return new DecimalFormat("0.###");
        }
    };

    /**
     * The number in the display unit, written with a dot as decimal separator so that
     * Double.parseDouble reads it.
     */
    S fromModel(M value);

    /**
     * Throws NumberFormatException when the shown value is not a number.
     */
    M toModel(S shown);

    /**
     * The display unit's symbol, for example "mm".
     */
    String getUnit();

    /**
     * How numbers in the display unit are shown to the user.
     */
    NumberFormat getFormat();
}
