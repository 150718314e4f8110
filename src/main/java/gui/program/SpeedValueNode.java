package gui.program;

/**
 * A program node with a joint and a tool speed, of which its motion type uses one.
 */
public interface SpeedValueNode {

    /**
     * The speed the motion type uses: the tool speed for Cartesian motion, else the joint speed.
     */
    double getSpeed();

    void setSpeed(double speed);

    /** In radians per second. */
    double getJointSpeed();

    void setJointSpeed(double jointSpeed);

    /** In metres per second. */
    double getCartesianSpeed();

    void setCartesianSpeed(double cartesianSpeed);
}
