/*
 * An immutable tool pose made of six doubles, which converts to and from Pose6d field by field.
 * Equality compares the six values with ==, and the hash is built so that values equal under ==
 * also hash alike.
 */
package com.ur.polyscope.valueobjects.value;

import com.ur.monitor.model.Pose6d;

/**
 * A position of the tool in base coordinates: x, y, z in metres and the rotation vector rx, ry, rz
 * in radians.
 */
public final class ToolPosition {

  private final double x;
  private final double y;
  private final double z;
  private final double rx;
  private final double ry;
  private final double rz;

  public ToolPosition(double x, double y, double z, double rx, double ry, double rz) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.rx = rx;
    this.ry = ry;
    this.rz = rz;
  }

  public ToolPosition(Pose6d pose) {
    this(pose.getX(), pose.getY(), pose.getZ(), pose.getRX(), pose.getRY(), pose.getRZ());
  }

  public Pose6d toPose6d() {
    return new Pose6d(x, y, z, rx, ry, rz);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ToolPosition)) {
      return false;
    }
    ToolPosition other = (ToolPosition) o;
    // Because == is used, 0.0 and -0.0 count as equal, and a NaN coordinate makes the position
    // unequal even to itself.
    return x == other.x && y == other.y && z == other.z && rx == other.rx && ry == other.ry && rz == other.rz;
  }

  @Override
  public int hashCode() {
    // Adding 0.0 turns -0.0 into 0.0, so two positions that equals treats as equal also get the
    // same hash.
    return java.util.Arrays.hashCode(new double[] { x + 0.0, y + 0.0, z + 0.0, rx + 0.0, ry + 0.0, rz + 0.0 });
  }

  @Override
  public String toString() {
    // Prints all six values in order inside "p[...]", for example p[0.1, 0.2, 0.3, 0.0, 0.0, 0.0].
    return "p[" + x + ", " + y + ", " + z + ", " + rx + ", " + ry + ", " + rz + "]";
  }
}
