package com.ur.monitor.model;

import java.util.Arrays;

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
   * Takes over the other vector's angles in place, so every holder of this vector sees them.
   */
  public void set(JointPositionVector other) {
    System.arraycopy(other.joints, 0, joints, 0, joints.length);
  }

  @Override
  public JointPositionVector clone() {
    return new JointPositionVector(this);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JointPositionVector && Arrays.equals(joints, ((JointPositionVector) o).joints);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(joints);
  }

  /**
   * The script form of a joint list, e.g. "[0.0, -1.57, 0.0, -1.57, 0.0, 0.0]".
   */
  @Override
  public String toString() {
    return Arrays.toString(joints);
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
