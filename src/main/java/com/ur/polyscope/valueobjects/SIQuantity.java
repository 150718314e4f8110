package com.ur.polyscope.valueobjects;

/**
 * A quantity held in its SI unit; {@link Length}, {@link Speed}, {@link Acceleration} and the
 * lengths and times of com.ur.math add their own units. Two quantities are equal when they are of
 * the same kind and value.
 */
public abstract class SIQuantity {

    private final double value;

    protected SIQuantity(double value) {
        this.value = value;
    }

    /**
     * The value in SI units.
     */
    public double asDouble() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Double.compare(value, ((SIQuantity) o).value) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(value);
        return (int) (bits ^ (bits >>> 32));
    }
}
