package com.ur.monitor.model;

/**
 * The six joint angles of the arm, in radians, base first.
 */
public class JointPositionVector {

  private final double[] joints;

  public JointPositionVector() {
    this(new double[6]);
  }

  public JointPositionVector(double[] joints) {
    this.joints = joints.clone();
  }

  public JointPositionVector(JointPositionVector other) {
    this(other.joints);
  }

  public double[] getJoints() {
    return joints.clone();
  }

  /**
   * True when a joint angle is not known (not a number).
   */
  public boolean isUndefined() {
    for (double joint : joints) {
      if (Double.isNaN(joint)) {
        return true;
      }
    }
    return false;
  }
}
