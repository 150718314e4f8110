/*
 * Stores a length in metres and converts through each unit's factor: from multiplies by it and
 * getIn divides by it. For example, from(2, INCH) stores 0.0508, and getIn(MM) then returns 50.8.
 */
package com.ur.polyscope.valueobjects;

/**
 * A length, held in metres (SI).
 */
public final class Length extends SIQuantity {

    public enum Unit {
        /**
         * Each factor is the number of metres in one of that unit.
         */
        SI(1.0, "m"), MM(0.001, "mm"), INCH(0.0254, "in");

        private final double factor;
        private final String symbol;

        Unit(double factor, String symbol) {
            this.factor = factor;
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    private Length(double value) {
        super(value);
    }

    public static Length from(double value, Unit unit) {
        return new Length(value * unit.factor);
    }

    public double getIn(Unit unit) {
        return asDouble() / unit.factor;
    }

    @Override
    public String toString() {
        // Always prints in metres, whatever unit the value was created from.
        return asDouble() + " " + Unit.SI.symbol;
    }
}
