/*
 * Stand-in in stubs/ for the robot controller's kinematics and script parser bridge, which is not
 * part of this program. It computes everything itself from the DH parameters of a generic six-joint
 * arm with an offset wrist, and checks expressions with ScriptParser.
 */
package com.ur.view.hmc;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.GMatrix;
import javax.vecmath.GVector;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Kinematics and script checks of the controller, computed locally: forward kinematics by chained
 * DH transforms, inverse kinematics by damped least squares with a numeric Jacobian. Holds no state.
 */
public class HMC implements ControllerRPC {

  /** DH parameters in metres and radians, base joint first. */
  private static final double[] D = {0.16, 0, 0, 0.12, 0.10, 0.09};
  private static final double[] A = {0, -0.45, -0.40, 0, 0, 0};
  private static final double[] ALPHA = {Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0};

  private static final double STEP = 1e-6;
  private static final int MOVEL_STEPS = 20;

  /**
   * Drops what the controller caches about the installation. The stand-in caches nothing.
   */
  public static void clearHMC() {
  }

  public double getPayloadMass() {
    return 0.0;
  }

  public boolean isRobotMountingCorrect() {
    return true;
  }

  public void setRealRobotBlocking() {
  }

  public int getKinematicFlags() {
    return 0;
  }

  public JointPositionVector getRealJointPositions() {
    return RobotState.getLatestRobotState().jointPosition;
  }

  public JointPositionVector getSimJointPositions() {
    return getRealJointPositions();
  }

  public Pose6d getTCPPose(JointPositionVector jointPositions) {
    Matrix4d t = forward(jointPositions.getJoints());
    return new Pose6d(position(t), rotationVector(rotationOf(t)));
  }

  /**
   * Returns null when the iteration from near_jpv (or the current joints) does not converge.
   */
  public JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector near_jpv) {
    JointPositionVector near = near_jpv != null ? near_jpv : getRealJointPositions();
    double[] q = inverse(new Matrix4d(rotation(pose.getRot()), pose.getPos(), 1.0), near.getJoints());
    return q == null ? null : new JointPositionVector(q);
  }

  public JointPositionVector getInverseKinematics(Point3d pos, Point3d axisangle, JointPositionVector near_jpv) {
    return getInverseKinematics(new Pose6d(pos, axisangle), near_jpv);
  }

  public JointPositionVector getInverseKinematicsMoveL(Vector3d pos, Vector3d axisangle, JointPositionVector near_jpv) {
    return getInverseKinematics(new Pose6d(pos, axisangle), near_jpv);
  }

  public JointPositionVector getInverseKinematicsMoveL(Point3d pos, Point3d axisangle, JointPositionVector near_jpv) {
    return getInverseKinematics(new Pose6d(pos, axisangle), near_jpv);
  }

  /**
   * Follows the straight line (and the shortest rotation) from the TCP pose at qStart to
   * targetPose in MOVEL_STEPS steps, solving each from the previous solution. Fails when a step
   * has no solution or jumps more than half a radian in a joint, or ends away from qTarget.
   */
  public boolean canBeReachByMoveL(Pose6d targetPose, JointPositionVector qStart, JointPositionVector qTarget) {
    double[] q = qStart.getJoints();
    Matrix4d start = forward(q);
    Matrix3d r0 = rotationOf(start);
    Matrix3d rel = new Matrix3d();
    rel.mulTransposeLeft(r0, rotation(targetPose.getRot()));
    Vector3d w = rotationVector(rel);
    Vector3d p0 = new Vector3d(start.m03, start.m13, start.m23);
    for (int i = 1; i <= MOVEL_STEPS; i++) {
      double s = (double) i / MOVEL_STEPS;
      Vector3d p = new Vector3d();
      p.interpolate(p0, targetPose.getPos(), s);
      Vector3d ws = new Vector3d(w);
      ws.scale(s);
      Matrix3d r = new Matrix3d();
      r.mul(r0, rotation(ws));
      double[] next = inverse(new Matrix4d(r, p, 1.0), q);
      if (next == null || maxDifference(next, q) > 0.5) {
        return false;
      }
      q = next;
    }
    return qTarget == null || maxDifference(q, qTarget.getJoints()) < 1e-3;
  }

  public Point3d[] getJointPath(ControllerInterfacePositionNode fromNode, ControllerInterfacePositionNode toNode, double pointSpacing) {
    double[] q0 = fromNode.getJointPositionVector().getJoints();
    double[] q1 = toNode.getJointPositionVector().getJoints();
    double length = 0;
    for (int i = 1; i <= 100; i++) {
      length += jointPathPoint(q0, q1, i / 100.0).distance(jointPathPoint(q0, q1, (i - 1) / 100.0));
    }
    Point3d[] points = new Point3d[segments(length, pointSpacing) + 1];
    for (int i = 0; i < points.length; i++) {
      points[i] = jointPathPoint(q0, q1, (double) i / (points.length - 1));
    }
    return points;
  }

  /**
   * A quadratic curve from the point at the blend radius before the blend node to the point at
   * the radius after it, with the node's TCP position as control point.
   */
  public Point3d[] getBlendPath(ControllerInterfaceBlend blend, double pointSpacing) {
    Point3d via = position(forward(blend.getBlendNode().getJointPositionVector().getJoints()));
    double radius = blend.getBlendNode().getBlendRadius();
    Point3d in = towards(via, blend.getPreviousNode(), radius);
    Point3d out = towards(via, blend.getNextNode(), radius);
    int n = segments(in.distance(via) + via.distance(out), pointSpacing);
    Point3d[] points = new Point3d[n + 1];
    for (int i = 0; i <= n; i++) {
      double s = (double) i / n;
      points[i] = new Point3d();
      points[i].scaleAdd((1 - s) * (1 - s), in, points[i]);
      points[i].scaleAdd(2 * s * (1 - s), via, points[i]);
      points[i].scaleAdd(s * s, out, points[i]);
    }
    return points;
  }

  public String analyseExpression(String expression) throws RuntimeException {
    return new ScriptParser(expression).parse(true);
  }

  /**
   * Checks the text as an expression only; an assignment or if statement is an error.
   */
  public String parseExpressionCheck(String expression) {
    try {
      new ScriptParser(expression).parse(false);
      return "";
    } catch (RuntimeException e) {
      return e.getMessage();
    }
  }

  /** Checks the text as the right-hand side of an assignment. */
  public String parseAssignmentExpressionCheck(String expression) {
    return parseExpressionCheck(expression);
  }

  private static Matrix4d forward(double[] q) {
    Matrix4d t = new Matrix4d();
    t.setIdentity();
    for (int i = 0; i < 6; i++) {
      double ct = Math.cos(q[i]), st = Math.sin(q[i]), ca = Math.cos(ALPHA[i]), sa = Math.sin(ALPHA[i]);
      t.mul(new Matrix4d(ct, -st * ca, st * sa, A[i] * ct, st, ct * ca, -ct * sa, A[i] * st, 0, sa, ca, D[i], 0, 0, 0, 1));
    }
    return t;
  }

  /**
   * Damped least squares on the position error and the rotation vector of the rotation error.
   */
  private static double[] inverse(Matrix4d target, double[] start) {
    double[] q = start.clone();
    for (int iteration = 0; iteration < 200; iteration++) {
      GVector e = new GVector(error(target, q));
      if (Double.isNaN(e.norm())) {
        return null;
      } else if (e.norm() < 1e-12) {
        return q;
      }
      GMatrix j = new GMatrix(6, 6);
      for (int c = 0; c < 6; c++) {
        double[] plus = q.clone(), minus = q.clone();
        plus[c] += STEP;
        minus[c] -= STEP;
        GVector de = new GVector(error(target, plus));
        de.sub(new GVector(error(target, minus)));
        de.scale(1 / (2 * STEP));
        j.setColumn(c, de);
      }
      GMatrix jjt = new GMatrix(6, 6);
      jjt.mulTransposeRight(j, j);
      for (int i = 0; i < 6; i++) {
        jjt.setElement(i, i, jjt.getElement(i, i) + 1e-6);
      }
      jjt.invert();
      GVector y = new GVector(6);
      y.mul(jjt, e);
      GVector dq = new GVector(6);
      dq.mul(y, j);
      double scale = Math.min(1.0, 0.5 / Math.max(dq.norm(), 1e-300));
      for (int i = 0; i < 6; i++) {
        q[i] -= scale * dq.getElement(i);
      }
    }
    return null;
  }

  private static double[] error(Matrix4d target, double[] q) {
    Matrix4d t = forward(q);
    Matrix3d r = new Matrix3d();
    r.mulTransposeRight(rotationOf(target), rotationOf(t));
    Vector3d w = rotationVector(r);
    return new double[] {target.m03 - t.m03, target.m13 - t.m13, target.m23 - t.m23, w.x, w.y, w.z};
  }

  private static Matrix3d rotationOf(Matrix4d t) {
    Matrix3d r = new Matrix3d();
    t.getRotationScale(r);
    return r;
  }

  private static Matrix3d rotation(Vector3d rotationVector) {
    Matrix3d r = new Matrix3d();
    double angle = rotationVector.length();
    if (angle < 1e-300) {
      r.setIdentity();
    } else {
      r.set(new AxisAngle4d(rotationVector.x / angle, rotationVector.y / angle, rotationVector.z / angle, angle));
    }
    return r;
  }

  private static Vector3d rotationVector(Matrix3d r) {
    Vector3d v = new Vector3d(r.m21 - r.m12, r.m02 - r.m20, r.m10 - r.m01);
    double s = v.length() / 2;
    double c = (r.m00 + r.m11 + r.m22 - 1) / 2;
    double angle = Math.atan2(s, c);
    if (s > 1e-6 || c > 0) {
      v.scale(s > 1e-300 ? angle / (2 * s) : 0.5);
      return v;
    }
    // Near half a turn: the axis comes from the symmetric part, its sign from the skew part.
    int k = r.m00 > r.m11 ? (r.m00 > r.m22 ? 0 : 2) : (r.m11 > r.m22 ? 1 : 2);
    double ak = Math.sqrt((r.getElement(k, k) + 1) / 2);
    double[] axis = new double[3];
    for (int i = 0; i < 3; i++) {
      axis[i] = i == k ? ak : (r.getElement(i, k) + r.getElement(k, i)) / (4 * ak);
    }
    Vector3d result = new Vector3d(axis);
    result.scale(result.dot(v) < 0 ? -angle : angle);
    return result;
  }

  private static double maxDifference(double[] a, double[] b) {
    double max = 0;
    for (int i = 0; i < a.length; i++) {
      max = Math.max(max, Math.abs(Math.IEEEremainder(a[i] - b[i], 2 * Math.PI)));
    }
    return max;
  }

  private static int segments(double length, double pointSpacing) {
    return pointSpacing > 0 ? (int) Math.min(1000, Math.max(1, Math.ceil(length / pointSpacing))) : 1;
  }

  private static Point3d position(Matrix4d t) {
    return new Point3d(t.m03, t.m13, t.m23);
  }

  private static Point3d jointPathPoint(double[] q0, double[] q1, double s) {
    double[] q = new double[6];
    for (int i = 0; i < 6; i++) {
      q[i] = q0[i] + s * (q1[i] - q0[i]);
    }
    return position(forward(q));
  }

  /** The point at most distance from the start on the way to the node's TCP position. */
  private static Point3d towards(Point3d start, ControllerInterfacePositionNode node, double distance) {
    Point3d end = position(forward(node.getJointPositionVector().getJoints()));
    double d = start.distance(end);
    Point3d p = new Point3d(start);
    if (d > 0) {
      p.interpolate(end, Math.min(distance, d) / d);
    }
    return p;
  }
}
