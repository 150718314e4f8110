/*
 * Builds text converters for lengths, speeds and accelerations. Each factory method reads the unit
 * system when it is called, picks a display unit, and returns a DisplayConverter whose two hooks
 * map between the SI object and a double in that unit. The shared base class rounds and formats
 * the value on the way to text, and parses the text on the way back.
 */
package com.ur.polyscope.valueobjects.converters;

import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.valueobjects.Acceleration;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.swing.units.ValueConverter;
import com.ur.view.Settings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Converters that show lengths, speeds and accelerations in the unit system of the settings:
 * millimetres for metric, inches for US.
 */
public final class UnitsValueConverterFactory {

    private UnitsValueConverterFactory() {
    }

    public static ValueConverter<String, Length> getLengthConverter() {
        // The unit is fixed when the converter is created, so a converter made earlier keeps its
        // unit even if the settings change afterwards.
        final Length.Unit unit = Settings.getUnits().isUS() ? Length.Unit.INCH : Length.Unit.MM;
        return new DisplayConverter<Length>(unit.getSymbol()) {
            @Override
            double toDisplay(Length value) {
                return value.getIn(unit);
            }

            @Override
            Length fromDisplay(double value) {
                return Length.from(value, unit);
            }
        };
    }

    public static ValueConverter<String, Speed> getSpeedConverter() {
        final Speed.Unit unit = Settings.getUnits().isUS() ? Speed.Unit.INCH_PER_S : Speed.Unit.MM_PER_S;
        return new DisplayConverter<Speed>(unit.getSymbol()) {
            @Override
            double toDisplay(Speed value) {
                return value.getIn(unit);
            }

            @Override
            Speed fromDisplay(double value) {
                return Speed.from(value, unit);
            }
        };
    }

    public static ValueConverter<String, Acceleration> getAccelerationConverter() {
        final Acceleration.Unit unit = Settings.getUnits().isUS() ? Acceleration.Unit.INCH_PER_S2 : Acceleration.Unit.MM_PER_S2;
        return new DisplayConverter<Acceleration>(unit.getSymbol()) {
            @Override
            double toDisplay(Acceleration value) {
                return value.getIn(unit);
            }

            @Override
            Acceleration fromDisplay(double value) {
                return Acceleration.from(value, unit);
            }
        };
    }

    /**
     * Shows at most three decimals with a dot, without trailing zeros, e.g. 1500 mm as "1500" and
     * 1500 mm in inches as "59.055". A comma in the text is read as the decimal separator.
     */
    private abstract static class DisplayConverter<M> implements ValueConverter<String, M> {

        private final String unit;

        DisplayConverter(String unit) {
            this.unit = unit;
        }

        /**
         * Hook that gives the value in the chosen display unit, through that unit's getIn.
         */
        abstract double toDisplay(M value);

        /**
         * Hook that builds the SI object from a number in the display unit, through that unit's
         * from.
         */
        abstract M fromDisplay(double value);

        @Override
        public String fromModel(M value) {
            // The exact binary value is rounded half-up to three decimals, and then trailing zeros
            // are removed. A quotient a hair away from 1500 still rounds to 1500.000, and
            // toPlainString turns the stripped 1.5E+3 back into "1500".
            BigDecimal shown = new BigDecimal(toDisplay(value)).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
            // A value that rounds to zero, such as 0.0004, is shown as a plain "0".
            return shown.signum() == 0 ? "0" : shown.toPlainString();
        }

        @Override
        public M toModel(String shown) {
            // Each comma becomes a dot before parsing, so "12,5" reads as 12.5 in the display
            // unit. fromDisplay then converts that number to SI.
            return fromDisplay(PrimitiveUtils.parseDouble(shown.replace(',', '.')));
        }

        @Override
        public String getUnit() {
            return unit;
        }

        @Override
        public NumberFormat getFormat() {
            // A new format is created on each call; its pattern shows at least one integer digit
            // and at most three decimals, the same precision fromModel rounds to.
            return new DecimalFormat("0.###");
        }
    }
}
