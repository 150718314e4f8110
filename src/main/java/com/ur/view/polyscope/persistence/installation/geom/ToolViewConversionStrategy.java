package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import gui.geom.ToolView;

/**
 * The tool feature in the installation file: only its view choices, as its id and name are fixed
 * and its pose follows the robot.
 */
public class ToolViewConversionStrategy extends GeomFeatureConversionStrategy<ToolView> {

  public ToolViewConversionStrategy() {
    super(ToolView.class, "ToolView");
  }

  @Override
  public void marshal(ToolView toPersist, PersistWriter writer) {
    marshalViewChoices(toPersist, writer);
  }

  @Override
  public ToolView unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      ToolView result = new ToolView();
      unmarshalViewChoices(result, reader);
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }
}
