/*
 * Saves a point feature as the shared attributes plus its joints, pose and TCP offset, each as
 * comma-separated text. Joints and pose are written only for a defined point, and reading calls
 * setPosition only when the joints attribute is present.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

/**
 * A point feature in the installation file: the shared feature attributes and, once taught, its
 * joint positions, tool pose and TCP offset.
 */
public class GeomPoseNodeConversionStrategy extends GeomFeatureConversionStrategy<GeomPoseNode> {

  private static final String JOINTS = "joints";
  private static final String POSE = "pose";
  private static final String TCP_OFFSET = "tcpOffset";

  public GeomPoseNodeConversionStrategy() {
    super(GeomPoseNode.class, "GeomPoseNode");
  }

  @Override
  public void marshal(GeomPoseNode toPersist, PersistWriter writer) {
    marshalFeature(toPersist, writer);
    if (!toPersist.isUndefined()) {
      writer.addAttribute(JOINTS, toText(toPersist.getJointPositionVector().getJoints()));
      writer.addAttribute(POSE, toText(toPersist.getPose()));
    }
    writer.addAttribute(TCP_OFFSET, toText(toPersist.getTcpOffset()));
  }

  @Override
  public GeomPoseNode unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      GeomPoseNode result = new GeomPoseNode();
      unmarshalFeature(result, reader);
      String joints = reader.getStringAttribute(JOINTS);
      // The pose is set only together with the joints, which matches marshal, where both or
      // neither are written.
      if (joints != null) {
        result.setPosition(new JointPositionVector(fromText(joints)), toPose(reader.getStringAttribute(POSE)));
      }
      // The TCP offset is always written, so it is read here without any check.
      result.setTcpOffset(toPose(reader.getStringAttribute(TCP_OFFSET)));
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }

  private static String toText(Pose6d pose) {
    return GeomFeatureConversionStrategy.toText(pose.getX(), pose.getY(), pose.getZ(), pose.getRX(), pose.getRY(), pose.getRZ());
  }

  private static Pose6d toPose(String text) {
    double[] v = fromText(text);
    // Fewer than six numbers, including an absent attribute, give a default Pose6d; otherwise the
    // first six values go to x, y, z, rx, ry and rz in order.
    return v.length < 6 ? new Pose6d() : new Pose6d(v[0], v[1], v[2], v[3], v[4], v[5]);
  }
}
