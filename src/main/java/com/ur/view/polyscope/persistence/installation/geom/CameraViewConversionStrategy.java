/*
 * Saves the camera view as its view choices plus one child holding its world transform. Reading
 * rebuilds the view from that transform together with the robot configuration provider and the
 * configuration state, both fetched from the injector only at read time.
 */
package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.polyscope.robot.configuration.controller.ConfigurationState;

import gui.geom.CameraView;
import gui.geom.WorldTransform;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The camera view in the installation file: its view choices and the world feature it follows;
 * the camera itself starts where the robot configuration places it.
 */
public class CameraViewConversionStrategy extends GeomFeatureConversionStrategy<CameraView> {

  private static final String WORLD_TRANSFORM = "worldTransform";

  /**
   * These are providers, not instances, so the objects are fetched only when a camera view is
   * read.
   */
  private final Provider<RobotConfigurationProvider> robotConfigurationProvider;
  private final Provider<ConfigurationState> configurationState;

  @Inject
  public CameraViewConversionStrategy(Provider<RobotConfigurationProvider> robotConfigurationProvider,
                                      Provider<ConfigurationState> configurationState) {
    super(CameraView.class, "CameraView");
    this.robotConfigurationProvider = robotConfigurationProvider;
    this.configurationState = configurationState;
  }

  @Override
  public void marshal(CameraView toPersist, PersistWriter writer) {
    marshalViewChoices(toPersist, writer);
    writer.writeObject(WORLD_TRANSFORM, toPersist.getWorldTransform());
  }

  @Override
  public CameraView unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      WorldTransform worldTransform = new WorldTransform();
      // A camera view node with no child still reads, and the camera then gets a new default
      // WorldTransform.
      if (reader.hasMoreNodes()) {
        reader.moveToChildNode();
        worldTransform = reader.readObject(WorldTransform.class);
        reader.moveToParentNode();
      }
      CameraView result = new CameraView(worldTransform, robotConfigurationProvider.get(), configurationState.get());
      // The view choices come from the camera view's own node, because the reader is back on it
      // after leaving the world transform child.
      unmarshalViewChoices(result, reader);
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }
}
