package com.ur.view.geometric.feature;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.util.List;

/**
 * Told how the plane teach wizard ended, and gives the points it starts with.
 */
public interface PlaneTeachWizardCallback {

  /**
   * The wizard finished: the points the user taught, and the three points of the plane made from
   * them.
   */
  void onOk(List<GeomPoseNode> userPoints, List<GeomPoseNode> calculatedPoints);

  void onCancel();

  /**
   * The points taught before, one per pose page; a null entry for a point not taught yet.
   */
  List<GeomPoseNode> getInitialUserPoints();
}
