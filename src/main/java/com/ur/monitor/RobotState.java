package com.ur.monitor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;

import java.io.DataInput;
import java.io.IOException;

/**
 * One sample of the robot's state, as the controller sends it in a ROBOT_STATE packet: timestamp,
 * robot mode, safety mode and joint mode (one byte each), program running and paused, speed
 * fraction, six joint angles, the TCP pose (x, y, z, rx, ry, rz) and the running program's name.
 */
public class RobotState implements Cloneable {

  private static volatile RobotState latest = new RobotState();

  public long timestamp;
  public RobotMode robotMode = RobotMode.DISCONNECTED;
  public SafetyMode masterSafetyState = SafetyMode.NORMAL;
  public int jointMode;
  public boolean programRunning;
  public boolean programPaused;
  public double speedFraction;
  public JointPositionVector jointPosition = new JointPositionVector();
  /** The joint positions the arm is moving to; the packet carries none, so the actual ones. */
  public JointPositionVector targetJointPosition = new JointPositionVector();
  public Pose6d tool = new Pose6d();
  /** The offset of the TCP in use from the tool flange. */
  public Pose6d tcpOffset = new Pose6d();
  /** The frame force mode works in; the packet carries none, so the base frame. */
  public Pose6d force_mode_frame = new Pose6d();
  public boolean hasReceivedPositionData;
  private String currentProgramName = "";

  /**
   * The last state received, or an empty one before the first.
   */
  public static RobotState getLatestRobotState() {
    return latest;
  }

  public static void setLatestRobotState(RobotState robotState) {
    latest = robotState;
  }

  public String getCurrentProgramName() {
    return currentProgramName;
  }

  /**
   * Reads the body of a ROBOT_STATE packet.
   */
  public static RobotState read(DataInput in) throws IOException {
    RobotState state = new RobotState();
    state.timestamp = in.readLong();
    state.robotMode = RobotMode.values()[in.readByte()];
    state.masterSafetyState = SafetyMode.values()[in.readByte()];
    state.jointMode = in.readByte();
    state.programRunning = in.readBoolean();
    state.programPaused = in.readBoolean();
    state.speedFraction = in.readDouble();
    double[] joints = new double[6];
    for (int i = 0; i < joints.length; i++) {
      joints[i] = in.readDouble();
    }
    state.jointPosition = new JointPositionVector(joints);
    state.targetJointPosition = new JointPositionVector(joints);
    state.tool = new Pose6d(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
    state.currentProgramName = in.readUTF();
    state.hasReceivedPositionData = true;
    return state;
  }

  @Override
  public RobotState clone() {
    try {
      return (RobotState) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
