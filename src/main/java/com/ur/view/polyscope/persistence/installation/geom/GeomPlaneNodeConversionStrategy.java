/*
 * Saves a plane feature as the shared attributes, a hasUserPoints flag, its points as point
 * children and its measured points as userPoint children. Reading sorts each child by its node
 * name back into the matching list, then recalculates the plane's transform.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

/**
 * A plane feature in the installation file: the shared feature attributes, its points, and the
 * points the user measured when it was taught with the wizard.
 */
public class GeomPlaneNodeConversionStrategy extends GeomFeatureConversionStrategy<GeomPlaneNode> {

  private static final String HAS_USER_POINTS = "hasUserPoints";
  private static final String POINT = "point";
  private static final String USER_POINT = "userPoint";

  public GeomPlaneNodeConversionStrategy() {
    super(GeomPlaneNode.class, "GeomPlaneNode");
  }

  @Override
  public void marshal(GeomPlaneNode toPersist, PersistWriter writer) {
    marshalFeature(toPersist, writer);
    writer.addAttribute(HAS_USER_POINTS, toPersist.getHasUserPoints());
    for (int i = 0; i < toPersist.getChildCount(); i++) {
      writer.writeObject(POINT, toPersist.getChildAt(i));
    }
    for (GeomPoseNode each : toPersist.getUserPoints()) {
      writer.writeObject(USER_POINT, each);
    }
  }

  @Override
  public GeomPlaneNode unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      GeomPlaneNode result = new GeomPlaneNode();
      unmarshalFeature(result, reader);
      // The flag is read from the plane's own node, before the loop moves into any child.
      result.setHasUserPoints(reader.getBooleanAttribute(HAS_USER_POINTS));
      while (reader.hasMoreNodes()) {
        reader.moveToChildNode();
        GeomPoseNode point = reader.readObject(GeomPoseNode.class);
        // isNode is checked while still on the child, so the child's name picks the list; any name
        // other than userPoint counts as a plane point.
        if (reader.isNode(USER_POINT)) {
          result.getUserPoints().add(point);
        } else {
          result.add(point);
        }
        reader.moveToParentNode();
      }
      // This is recalculated after the loop, so the transform uses every point that was read.
      result.recalculateTransform();
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }
}
