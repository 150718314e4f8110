/*
 * Stores a duration in seconds: from multiplies by the unit's seconds-per-unit factor and getIn
 * divides by it, so Time.from(1500, MILLI_SECONDS) holds 1.5 s and getIn(SECONDS) returns 1.5.
 */
package com.ur.math;

import com.ur.polyscope.valueobjects.SIQuantity;

/**
 * A duration, held in seconds.
 */
public final class Time extends SIQuantity {

    public enum Unit {
        SECONDS(1.0), MILLI_SECONDS(0.001);

        private final double factor;

        Unit(double factor) {
            this.factor = factor;
        }
    }

    private Time(double value) {
        super(value);
    }

    public static Time from(double value, Unit unit) {
        return new Time(value * unit.factor);
    }

    public double getIn(Unit unit) {
        return asDouble() / unit.factor;
    }

    @Override
    public String toString() {
        return asDouble() + " s";
    }
}
