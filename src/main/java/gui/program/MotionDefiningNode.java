package gui.program;

import com.ur.polyscope.internaltcp.domain.TCPReference;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.nodes.move.PositionType;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.IMotionDefiningNode;

import gui.geom.BaseView;
import gui.program.services.GeomFeatureReferenceBase;
import gui.program.services.GeomFeatureVariable;
import gui.program.services.ProgramReferenceService;

import java.util.Collection;

/**
 * A program node that defines how the robot moves to the waypoints below it: the motion type, the
 * shared speed and acceleration, the feature the waypoints are taught in and the TCP.
 */
public abstract class MotionDefiningNode extends AbstractProgramNode implements SpeedValueNode, AccelerationValueNode, IMotionDefiningNode {

  /**
   * The kind of move: in joint space, linear in tool space, or linear at constant speed.
   */
  public enum MotionType {
    JOINT_MOVE, LINEAR_MOVE, PROCESS_MOVE
  }

  protected ProgramReferenceService programReferenceService;
  protected JointConfigurationSettings jointConfigurationSettings;
  protected ToolConfigurationSettings toolConfigurationSettings;

  protected MotionType motionType;
  protected PositionType positionType = PositionType.POSE;
  /**
   * The feature the waypoints are taught in: a plain reference, or the feature's program variable.
   */
  protected GeomFeatureReferenceBase featureReference;
  /**
   * Null while the move uses the TCP that is active on the controller.
   */
  protected TCPReference tcpReference;
  protected boolean ignoreTCP;

  private final double defaultCartesianSpeed;
  private double jointSpeed;
  private double jointAcceleration;
  private double cartesianSpeed;
  private double cartesianAcceleration;

  protected MotionDefiningNode(ProgramReferenceService programReferenceService, JointConfigurationSettings jointConfigurationSettings,
      ToolConfigurationSettings toolConfigurationSettings, MotionType motionType) {
    this(programReferenceService, jointConfigurationSettings, motionType, toolConfigurationSettings, toolConfigurationSettings.getVToolDefault());
  }

  /**
   * The node starts with the default speeds and accelerations, the given tool speed, and the base
   * as its feature.
   */
  protected MotionDefiningNode(ProgramReferenceService programReferenceService, JointConfigurationSettings jointConfigurationSettings,
      MotionType motionType, ToolConfigurationSettings toolConfigurationSettings, double defaultCartesianSpeed) {
    super(new ProgramNodeTypeImpl(true, true));
    this.programReferenceService = programReferenceService;
    this.jointConfigurationSettings = jointConfigurationSettings;
    this.toolConfigurationSettings = toolConfigurationSettings;
    this.motionType = motionType;
    this.defaultCartesianSpeed = defaultCartesianSpeed;
    this.featureReference = programReferenceService.getGeomFeatureReference(BaseView.getStandardName());
    jointSpeed = jointConfigurationSettings.getVJointDefault();
    jointAcceleration = jointConfigurationSettings.getAJointDefault();
    cartesianSpeed = defaultCartesianSpeed;
    cartesianAcceleration = toolConfigurationSettings.getAToolDefault();
  }

  public MotionType getMotionType() {
    return motionType;
  }

  public boolean isJointMove() {
    return motionType == MotionType.JOINT_MOVE;
  }

  public boolean isNotJointMove() {
    return !isJointMove();
  }

  public boolean isProcessMove() {
    return motionType == MotionType.PROCESS_MOVE;
  }

  public boolean isNotProcessMove() {
    return !isProcessMove();
  }

  @Override
  public boolean isCartesianMotion() {
    return isNotJointMove();
  }

  public PositionType getPositionType() {
    return positionType;
  }

  @Override
  public double getSpeed() {
    return isCartesianMotion() ? getCartesianSpeed() : getJointSpeed();
  }

  @Override
  public void setSpeed(double speed) {
    if (isCartesianMotion()) {
      setCartesianSpeed(speed);
    } else {
      setJointSpeed(speed);
    }
  }

  @Override
  public double getAcceleration() {
    return isCartesianMotion() ? getCartesianAcceleration() : getJointAcceleration();
  }

  @Override
  public void setAcceleration(double acceleration) {
    if (isCartesianMotion()) {
      setCartesianAcceleration(acceleration);
    } else {
      setJointAcceleration(acceleration);
    }
  }

  @Override
  public double getJointSpeed() {
    return jointSpeed;
  }

  @Override
  @ProgramNodeChange
  public void setJointSpeed(double jointSpeed) {
    this.jointSpeed = jointSpeed;
  }

  @Override
  public double getCartesianSpeed() {
    return cartesianSpeed;
  }

  @Override
  @ProgramNodeChange
  public void setCartesianSpeed(double cartesianSpeed) {
    this.cartesianSpeed = cartesianSpeed;
  }

  @Override
  public double getJointAcceleration() {
    return jointAcceleration;
  }

  @Override
  @ProgramNodeChange
  public void setJointAcceleration(double jointAcceleration) {
    this.jointAcceleration = jointAcceleration;
  }

  @Override
  public double getCartesianAcceleration() {
    return cartesianAcceleration;
  }

  @Override
  @ProgramNodeChange
  public void setCartesianAcceleration(double cartesianAcceleration) {
    this.cartesianAcceleration = cartesianAcceleration;
  }

  /**
   * Puts the speeds and accelerations back to their defaults.
   */
  @CompoundProgramChange
  public void resetToDefaults() {
    setJointSpeed(jointConfigurationSettings.getVJointDefault());
    setJointAcceleration(jointConfigurationSettings.getAJointDefault());
    setCartesianSpeed(defaultCartesianSpeed);
    setCartesianAcceleration(toolConfigurationSettings.getAToolDefault());
  }

  public GeomFeatureReferenceBase getFeatureReference() {
    return featureReference;
  }

  /**
   * The feature the waypoints are taught in; null when it is not in the installation.
   */
  public GeomFeature getDereferencedGeomFeature() {
    return featureReference == null ? null : featureReference.dereference();
  }

  public boolean hasDereferencedGeomFeature() {
    return getDereferencedGeomFeature() != null;
  }

  /**
   * True when the waypoints follow the feature's program variable, so they move with it.
   */
  public boolean selectedFeatureIsVariable() {
    return featureReference instanceof GeomFeatureVariable;
  }

  /**
   * The selected feature's program variable; null unless the feature is selected as a variable.
   */
  public GeomFeatureVariable getVariableFeature() {
    return selectedFeatureIsVariable() ? (GeomFeatureVariable) featureReference : null;
  }

  /**
   * The program variable of the selected feature, whether or not it is selected as a variable.
   */
  public GeomFeatureVariable getFeatureVariable() {
    return programReferenceService.getGeomFeatureVariable(featureReference.getKey());
  }

  public TCPReference getTcpReference() {
    return tcpReference;
  }

  /**
   * True when the move uses the TCP that is active on the controller.
   */
  public boolean isUseActiveTCP() {
    return tcpReference == null && !ignoreTCP;
  }

  public boolean hasValidTCP() {
    return tcpReference != null && tcpReference.dereference() != null;
  }

  /**
   * True when the move places the tool flange, with no TCP offset.
   */
  public boolean isIgnoreTCP() {
    return ignoreTCP;
  }

  @Override
  protected void getInternalProgramEntities(Collection<Object> entities) {
    entities.add(getVariableFeature());
  }

  @Override
  protected boolean doSubstituteReference(Object original, Object substitute) {
    boolean result = false;
    if (featureReference == original && substitute instanceof GeomFeatureReferenceBase) {
      featureReference = (GeomFeatureReferenceBase) substitute;
      result = true;
    }
    if (tcpReference == original && substitute instanceof TCPReference) {
      tcpReference = (TCPReference) substitute;
      result = true;
    }
    return result;
  }
}
