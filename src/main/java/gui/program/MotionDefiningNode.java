package gui.program;

/**
 * A program node that defines how the robot moves to the waypoints below it.
 */
public abstract class MotionDefiningNode {

  /**
   * The kind of move: in joint space, linear in tool space, or linear at constant speed.
   */
  public enum MotionType {
    JOINT_MOVE, LINEAR_MOVE, PROCESS_MOVE
  }
}
