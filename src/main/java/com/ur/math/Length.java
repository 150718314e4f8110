package com.ur.math;

/**
 * A length, held in metres.
 */
public final class Length {

    public enum Unit {
        M(1.0), MM(0.001), INCH(0.0254);

        private final double factor;

        Unit(double factor) {
            this.factor = factor;
        }
    }

    private final double value;

    private Length(double value) {
        this.value = value;
    }

    public static Length from(double value, Unit unit) {
        return new Length(value * unit.factor);
    }

    public double getIn(Unit unit) {
        return value / unit.factor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Length && Double.compare(value, ((Length) o).value) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(value);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return value + " m";
    }
}
