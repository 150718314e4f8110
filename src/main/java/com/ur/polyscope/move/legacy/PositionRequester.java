package com.ur.polyscope.move.legacy;

import com.ur.move.MoveTab;
import com.ur.swing.CardPanel;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

/**
 * Asks the user for a robot position on the Move screen: the point is taught with the pose the
 * user moves the robot to, and the screen asking is shown again afterwards.
 */
public class PositionRequester {

  public void requestPosition(CardPanel requester, GeomPoseNode point) {
    requester.stackCurrentCardAndSwitchTo(MoveTab.class, point);
  }
}
