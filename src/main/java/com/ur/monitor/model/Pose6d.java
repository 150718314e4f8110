package com.ur.monitor.model;

import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * A pose: a position in metres and a rotation as an axis-angle vector in radians.
 */
public class Pose6d {

  private final Vector3d pos;
  private final Vector3d rot;

  public Pose6d() {
    this(0, 0, 0, 0, 0, 0);
  }

  public Pose6d(double x, double y, double z, double rx, double ry, double rz) {
    this.pos = new Vector3d(x, y, z);
    this.rot = new Vector3d(rx, ry, rz);
  }

  public Pose6d(Tuple3d pos, Tuple3d rot) {
    this(pos.x, pos.y, pos.z, rot.x, rot.y, rot.z);
  }

  public Pose6d(Pose6d other) {
    this(other.pos, other.rot);
  }

  /**
   * Takes the position and rotation of the other pose.
   */
  public void set(Pose6d other) {
    pos.set(other.pos);
    rot.set(other.rot);
  }

  public Vector3d getPos() {
    return new Vector3d(pos);
  }

  public Vector3d getRot() {
    return new Vector3d(rot);
  }

  public double getX() {
    return pos.x;
  }

  public double getY() {
    return pos.y;
  }

  public double getZ() {
    return pos.z;
  }

  public double getRX() {
    return rot.x;
  }

  public double getRY() {
    return rot.y;
  }

  public double getRZ() {
    return rot.z;
  }

  /**
   * x, y, z, rx, ry, rz.
   */
  public double[] toArray() {
    return new double[] {pos.x, pos.y, pos.z, rot.x, rot.y, rot.z};
  }

  @Override
  public String toString() {
    return "p[" + pos.x + ", " + pos.y + ", " + pos.z + ", " + rot.x + ", " + rot.y + ", " + rot.z + "]";
  }
}
