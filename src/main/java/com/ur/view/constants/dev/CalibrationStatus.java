package com.ur.view.constants.dev;

/**
 * How far the arm's kinematics have been calibrated: nominal parameters only, calibrated, or
 * calibrated and linearized.
 */
public enum CalibrationStatus {
  NOT_CALIBRATED, CALIBRATED, LINEARIZED
}
