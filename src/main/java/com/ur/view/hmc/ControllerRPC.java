package com.ur.view.hmc;

/**
 * Calls into the controller: script expression checks, payload and mounting, plus the kinematics
 * and joint calls of the interfaces it extends.
 */
public interface ControllerRPC extends KinematicsControllerRPC, JointControllerRPC {

  double getPayloadMass();

  /**
   * Returns an error text, or "" when the expression is fine.
   */
  String parseExpressionCheck(String expression);

  String parseAssignmentExpressionCheck(String expression);

  /**
   * Returns the syntax tree of the statement as text; throws RuntimeException when it does not
   * parse.
   */
  String analyseExpression(String expression) throws RuntimeException;

  boolean isRobotMountingCorrect();
}
