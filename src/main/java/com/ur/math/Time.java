package com.ur.math;

/**
 * A duration, held in seconds.
 */
public final class Time {

    public enum Unit {
        SECONDS(1.0), MILLI_SECONDS(0.001);

        private final double factor;

        Unit(double factor) {
            this.factor = factor;
        }
    }

    private final double value;

    private Time(double value) {
        this.value = value;
    }

    public static Time from(double value, Unit unit) {
        return new Time(value * unit.factor);
    }

    public double getIn(Unit unit) {
        return value / unit.factor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Time && Double.compare(value, ((Time) o).value) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(value);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return value + " s";
    }
}
