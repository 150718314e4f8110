package gui.tools;

import com.ur.lang.PrimitiveUtils;
import com.ur.math.Revolution;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.util.logging.Log;

import gui.geom.BaseView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class URMath {

  /**
   * Tolerance on squared lengths in getRotationMatrixForZAxis and getRotationVectorForZAxis. For
   * unit vectors it treats axes as parallel when the sine of their angle is at most about 0.00316,
   * the square root of 1e-5.
   */
  public static final double EQUALS_PRECISION = 1e-5;
  /**
   * Derived from EQUALS_PRECISION so the two settings cannot drift apart.
   */
  public static final int HASH_CODE_PRECISION = PrimitiveUtils.getDecimals(EQUALS_PRECISION);
  public static final double RAD_PER_DEGREE   = Math.PI / 180;
  public static final double DEGREES_PER_RAD  = 180 / Math.PI;
  public static final double PI_2             = 2 * Math.PI;

  /**
   * private constructor for preventing instantiation
   */
  private URMath() {
    super();
  }

  /**
   * Counts how many full revolutions (of 2*PI) the angle lies outside the range [0, 2*PI].
   *
   * @param angleInRad
   *            Angle in radians
   * @return The number of revolutions, negative for angles below zero.
   *
   * @deprecated see {@link #unwrapAngle(float) unwrapAngle} <br>
   *   or just <br>
   *   see {@link com.ur.math.Revolution}
   */
  @Deprecated
  public static int revolutionsFromRadiansLegacy3_0(double angleInRad) {
    // Counts how often 2*PI is removed or added. For example, 7.0 yields 1 and -1.0 yields -1.
    // Exactly 2*PI stays in range and yields 0. NaN fails both loop tests and yields 0.
    int revolution = 0;
    while (angleInRad > PI_2) {
      angleInRad -= PI_2;
      revolution++;
    }
    while (angleInRad < 0) {
      angleInRad += PI_2;
      revolution--;
    }
    return revolution;
  }

  /**
   * Normalize angleInRad against 2*PI
   *
   * @param angleInRad
   *            Angle in radians
   * @return The normalized angle
   *
   * @deprecated see {@link #unwrapAngle(float) unwrapAngle} <br> or just <br>
   *   see {@link com.ur.math.Revolution}
   */
  @Deprecated
  public static double normalizeInRadiansLegacy3_0(double angleInRad) {
    // The upper bound is inclusive, so 2*PI is returned unchanged rather than as 0. For example,
    // 7.0 becomes about 0.717 and -1.0 becomes about 5.283.
    while (angleInRad > PI_2) {
      angleInRad -= PI_2;
    }
    while (angleInRad < 0) {
      angleInRad += PI_2;
    }
    return angleInRad;
  }

  /**
   * Unwraps the angle by applying its rotational offset as computed by {@link Revolution}.
   *
   * @param angle Angle to unwrap in Radians
   * @return Effective angle in Radians
   */
  public static double unwrapAngle(double angle) {
    Revolution r = new Revolution(angle);

    return r.getOffsetAngle();
  }

  /**
   * Float overload that narrows the double result back to float.
   */
  public static float unwrapAngle(float angle) {
    Revolution r = new Revolution(angle);

    return (float) r.getOffsetAngle();
  }

  /**
   * Unwraps all angles in JointPositionVector
   *
   * @param jointPositionVector Vector of joint positions wrapped in a JointPositionVector
   * @see #unwrapAngle(double)
   * @return float array of joint values in radians
   */
  public static float[] unwrapJointPositionVector(JointPositionVector jointPositionVector) {
    double[] joints = jointPositionVector.getJoints();
    // The result always has six entries. The input must hold at most six joints, and a shorter
    // input leaves trailing zeros.
    float[] safeHomePositionTmp = {0, 0, 0, 0, 0, 0};

    for (int i = 0; i < joints.length; i++) {
      safeHomePositionTmp[i] = (float) unwrapAngle(joints[i]);
    }

    return safeHomePositionTmp;
  }

  /**
   * Compares only the first a1.length entries, so a2 must be at least that long. A difference
   * equal to delta still counts as equal.
   */
  public static boolean arrayEpsilonEquals(float[] a1, float[] a2, float delta) {
    boolean result = true;
    for (int i = 0; i < a1.length; i++) {
      if (Math.abs(a1[i] - a2[i]) > delta) {
        result = false;
      }
    }
    return result;
  }

  /**
   * @param offSetPose
   *            The pose providing the translation and rotation offset
   * @return Transform derived from the position and rotation of the pose
   */
  public static Transform3D getTransform(Pose6d offSetPose) {
    return getTransform(offSetPose.getPos(), offSetPose.getRot());
  }

  /**
   * @param translation
   *            The translation offset
   * @param rotation
   *            the rotation offset
   * @return derived transform
   */
  public static Transform3D getTransform(Point3d translation, Point3d rotation) {
    return getTransform(new Vector3d(translation), new Vector3d(rotation));
  }

  /**
   * @param translation
   * @param rotation
   * @return The Transform that moves to translation and rotates about rotation by the angle rotation.length()
   */
  public static Transform3D getTransform(Vector3d translation, Vector3d rotation) {
    // The rotation vector encodes the angle as its length. For example, (0, 0, PI/2) turns a
    // quarter turn about Z.
    Transform3D toolTransform = new Transform3D();
    final double angle = rotation.length();
    AxisAngle4d toolAxisAngleVec = new AxisAngle4d(rotation, angle);
    // Setting the axis-angle rewrites the whole matrix, translation included, so the translation
    // must be set afterwards.
    toolTransform.set(toolAxisAngleVec);
    toolTransform.setTranslation(translation);
    return toolTransform;
  }

  /**
   * Builds a frame whose columns are x, y and z. newZAxis goes in as given, so the result is a
   * pure rotation only for a unit-length input.
   */
  public static Matrix3d getRotationMatrixForZAxis(Vector3 newZAxis) {
    Vector3d zAxis = newZAxis.toVector3d();

    Vector3d xAxis = new Vector3d();
    xAxis.cross(zAxis, BaseView.Z_AXIS.toVector3d());
    // The cross product vanishes when the new Z is parallel to world Z, so the fixed world X
    // serves as the x axis.
    if (xAxis.lengthSquared() <= EQUALS_PRECISION) {
      xAxis = BaseView.X_AXIS.toVector3d();
    } else {
      xAxis.normalize();
    }
    Vector3d yAxis = new Vector3d();
    yAxis.cross(zAxis, xAxis);
    yAxis.normalize();

    Matrix3d visualizationTransformRotation = new Matrix3d();
    visualizationTransformRotation.setColumn(0, xAxis);
    visualizationTransformRotation.setColumn(1, yAxis);
    visualizationTransformRotation.setColumn(2, zAxis);
    return visualizationTransformRotation;
  }

  /**
   * Returns the rotation vector taking world Z onto newZAxis. For example, (1, 0, 0) gives (0,
   * PI/2, 0).
   */
  public static Vector3 getRotationVectorForZAxis(Vector3 newZAxis) {
    Vector3d rotationAxis = new Vector3d();
    rotationAxis.cross(Vector3.Z_AXIS.toVector3d(), newZAxis.toVector3d());
    if (rotationAxis.lengthSquared() <= EQUALS_PRECISION) {
      // In the parallel case the result is either no rotation or a half turn about X. For example,
      // (0, 0, -1) gives (PI, 0, 0).
      if (newZAxis.angle(Vector3.Z_AXIS) <= Math.PI / 2) {
        rotationAxis.set(0, 0, 0);
      } else {
        rotationAxis.set(Math.PI, 0, 0);
      }
    } else {
      rotationAxis.normalize();
      rotationAxis.scale(newZAxis.angle(Vector3.Z_AXIS));
    }
    return Vector3.fromVector3d(rotationAxis);
  }

  public static Vector3 rotate(Vector3 inputVector, Vector3 rotationVector) {
    Matrix3d rotationMatrix = getRotationMatrix(rotationVector);

    Vector3d input = inputVector.toVector3d();
    rotationMatrix.transform(input);

    return Vector3.fromVector3d(input);
  }

  private static Matrix3d getRotationMatrix(Vector3 rotationVector) {
    Matrix3d result = new Matrix3d();
    result.set(getAxisAngle(rotationVector));

    return result;
  }

  private static AxisAngle4d getAxisAngle(Vector3 rotationVector) {
    return new AxisAngle4d(rotationVector.toVector3d(), rotationVector.length());
  }

  /**
   * Converts a rotation matrix to a rotation vector whose length is the angle, in the range 0 to
   * PI.
   */
  public static Vector3d getRotationVector(Matrix3d matrix) {
    double epsilon_1 = 0.000001;
    double epsilon_2 = 0.000001;
    // A symmetric matrix means an angle of 0 or PI, where the antisymmetric terms below carry no
    // axis information.
    if (Math.abs(matrix.m01 - matrix.m10) < epsilon_1 &&
      Math.abs(matrix.m02 - matrix.m20) < epsilon_1 &&
      Math.abs(matrix.m12 - matrix.m21) < epsilon_1) {

      // singularity found
      // first check for identity matrix which must have +1 for all terms
      // in leading diagonal and zero in other terms
      if (Math.abs(matrix.m01 + matrix.m10) < epsilon_2 &&
        Math.abs(matrix.m02 + matrix.m20) < epsilon_2 &&
        Math.abs(matrix.m12 + matrix.m21) < epsilon_2 &&
        Math.abs(matrix.m00 + matrix.m11 + matrix.m22 - 3) < epsilon_2) {

        return new Vector3d(0, 0, 0);
      }

      // otherwise this singularity is angle = 180
      double xx = (matrix.m00 + 1) / 2;
      double yy = (matrix.m11 + 1) / 2;
      double zz = (matrix.m22 + 1) / 2;
      double xy = (matrix.m01 + matrix.m10) / 4;
      double xz = (matrix.m02 + matrix.m20) / 4;
      double yz = (matrix.m12 + matrix.m21) / 4;
      double x;
      double y;
      double z;
      if (xx > yy && xx > zz) {
        if (xx < epsilon_1) {
          x = 0;
          y = 0.7071;
          z = 0.7071;
        } else {
          x = Math.sqrt(xx);
          y = xy / x;
          z = xz / x;
        }
      } else if (yy > zz) {
        if (yy < epsilon_1) {
          x = 0.7071;
          y = 0;
          z = 0.7071;
        } else {
          y = Math.sqrt(yy);
          x = xy / y;
          z = yz / y;
        }
      } else {
        if (zz < epsilon_1) {
          x = 0.7071;
          y = 0.7071;
          z = 0;
        } else {
          z = Math.sqrt(zz);
          x = xz / z;
          y = yz / z;
        }
      }

      // The fixed fallback components are normalized here, so only their direction matters.
      Vector3d rotationVector = new Vector3d(x, y, z);
      rotationVector.normalize();
      rotationVector.scale(Math.PI);
      return rotationVector;
    }
    double angle;
    double x;
    double y;
    double z; // 3 terms of normalized axis of rotation
    double s;

    // The trace gives the angle, and the antisymmetric part gives the axis scaled by 2*sin(angle).
    angle = Math.acos((matrix.m00 + matrix.m11 + matrix.m22 - 1) / 2);
    s = Math.sqrt((matrix.m21 - matrix.m12) * (matrix.m21 - matrix.m12) + (matrix.m02 - matrix.m20) *
      (matrix.m02 - matrix.m20) + (matrix.m10 - matrix.m01) * (matrix.m10 - matrix.m01)); // used to normalise
    x = (matrix.m21 - matrix.m12) / s;
    y = (matrix.m02 - matrix.m20) / s;
    z = (matrix.m10 - matrix.m01) / s;
    Vector3d rotationVector = new Vector3d(x, y, z);
    rotationVector.normalize();
    rotationVector.scale(angle);
    return rotationVector;
  }

  public static AxisAngle4d getAxisAngle(Matrix3d m) {
    Vector3d rotationVector = getRotationVector(m);
    return new AxisAngle4d(rotationVector, rotationVector.length());
  }

  /**
   * Null or empty input is logged and yields 0.0. NaN entries after the first are skipped because
   * comparisons with NaN are false, while a NaN first entry is returned.
   */
  public static double getMaxValue(double[] testValues) {
    if (testValues == null || testValues.length == 0) {
      Log.error("Array argument was either null or empty, returning 0.0");
      return 0.0;
    } else {
      double maxVal = testValues[0];
      for (double testValue : testValues) {
        if (testValue > maxVal) { // new max value was found;
          maxVal = testValue;
        }
      }
      return maxVal;
    }
  }

  public static double roundDouble(double value, int numberOfDecimals) {
    // The BigDecimal holds the exact binary value of the double, so decimal literals may sit just
    // below their written value.
    BigDecimal valueAsBigDecimal = new BigDecimal(value);
    // FLOOR rounds toward negative infinity. For example, 1.239 with 2 decimals gives 1.23, and
    // -1.231 gives -1.24.
    valueAsBigDecimal = valueAsBigDecimal.setScale(numberOfDecimals, RoundingMode.FLOOR);
    return valueAsBigDecimal.doubleValue();
  }

  public static double roundUpDouble(double value, int numberOfDecimals) {
    BigDecimal valueAsBigDecimal = new BigDecimal(value);
    // Because of the exact binary value, 2.675 is stored slightly below itself and gives 2.67, not
    // 2.68.
    valueAsBigDecimal = valueAsBigDecimal.setScale(numberOfDecimals, RoundingMode.HALF_UP);
    return valueAsBigDecimal.doubleValue();
  }
}
