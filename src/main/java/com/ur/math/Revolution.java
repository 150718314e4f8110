package com.ur.math;

/**
 * An angle split into whole turns and the angle within one turn, in [-PI, PI).
 */
public final class Revolution {

    private static final double TURN = 2 * Math.PI;

    private final double offsetAngle;

    /**
     * For example 7.0 rad is 1 turn and about 0.717 rad, and -4.0 rad is -1 turn and about 2.283 rad.
     */
    public Revolution(double angle) {
        double turns = Math.floor((angle + Math.PI) / TURN);
        offsetAngle = angle - turns * TURN;
    }

    /**
     * The angle within one turn, in radians.
     */
    public double getOffsetAngle() {
        return offsetAngle;
    }
}
