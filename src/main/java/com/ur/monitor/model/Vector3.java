package com.ur.monitor.model;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * A direction or point in space, x, y and z.
 */
public class Vector3 {
  public enum Axis {
    X, Y, Z
  }

  public static final Vector3 Z_AXIS = new Vector3(0, 0, 1);

  private final double x;
  private final double y;
  private final double z;

  public Vector3(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * The column of the rotation that is the given axis.
   */
  public static Vector3 fromMatrix3dColumn(Matrix3d matrix, Axis axis) {
    int column = axis.ordinal();
    return new Vector3(matrix.getElement(0, column), matrix.getElement(1, column), matrix.getElement(2, column));
  }

  public static Vector3 fromVector3d(Vector3d vector) {
    return new Vector3(vector.x, vector.y, vector.z);
  }

  public Vector3d toVector3d() {
    return new Vector3d(x, y, z);
  }

  public double length() {
    return Math.sqrt(x * x + y * y + z * z);
  }

  /**
   * The angle to the other vector in radians, 0 to pi.
   */
  public double angle(Vector3 other) {
    return toVector3d().angle(other.toVector3d());
  }
}
