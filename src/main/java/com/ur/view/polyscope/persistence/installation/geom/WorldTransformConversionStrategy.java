/*
 * Stores the world feature as two numeric attributes, the mounting base angle and the mounting
 * tilt angle. Reading builds a new world transform from those two values; nothing else of the
 * transform is kept.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import gui.geom.WorldTransform;

import java.util.HashMap;
import java.util.Map;

/**
 * The world feature in the installation file: its mounting base and tilt angles.
 */
public class WorldTransformConversionStrategy extends ConversionStrategyTemplate<WorldTransform> {

  private static final String MOUNTING_BASE_ANGLE = "mountingBaseAngle";
  private static final String MOUNTING_TILT_ANGLE = "mountingTiltAngle";

  public WorldTransformConversionStrategy() {
    super(WorldTransform.class);
  }

  @Override
  public void marshal(WorldTransform toPersist, PersistWriter writer) {
    writer.addAttribute(MOUNTING_BASE_ANGLE, toPersist.getMountingBaseAngle());
    writer.addAttribute(MOUNTING_TILT_ANGLE, toPersist.getMountingTiltAngle());
  }

  @Override
  public WorldTransform unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      // Both attributes are read as doubles under the same keys the writer used, and the finally
      // block steps the reader back to the parent node even when a read fails.
      return new WorldTransform(reader.getDoubleAttribute(MOUNTING_BASE_ANGLE), reader.getDoubleAttribute(MOUNTING_TILT_ANGLE));
    } finally {
      reader.moveToParentNode();
    }
  }

  @Override
  public Map<String, Class<? extends WorldTransform>> getClassAliases(boolean forMarshalling) {
    Map<String, Class<? extends WorldTransform>> result = new HashMap<String, Class<? extends WorldTransform>>();
    result.put("WorldTransform", WorldTransform.class);
    return result;
  }
}
