package com.ur.polyscope.valueobjects;

/**
 * A linear acceleration, held in metres per second squared (SI).
 */
public final class Acceleration {

    public enum Unit {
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

    private final double value;

    private Acceleration(double value) {
        this.value = value;
    }

    public static Acceleration from(double value, Unit unit) {
        return new Acceleration(value * unit.factor);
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
        return o instanceof Acceleration && Double.compare(value, ((Acceleration) o).value) == 0;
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
