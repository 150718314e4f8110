/*
 * Checks URMath's helpers against hand-worked values: angle unwrapping and legacy revolution
 * counts, rotating vectors and building transforms from rotation vectors, recovering rotation
 * vectors from matrices, rounding, and the maximum of an array.
 */
package gui.tools;

import static org.junit.Assert.assertEquals;

import com.ur.monitor.model.Vector3;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

/**
 * The angle, rotation and rounding helpers.
 */
public class URMathTest {

  private static final double EPS = 1e-9;

  @Test
  public void anglesUnwrapRotationsTurnAndConvertBothWaysAndRoundingCutsOrRounds() {
    // 7.0 maps to 7 − 2π ≈ 0.717 and −4.0 to −4 + 2π ≈ 2.283, both within [−π, π].
    assertEquals(7.0 - 2 * Math.PI, URMath.unwrapAngle(7.0), EPS);
    assertEquals(-4.0 + 2 * Math.PI, URMath.unwrapAngle(-4.0), EPS);
    // −1.0 counts as revolution −1 and normalizes to 2π − 1 ≈ 5.283, so negative angles are
    // floored rather than truncated.
    assertEquals(1, URMath.revolutionsFromRadiansLegacy3_0(7.0));
    assertEquals(-1, URMath.revolutionsFromRadiansLegacy3_0(-1.0));
    assertEquals(2 * Math.PI - 1.0, URMath.normalizeInRadiansLegacy3_0(-1.0), EPS);

    Vector3 turned = URMath.rotate(new Vector3(1, 0, 0), new Vector3(0, 0, Math.PI / 2));
    assertEquals(0, turned.toVector3d().x, EPS);
    assertEquals(1, turned.toVector3d().y, EPS);

    // (1,0,0) turns 90° about z to (0,1,0), then shifts by (1,2,3) to (1,3,3), so the rotation
    // applies before the translation.
    Transform3D transform = URMath.getTransform(new Point3d(1, 2, 3), new Point3d(0, 0, Math.PI / 2));
    Point3d moved = new Point3d(1, 0, 0);
    transform.transform(moved);
    assertEquals(new Point3d(1, 3, 3).distance(moved), 0, EPS);

    // Turning z onto x is π/2 about y; turning it onto −z is π about x.
    Vector3 onX = URMath.getRotationVectorForZAxis(new Vector3(1, 0, 0));
    assertEquals(Math.PI / 2, onX.toVector3d().y, EPS);
    assertEquals(Math.PI, URMath.getRotationVectorForZAxis(new Vector3(0, 0, -1)).toVector3d().x, EPS);

    // A round trip through a matrix for a general rotation, a π rotation and no rotation, each
    // within 1e-6.
    for (Vector3d each : new Vector3d[] {new Vector3d(0.3, -0.2, 0.5), new Vector3d(0, Math.PI, 0), new Vector3d()}) {
      Matrix3d matrix = new Matrix3d();
      transform = URMath.getTransform(new Vector3d(), each);
      transform.getRotationScale(matrix);
      Vector3d back = URMath.getRotationVector(matrix);
      back.sub(each);
      assertEquals(0, back.length(), 1e-6);
    }

    // roundDouble floors at two decimals (1.239 gives 1.23, −1.231 gives −1.24); an empty array's
    // maximum is 0.0.
    assertEquals(1.23, URMath.roundDouble(1.239, 2), EPS);
    assertEquals(-1.24, URMath.roundDouble(-1.231, 2), EPS);
    assertEquals(1.24, URMath.roundUpDouble(1.236, 2), EPS);
    assertEquals(3.0, URMath.getMaxValue(new double[] {1, 3, 2}), EPS);
    assertEquals(0.0, URMath.getMaxValue(new double[0]), EPS);
  }
}
