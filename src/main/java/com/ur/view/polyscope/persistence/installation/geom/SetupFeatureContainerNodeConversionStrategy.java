/*
 * Writes and reads the installation's feature tree as one node. The base, tool and camera views go
 * first under fixed keys, then every other feature under the same feature key. Reading is by
 * position: the three views are taken as the first three children, and every child after them
 * becomes a feature, added to the container in the order it was written. Both directions must keep
 * the same order, so a change to one needs the same change in the other.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.geom.BaseView;
import gui.geom.CameraView;
import gui.geom.ToolView;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The installation's features in the installation file: base, tool and camera view, then the
 * taught features in tree order. Contributed points are left out, as their contributions create
 * them again.
 */
public class SetupFeatureContainerNodeConversionStrategy extends ConversionStrategyTemplate<SetupFeatureContainerNode>
    implements InstallationComponentConversionStrategy<SetupFeatureContainerNode> {

  private static final String BASE = "base";
  private static final String TOOL = "tool";
  private static final String CAMERA = "camera";
  private static final String FEATURE = "feature";

  public SetupFeatureContainerNodeConversionStrategy() {
    super(SetupFeatureContainerNode.class);
  }

  @Override
  public Map<String, Class<? extends SetupFeatureContainerNode>> getClassAliases(boolean forMarshalling) {
    Map<String, Class<? extends SetupFeatureContainerNode>> result = new HashMap<String, Class<? extends SetupFeatureContainerNode>>();
    result.put("SetupFeatureContainerNode", SetupFeatureContainerNode.class);
    return result;
  }

  @Override
  public void marshal(SetupFeatureContainerNode toPersist, PersistWriter writer) {
    writer.writeObject(BASE, toPersist.getBaseViewFeature());
    writer.writeObject(TOOL, toPersist.getToolViewFeature());
    writer.writeObject(CAMERA, toPersist.getCameraView());
    // Base and tool are compared by reference because they were already written above; an equal
    // but distinct object would pass this test and be written a second time.
    for (GeomFeature each : toPersist.getAllGeomNodes()) {
      if (each != toPersist.getBaseViewFeature() && each != toPersist.getToolViewFeature()
          && !(each instanceof GeomPoseNodeContributed)) {
        writer.writeObject(FEATURE, each);
      }
    }
  }

  @Override
  public SetupFeatureContainerNode unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      BaseView base = read(reader, BaseView.class);
      ToolView tool = read(reader, ToolView.class);
      CameraView camera = read(reader, CameraView.class);
      SetupFeatureContainerNode result = new SetupFeatureContainerNode(base, tool, camera);
      // Every child after the camera view is read as a feature, so the writer may put nothing but
      // features after the three views.
      while (reader.hasMoreNodes()) {
        result.add(read(reader, GeomFeature.class));
      }
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }

  /**
   * Steps into the next child, reads its object and casts it to the expected type, which throws a
   * ClassCastException when the stored type differs. The finally block returns the reader to the
   * container node even then, so the next read starts at the right level.
   */
  private static <T> T read(PersistReader reader, Class<T> type) {
    reader.moveToChildNode();
    try {
      return type.cast(reader.readObject());
    } finally {
      reader.moveToParentNode();
    }
  }
}
