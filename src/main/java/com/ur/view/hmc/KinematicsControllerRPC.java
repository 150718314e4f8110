package com.ur.view.hmc;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.KinematicsController;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Kinematics calculations done by the controller: inverse kinematics for given targets, MoveL
 * reachability and the TCP paths drawn for moves and blends.
 */
public interface KinematicsControllerRPC extends KinematicsController {

  int getKinematicFlags();

  JointPositionVector getInverseKinematics(Point3d pos, Point3d axisangle, JointPositionVector near_jpv);

  JointPositionVector getInverseKinematicsMoveL(Vector3d pos, Vector3d axisangle, JointPositionVector near_jpv);

  JointPositionVector getInverseKinematicsMoveL(Point3d pos, Point3d axisangle, JointPositionVector near_jpv);

  boolean canBeReachByMoveL(Pose6d targetPose, JointPositionVector qStart, JointPositionVector qTarget);

  Point3d[] getJointPath(ControllerInterfacePositionNode fromNode, ControllerInterfacePositionNode toNode, double pointSpacing);

  Point3d[] getBlendPath(ControllerInterfaceBlend blend, double pointSpacing);
}
