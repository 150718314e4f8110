/*
 * Saves a line feature as the shared feature attributes plus one point child per child node.
 * Reading adds each point child in order, then recalculates the line's transform from those
 * points.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

/**
 * A line feature in the installation file: the shared feature attributes and its points.
 */
public class GeomLineNodeConversionStrategy extends GeomFeatureConversionStrategy<GeomLineNode> {

  private static final String POINT = "point";

  public GeomLineNodeConversionStrategy() {
    super(GeomLineNode.class, "GeomLineNode");
  }

  @Override
  public void marshal(GeomLineNode toPersist, PersistWriter writer) {
    marshalFeature(toPersist, writer);
    for (int i = 0; i < toPersist.getChildCount(); i++) {
      writer.writeObject(POINT, toPersist.getChildAt(i));
    }
  }

  @Override
  public GeomLineNode unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      GeomLineNode result = new GeomLineNode();
      unmarshalFeature(result, reader);
      while (reader.hasMoreNodes()) {
        reader.moveToChildNode();
        result.add(reader.readObject(GeomPoseNode.class));
        reader.moveToParentNode();
      }
      // The transform is recomputed only after the loop, so it reflects every point read from the
      // file.
      result.recalculateTransform();
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }
}
