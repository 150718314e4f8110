/*
 * Adapts the polyscope length converter to com.ur.math.Length by passing each value across as a
 * plain number of metres, so both kinds of length are written and read with the same text, unit
 * and format.
 */
package com.ur.swing.units;

import com.ur.math.Length;

import java.text.NumberFormat;

/**
 * Converters for the com.ur.math value types, shown in the unit system of the settings; they
 * show values as the com.ur.polyscope.valueobjects converters do.
 */
public final class UnitsValueConverterFactory {

    private UnitsValueConverterFactory() {
    }

    public static ValueConverter<String, Length> getLengthConverter() {
        final ValueConverter<String, com.ur.polyscope.valueobjects.Length> shown =
                com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory.getLengthConverter();
        return new ValueConverter<String, Length>() {
            @Override
            public String fromModel(Length value) {
                // The value crosses in metres: 0.25 m becomes an SI polyscope length, which the
                // shown converter writes in the display unit, such as 250 when that unit is
                // millimetres.
                return shown.fromModel(com.ur.polyscope.valueobjects.Length.from(value.getIn(Length.Unit.M),
                        com.ur.polyscope.valueobjects.Length.Unit.SI));
            }

            @Override
            public Length toModel(String text) {
                // The shown converter parses the text in the display unit and asDouble hands back
                // metres, so text that is not a number fails there before any Length is built.
                return Length.from(shown.toModel(text).asDouble(), Length.Unit.M);
            }

            @Override
            public String getUnit() {
                return shown.getUnit();
            }

            @Override
            public NumberFormat getFormat() {
                return shown.getFormat();
            }
        };
    }
}
