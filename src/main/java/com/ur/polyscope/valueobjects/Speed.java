/*
 * Stores a speed in m/s and converts through each unit's factor: from multiplies by it and getIn
 * divides by it. For example, 250 mm/s is stored as 0.25, and getIn(INCH_PER_S) returns about
 * 9.843.
 */
package com.ur.polyscope.valueobjects;

/**
 * A linear speed, held in metres per second (SI).
 */
public final class Speed extends SIQuantity {

    public enum Unit {
        /**
         * Each factor is the number of metres per second in one of that unit.
         */
        SI(1.0, "m/s"), MM_PER_S(0.001, "mm/s"), INCH_PER_S(0.0254, "in/s");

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

    private Speed(double value) {
        super(value);
    }

    public static Speed from(double value, Unit unit) {
        return new Speed(value * unit.factor);
    }

    public double getIn(Unit unit) {
        return asDouble() / unit.factor;
    }

    @Override
    public String toString() {
        // Always prints in m/s, whatever unit the value was created from.
        return asDouble() + " " + Unit.SI.symbol;
    }
}
