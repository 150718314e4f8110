package com.ur.polyscope.move.legacy;

import com.ur.monitor.model.Pose6d;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.AutoMoveTitleComposite;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.swing.CardPanel;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import javax.inject.Inject;

/**
 * Moves the robot to a taught point on the automatic move screen, when the point can be reached;
 * the screen asking is shown again afterwards.
 */
public class MoveRequester {

  private final AutoMoveHelper autoMoveHelper;

  @Inject
  public MoveRequester(AutoMoveHelper autoMoveHelper) {
    this.autoMoveHelper = autoMoveHelper;
  }

  public void requestMove(CardPanel requester, GeomPoseNode point) {
    if (!point.isUndefined() && autoMoveHelper.isReadyToTransitionToAutoMove(point.getTransform())) {
      Pose6d targetPose = Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(point.getTransform());
      requester.stackCurrentCardAndSwitchTo(AutoMoveTab.class, new AutoMoveTitleComposite(targetPose, point.toString()));
    }
  }
}
