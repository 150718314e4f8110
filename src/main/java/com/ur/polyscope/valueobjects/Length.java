package com.ur.polyscope.valueobjects;

/**
 * A length, held in metres (SI).
 */
public final class Length {

    public enum Unit {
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

    private final double value;

    private Length(double value) {
        this.value = value;
    }

    public static Length from(double value, Unit unit) {
        return new Length(value * unit.factor);
    }

    /**
     * The value in SI units.
     */
    public double asDouble() {
        return value;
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
        return value + " " + Unit.SI.symbol;
    }
}
