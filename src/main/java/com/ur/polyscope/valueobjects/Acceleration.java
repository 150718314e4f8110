/*
 * Stores an acceleration as a single SI double and converts through each unit's factor: from
 * multiplies by it and getIn divides by it. For example, 1500 mm/s² is stored as 1.5, and
 * getIn(INCH_PER_S2) returns about 59.055.
 */
package com.ur.polyscope.valueobjects;

/**
 * A linear acceleration, held in metres per second squared (SI).
 */
public final class Acceleration extends SIQuantity {

    public enum Unit {
        /**
         * Each factor is the number of m/s² in one of that unit.
         */
        SI(1.0, "m/s²"), MM_PER_S2(0.001, "mm/s²"), INCH_PER_S2(0.0254, "in/s²");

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

    private Acceleration(double value) {
        super(value);
    }

    public static Acceleration from(double value, Unit unit) {
        return new Acceleration(value * unit.factor);
    }

    public double getIn(Unit unit) {
        return asDouble() / unit.factor;
    }

    @Override
    public String toString() {
        // Always prints in m/s², whatever unit the value was created from.
        return asDouble() + " " + Unit.SI.symbol;
    }
}
