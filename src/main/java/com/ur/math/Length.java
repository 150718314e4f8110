/*
 * Stores a length in metres: from multiplies by the unit's metres-per-unit factor and getIn
 * divides by it, so Length.from(2, INCH) holds 0.0508 m and getIn(MM) gives about 50.8.
 */
package com.ur.math;

import com.ur.polyscope.valueobjects.SIQuantity;

/**
 * A length, held in metres.
 */
public final class Length extends SIQuantity {

    public enum Unit {
        M(1.0), MM(0.001), INCH(0.0254);

        private final double factor;

        Unit(double factor) {
            this.factor = factor;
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
        return asDouble() + " m";
    }
}
