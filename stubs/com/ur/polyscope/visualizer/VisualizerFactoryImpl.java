/*
 * Stand-in for the 3D renderer: makes the stand-in canvases.
 */
package com.ur.polyscope.visualizer;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.viewfacade.visualizer.VisualizerFactory;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes robot views as RobotCanvas3D canvases. Stand-in: the canvases draw nothing.
 */
public class VisualizerFactoryImpl implements VisualizerFactory {

  private final RobotCanvas3DFactory canvasFactory = new RobotCanvas3DFactory();
  private final Map<Component, RobotCanvas3D> canvases = new WeakHashMap<Component, RobotCanvas3D>();
  private final Map<Component, ProgramVisualization> visualizations = new WeakHashMap<Component, ProgramVisualization>();
  private final Map<Component, GeomFeature> shownFeatures = new WeakHashMap<Component, GeomFeature>();

  @Override
  public Component createCanvas() {
    RobotCanvas3D canvas = canvasFactory.buildMetalRobot();
    canvases.put(canvas.getComponent(), canvas);
    visualizations.put(canvas.getComponent(), new ProgramVisualization(canvas));
    return canvas.getComponent();
  }

  @Override
  public void setDebugName(Component canvas, String debugName) {
    canvases.get(canvas).setDebugName(debugName);
  }

  @Override
  public void showRobotAt(Component canvas, JointPositionVector jointPositions) {
    canvases.get(canvas).setJointAngleVector(jointPositions);
  }

  @Override
  public void showFeature(Component canvas, GeomFeature feature) {
    ProgramVisualization visualization = visualizations.get(canvas);
    GeomFeature shown = shownFeatures.put(canvas, feature);
    if (shown != null) {
      visualization.hideTransformCoordinateSystemForFeature(shown);
    }
    visualization.showTransformCoordinateSystemForFeature(feature);
  }
}
