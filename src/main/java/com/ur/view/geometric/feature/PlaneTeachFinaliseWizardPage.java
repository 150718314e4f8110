/*
 * Builds the wizard's last page: a summary label above a 3D canvas that this page creates for
 * itself. On entry it asks the model whether the three points span a plane. If they do, it builds
 * a plane feature from the model's calculated points and shows it with the robot at the first
 * point's joints. isComplete defers to the same model check, so the page can finish only when the
 * plane was drawn.
 */
package com.ur.view.geometric.feature;

import com.ur.lang.react.Recipe;
import com.ur.monitor.model.Arm;
import com.ur.polyscope.viewfacade.visualizer.VisualizerFactory;
import com.ur.swing.wizard.AbstractWizardPage;
import com.ur.util.swing.HTML;

import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The last page of the plane teach wizard: shows the plane through the three points taught, which
 * the wizard may finish with only when the points span a plane.
 */
public class PlaneTeachFinaliseWizardPage extends AbstractWizardPage {

  private final PlaneTeachModel planeTeachModel;
  private final VisualizerFactory visualizerFactory;
  private final Component canvas;
  private final JLabel summary = new JLabel();

  public PlaneTeachFinaliseWizardPage(String title, PlaneTeachModel planeTeachModel, VisualizerFactory visualizerFactory,
      Recipe<Arm> armRecipe) {
    super(title);
    this.planeTeachModel = planeTeachModel;
    this.visualizerFactory = visualizerFactory;
    this.canvas = visualizerFactory.createCanvas();
    visualizerFactory.setDebugName(canvas, "Plane Teach Finalise 3D Canvas");

    setLayout(new BorderLayout(10, 10));
    summary.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    add(summary, BorderLayout.NORTH);
    add(canvas, BorderLayout.CENTER);
  }

  @Override
  public boolean isComplete() {
    return planeTeachModel.isComplete();
  }

  /**
   * Shows the plane the points make, when they make one.
   */
  @Override
  public void onEnter() {
    canvas.setVisible(true);
    // When points are missing or collinear, the summary is blanked and nothing new is drawn; the
    // canvas is not cleared.
    if (!planeTeachModel.isComplete()) {
      summary.setText("");
      return;
    }
    summary.setText(HTML.html(HTML.fontBold(getTitle())));
    List<GeomPoseNode> points = planeTeachModel.getCalculatedPoints();
    GeomPlaneNode plane = new GeomPlaneNode();
    plane.setName(getTitle());
    for (GeomPoseNode each : points) {
      plane.add(each);
    }
    // The plane's transform is recomputed from its three added poses before it is shown.
    plane.recalculateTransform();
    // getCalculatedPoints gives one point per measurement, so index 0 exists once the model is
    // complete.
    visualizerFactory.showRobotAt(canvas, points.get(0).getJointPositionVector());
    visualizerFactory.showFeature(canvas, plane);
  }

  @Override
  public void onExit() {
    canvas.setVisible(false);
  }
}
