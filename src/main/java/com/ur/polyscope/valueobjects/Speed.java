package com.ur.polyscope.valueobjects;

/**
 * A linear speed, held in metres per second (SI).
 */
public final class Speed {

    public enum Unit {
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

    private final double value;

    private Speed(double value) {
        this.value = value;
    }

    public static Speed from(double value, Unit unit) {
        return new Speed(value * unit.factor);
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
        return o instanceof Speed && Double.compare(value, ((Speed) o).value) == 0;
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
