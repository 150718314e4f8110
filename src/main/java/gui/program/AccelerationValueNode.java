package gui.program;

/**
 * A program node with a joint and a tool acceleration, of which its motion type uses one.
 */
public interface AccelerationValueNode {

    boolean isCartesianMotion();

    /**
     * The acceleration the motion type uses: the tool acceleration for Cartesian motion, else the
     * joint acceleration.
     */
    double getAcceleration();

    void setAcceleration(double acceleration);

    /** In radians per second squared. */
    double getJointAcceleration();

    void setJointAcceleration(double jointAcceleration);

    /** In metres per second squared. */
    double getCartesianAcceleration();

    void setCartesianAcceleration(double cartesianAcceleration);
}
