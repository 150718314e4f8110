package com.ur.view.geometric.feature;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * The three points taught in the plane teach wizard, and the plane through them: it starts at the
 * first point, its x axis points to the second and the third lies on its positive y side.
 */
public class PlaneTeachModel {

  private static final int POINT_COUNT = 3;
  private static final double MIN_AREA = 1e-9;

  private final GeomPoseNode[] measurements = new GeomPoseNode[POINT_COUNT];

  public PlaneTeachModel(RobotInstallationSite robotInstallationSite) {
  }

  /**
   * Keeps the point taught on the page of the given index; null forgets it.
   */
  public void setMeasurement(int index, GeomPoseNode measurement) {
    measurements[index] = measurement;
  }

  public GeomPoseNode getMeasurement(int index) {
    return measurements[index];
  }

  public boolean isMeasured(int index) {
    return measurements[index] != null && !measurements[index].isUndefined();
  }

  /**
   * True when all three points are taught and they span a plane.
   */
  public boolean isComplete() {
    for (int i = 0; i < POINT_COUNT; i++) {
      if (!isMeasured(i)) {
        return false;
      }
    }
    Vector3d normal = new Vector3d();
    normal.cross(direction(0, 1), direction(0, 2));
    return normal.length() > MIN_AREA;
  }

  /**
   * The taught points in page order.
   */
  public List<GeomPoseNode> getUserPoints() {
    return new ArrayList<GeomPoseNode>(Arrays.asList(measurements));
  }

  /**
   * The plane's three points: at the taught positions, each with the plane's orientation, and with
   * the joint positions and TCP offset of its taught point. Only when the model is complete.
   */
  public List<GeomPoseNode> getCalculatedPoints() {
    Vector3d x = direction(0, 1);
    x.normalize();
    Vector3d z = new Vector3d();
    z.cross(x, direction(0, 2));
    z.normalize();
    Vector3d y = new Vector3d();
    y.cross(z, x);
    Matrix3d rotation = new Matrix3d();
    rotation.setColumn(0, x);
    rotation.setColumn(1, y);
    rotation.setColumn(2, z);

    List<GeomPoseNode> result = new ArrayList<GeomPoseNode>();
    for (GeomPoseNode each : measurements) {
      Pose6d pose = Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(new Transform3D(rotation, each.getPose().getPos(), 1.0));
      GeomPoseNode point = new GeomPoseNode();
      point.setName(each.getName());
      point.setPosition(each.getJointPositionVector(), pose);
      point.setTcpOffset(each.getTcpOffset());
      result.add(point);
    }
    return result;
  }

  public void clear() {
    Arrays.fill(measurements, null);
  }

  private Vector3d direction(int from, int to) {
    Vector3d result = measurements[to].getPose().getPos();
    result.sub(measurements[from].getPose().getPos());
    return result;
  }
}
