/*
 * Abstract program-tree node for one robot waypoint: it holds a lazily created Position, its own
 * speed, acceleration, stop-point, motion-time and kinematic-flag settings, and a PositionBlend it
 * delegates blend questions to. Speed and acceleration getters read the MotionDefiningNode
 * ancestor while shared parameters are in use, and pick joint or Cartesian values by that
 * ancestor's motion type. Each annotated setter packs its arguments into an AspectJ closure and
 * hands it to ProgramUndoRedoAspect, whose advice runs the matching static _aroundBody method that
 * changes the field. Script generation writes a plain move command, or, when the node has
 * children, a move thread watched by a loop that evaluates the Until children.
 */
package gui.program.position;

import com.ur.injection.ReferenceValue;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.IPositionChangeListener;
import com.ur.move.Position;
import com.ur.move.PositionReference;
import com.ur.move.viewfacade.MovePositionNode;
import com.ur.polyscope.internaltcp.domain.TCPReference;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.nodes.until.MoveThreadScriptParams;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChangeAspect;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.program.undoredo.ProgramUndoRedoAspect;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode;
import com.ur.util.logging.Log;
import com.ur.view.hmc.ControllerInterfacePositionNode;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.AccelerationValueNode;
import gui.program.CircleMoveNode;
import gui.program.MotionDefiningNode;
import gui.program.MoveChildNode;
import gui.program.SpeedValueNode;
import gui.program.UpdateExecutionFlowComponent;
import gui.program.until.UntilNode;
import gui.program.until.types.UntilReachedWaypointNode;

import java.util.Collection;

import javax.inject.Inject;
import javax.vecmath.Point3d;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class PositionNode extends MoveChildNode implements PositionReference, SpeedValueNode, AccelerationValueNode, IPositionChangeListener,
                                                                    VisualizerPositionNode, ControllerInterfacePositionNode, MovePositionNode {
  private static final long serialVersionUID = 44L;

  /**
   * The value -1 marks that no kinematic flags are set; hasKinematicFlags treats every other
   * value, including 0, as set.
   */
  public static final int DEFAULT_KINEMATIC_FLAGS = -1;
  private static final double DEFAULT_MOTION_TIME = 2.0;

  private int kinematicFlags = DEFAULT_KINEMATIC_FLAGS;
  /**
   * Sharing starts on, so a new node follows its motion defining ancestor until it is turned off;
   * see isUsingSharedParameters for the second condition.
   */
  private boolean useSharedParameters = true;
  private boolean specifyNextMotionTime = false;
  private double nextMotionTime = DEFAULT_MOTION_TIME;
  /**
   * The node's own speed and acceleration values, seeded from the joint and tool settings in the
   * constructor; the getters return them only while sharing is off or there is no motion defining
   * ancestor.
   */
  private double jointSpeed;
  private double cartesianSpeed;
  private double jointAcceleration;
  private double cartesianAcceleration;
  /**
   * Starts as a stop point; isStopPoint still reports false under a process move whatever this
   * field holds.
   */
  private boolean isStopPoint = true;
  /**
   * Set by injection or in clone, not in the constructor; the blend methods and positionHasChanged
   * dereference it, so it must be set before they are called.
   */
  private PositionBlend positionBlend;

  /**
   * Created on first access by getPositionReference, which also subscribes this node to its
   * changes.
   */
  private Position position = null;
  private Variable variable = null;
  private transient VariableLookupService variableLookup;

  // AspectJ join point descriptions of the setters routed through the aspects
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  private static JoinPoint.StaticPart ajc$tjp_6;
  private static JoinPoint.StaticPart ajc$tjp_7;
  private static JoinPoint.StaticPart ajc$tjp_8;
  private static JoinPoint.StaticPart ajc$tjp_9;
  private static JoinPoint.StaticPart ajc$tjp_10;
  private static JoinPoint.StaticPart ajc$tjp_11;
  private static JoinPoint.StaticPart ajc$tjp_12;

  static {
    // Fills the join point static parts before any setter can run, since each setter passes one of
    // them to Factory.makeJP.
    ajc$preClinit();
  }

  /**
   * These defaults are only the node's own values; they are shadowed by the ancestor's while
   * shared parameters are in use.
   */
  public PositionNode(JointConfigurationSettings jointSettings, VariableLookupService variableLookup, ToolConfigurationSettings toolSettings) {
    super(new ProgramNodeTypeImpl(true, false));
    this.variableLookup = variableLookup;
    this.jointSpeed = jointSettings.getVJointDefault();
    this.cartesianSpeed = toolSettings.getVToolDefault();
    this.jointAcceleration = jointSettings.getAJointDefault();
    this.cartesianAcceleration = toolSettings.getAToolDefault();
  }

  /**
   * Keeps the blend and gives it a back-reference to this node so the pair stays linked; clone
   * calls this again with a fresh blend for the copy.
   */
  @Inject
  public void setPositionBlend(PositionBlend positionBlend) {
    this.positionBlend = positionBlend;
    positionBlend.setPositionNode(this);
  }

  boolean isBlendRadiusValid() {
    return positionBlend.isBlendRadiusValid();
  }

  public double findMaxBlendRadius() {
    return this.positionBlend.findMaxBlendRadius();
  }

  public boolean blendRadiusIsAllRight(double blendRadius) {
    return this.positionBlend.blendRadiusIsAllRight(blendRadius);
  }

  public boolean isUseSharedBlendParameter() {
    return this.positionBlend.isUseSharedBlendParameter();
  }

  @ProgramNodeChange
  public void setUseSharedBlendParameter(boolean useSharedBlendParameter) {
    // Each annotated setter follows this pattern: build a join point for the call, box the
    // argument into the closure state of node, argument and join point, and let
    // ProgramUndoRedoAspect's around advice run the closure, whose run calls the static
    // _aroundBody method holding the real change.
    JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(useSharedBlendParameter));
    Object[] state = {this, Conversions.booleanObject(useSharedBlendParameter), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure1(state).linkClosureAndJoinPoint(69648));
  }

  public void setBlendRadiusToMaximumAllowed() {
    this.positionBlend.setBlendRadiusToMaximumAllowed();
  }

  @Override
  public double getBlendRadius() {
    return this.positionBlend.getBlendRadius();
  }

  @ProgramNodeChange
  public void setBlendRadius(double blendRadius) {
    JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, Conversions.doubleObject(blendRadius));
    Object[] state = {this, Conversions.doubleObject(blendRadius), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure3(state).linkClosureAndJoinPoint(69648));
  }

  /**
   * Reads the raw blend value; zero or a negative value counts as having no blend.
   */
  public boolean hasBlendRadius() {
    return (this.positionBlend.getBlend() > 0.0);
  }

  public Position getPositionReferenceClone() {
    return getPositionReference().clone();
  }

  @Override
  public JointPositionVector getJointPositionVector() {
    return getPositionReference().getJointPositionVector();
  }

  public Point3d getToolPosition() {
    return getPositionReference().getToolPosition();
  }

  public Point3d getToolAxisAngle() {
    return getPositionReference().getToolAxisAngle();
  }

  /**
   * Builds a new Pose6d on each call from the position's tool position and axis-angle rotation.
   */
  public Pose6d getPose6d() {
    return new Pose6d(getToolPosition(), getToolAxisAngle());
  }

  public abstract Point3d getActualToolPosition();

  /**
   * Builds a Position through the subclass factory and passes it to the single-argument
   * setPosition overload.
   */
  public void setPosition(JointPositionVector jp, Point3d toolPosition, Point3d toolAxisAngle) {
    setPosition(createPosition(jp, toolPosition, toolAxisAngle));
  }

  protected abstract Position createPosition(JointPositionVector jp, Point3d toolPosition, Point3d toolAxisAngle);

  /**
   * Creates the position on the first call and subscribes this node once, so positionHasChanged
   * hears of later edits; later calls return the same instance until setPositionReference swaps
   * it.
   */
  @Override
  public Position getPositionReference() {
    if (position == null) {
      position = createPosition();
      position.subscribeForChanges(this);
    }
    return position;
  }

  protected abstract Position createPosition();

  @Override
  @ProgramNodeChange
  @ReferenceValue
  public void setPositionReference(Position newPosition) {
    // The swap of position and subscription happens in setPositionReference_aroundBody4, once the
    // undo/redo advice runs the closure.
    JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, newPosition);
    Object[] state = {this, newPosition, point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure5(state).linkClosureAndJoinPoint(69648));
  }

  abstract void positionUpdated(Position newPosition, Position oldPosition);

  /**
   * Listener callback for the subscribed position: refreshes the blends, the pose in feature space
   * and the execution flow, in that order.
   */
  public void positionHasChanged() {
    // nothing to update while the node has no motion defining ancestor
    if (getMotionDefiningNode() == null) return;

    positionBlend.updateBlends();
    recalculatePoseInFeatureSpace();
    UpdateExecutionFlowComponent.updateExecutionFlow(this);
  }

  public boolean ignoreFeature() {
    return false;
  }

  public abstract Pose6d getWaypointPoseInFeatureCoordinates();

  public Pose6d getOutputFlangePose() {
    return getPositionReference().getOutputFlangePose();
  }

  @Override
  public boolean isCartesianMotion() {
    // Without an ancestor this logs an error and falls back to joint motion, so getSpeed,
    // setSpeed, getAcceleration and setAcceleration then work on joint values.
    MotionDefiningNode mdn = getMotionDefiningNode();
    if (mdn != null) return mdn.isCartesianMotion();
    Log.error("No ancestor MotionDefiningNode found for " + this.getName() + " !");
    return false;
  }

  @Override
  public MotionDefiningNode getMotionDefiningNode() {
    // The MotionDefiningNode found by getNodeOfType, or null when the node has none; callers here
    // check for null or go through isUsingSharedParameters first.
    return (MotionDefiningNode)super.getNodeOfType(MotionDefiningNode.class);
  }

  public TCPReference getTCPReference() {
    MotionDefiningNode mdn = getMotionDefiningNode();
    return mdn != null ? mdn.getTcpReference() : null;
  }

  @Override
  public double getSpeed() {
    // For example, under a Cartesian ancestor with sharing on, this returns the ancestor's
    // Cartesian speed; with sharing off, this node's own Cartesian speed.
    return isCartesianMotion() ? getCartesianSpeed() : getJointSpeed();
  }

  @Override
  public void setSpeed(double speed) {
    // Writes only the field matching the current motion type, so the value for the other motion
    // type stays as it was.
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

  /**
   * While shared parameters are in use, this reads the motion defining ancestor. The stored field
   * is kept and returns when sharing is turned off.
   */
  @Override
  public double getJointSpeed() {
    // The ancestor is only dereferenced when isUsingSharedParameters has already confirmed it
    // exists.
    return isUsingSharedParameters() ? getMotionDefiningNode().getJointSpeed() : jointSpeed;
  }

  @Override
  @ProgramNodeChange
  public void setJointSpeed(double jointSpeed) {
    // The value is stored even while sharing is on: with an ancestor joint speed of 1.05,
    // setJointSpeed(0.5) stores 0.5 yet getJointSpeed still returns 1.05 until sharing is turned
    // off.
    JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, Conversions.doubleObject(jointSpeed));
    Object[] state = {this, Conversions.doubleObject(jointSpeed), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure7(state).linkClosureAndJoinPoint(69648));
  }

  @Override
  public double getCartesianSpeed() {
    return isUsingSharedParameters() ? getMotionDefiningNode().getCartesianSpeed() : cartesianSpeed;
  }

  @Override
  @ProgramNodeChange
  public void setCartesianSpeed(double cartesianSpeed) {
    JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, Conversions.doubleObject(cartesianSpeed));
    Object[] state = {this, Conversions.doubleObject(cartesianSpeed), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure9(state).linkClosureAndJoinPoint(69648));
  }

  @Override
  public double getJointAcceleration() {
    return isUsingSharedParameters() ? getMotionDefiningNode().getJointAcceleration() : jointAcceleration;
  }

  @Override
  @ProgramNodeChange
  public void setJointAcceleration(double jointAcceleration) {
    JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, Conversions.doubleObject(jointAcceleration));
    Object[] state = {this, Conversions.doubleObject(jointAcceleration), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure11(state).linkClosureAndJoinPoint(69648));
  }

  @Override
  public double getCartesianAcceleration() {
    return isUsingSharedParameters() ? getMotionDefiningNode().getCartesianAcceleration() : cartesianAcceleration;
  }

  @Override
  @ProgramNodeChange
  public void setCartesianAcceleration(double cartesianAcceleration) {
    JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, Conversions.doubleObject(cartesianAcceleration));
    Object[] state = {this, Conversions.doubleObject(cartesianAcceleration), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure13(state).linkClosureAndJoinPoint(69648));
  }

  @Override
  public boolean isStopPoint() {
    // A process move overrides the stored flag, so under it the node never reports itself as a
    // stop point.
    return isProcessMoveNode() ? false : isStopPoint;
  }

  @ProgramNodeChange
  public void setStopPoint(boolean isStopPoint) {
    JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, Conversions.booleanObject(isStopPoint));
    Object[] state = {this, Conversions.booleanObject(isStopPoint), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure15(state).linkClosureAndJoinPoint(69648));
  }

  public boolean isSpecifyNextMotionTime() {
    return specifyNextMotionTime;
  }

  @ProgramNodeChange
  public void setSpecifyNextMotionTime(boolean specifyNextMotionTime) {
    JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this, Conversions.booleanObject(specifyNextMotionTime));
    Object[] state = {this, Conversions.booleanObject(specifyNextMotionTime), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure17(state).linkClosureAndJoinPoint(69648));
  }

  public double getNextMotionTime() {
    return nextMotionTime;
  }

  @ProgramNodeChange
  public void setNextMotionTime(double nextMotionTime) {
    JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this, Conversions.doubleObject(nextMotionTime));
    Object[] state = {this, Conversions.doubleObject(nextMotionTime), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure19(state).linkClosureAndJoinPoint(69648));
  }

  /**
   * A waypoint with no motion defining ancestor, such as a pallet's corner, has no shared
   * parameters to use and keeps its own.
   */
  public boolean isUsingSharedParameters() {
    // Both conditions are needed: the flag alone would send the speed and acceleration getters to
    // a null ancestor.
    return useSharedParameters && getMotionDefiningNode() != null;
  }

  @ProgramNodeChange
  public void setUsingSharedParameters(boolean useSharedParameters) {
    JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this, Conversions.booleanObject(useSharedParameters));
    Object[] state = {this, Conversions.booleanObject(useSharedParameters), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure21(state).linkClosureAndJoinPoint(69648));
  }

  public Variable getInternalVariable() {
    if (variable == null) return null;
    // A stored ProgramVariable is looked up again by name so the current instance is returned; for
    // a stored variable named count this is whatever variableByName gives for count, or the stored
    // object itself when the lookup returns null. Other variable types are returned as stored.
    Variable var = (variable instanceof ProgramVariable) ? variableLookup.variableByName(variable.getName()) : variable;
    return var == null ? variable : var;
  }

  @ProgramEntitiesChange
  @ProgramNodeChange
  public void setInternalVariable(Variable variable) {
    // Two aspects wrap this change: the undo/redo advice runs the closure for
    // setInternalVariable_aroundBody24, which hands a second closure to
    // ProgramEntitiesChangeAspect before setInternalVariable_aroundBody22 sets the field.
    JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this, variable);
    Object[] state = {this, variable, point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure25(state).linkClosureAndJoinPoint(69648));
  }

  public int getKinematicFlags() {
    return kinematicFlags;
  }

  public boolean hasKinematicFlags() {
    return kinematicFlags != DEFAULT_KINEMATIC_FLAGS;
  }

  @ProgramNodeChange
  public void setKinematicFlags(int kinematicFlags) {
    JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, Conversions.intObject(kinematicFlags));
    Object[] state = {this, Conversions.intObject(kinematicFlags), point};
    ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure27(state).linkClosureAndJoinPoint(69648));
  }

  @Override
  public boolean isCircleDefiningNode() {
    // circle define node is the first child of circle move node
    return (getParent() instanceof CircleMoveNode && getParent().getChildAt(0) == this);
  }

  public boolean isProcessMoveNode() {
    // False when there is no motion defining ancestor.
    MotionDefiningNode mdf = getMotionDefiningNode();
    return (mdf != null && mdf.isProcessMove());
  }

  @Override
  public PositionNode clone() {
    // Forces the lazy position to exist, so the copy's position field is not null when it is
    // subscribed below.
    getPositionReference();
    PositionNode newNode = (PositionNode)super.clone();
    // The copy gets its own PositionBlend object built from this node's blend and linked back to
    // the copy, so the two nodes never hold the same blend instance.
    newNode.setPositionBlend(new PositionBlend(positionBlend));
    // Subscribes the copy so its own positionHasChanged runs on position changes, then recomputes
    // its pose in feature space.
    newNode.position.subscribeForChanges(newNode);
    newNode.recalculatePoseInFeatureSpace();
    return newNode;
  }

  @Override
  protected void getInternalProgramEntities(Collection<Object> result) {
    // Reports the resolved variable rather than the stored one, so a ProgramVariable appears as
    // its current lookup instance.
    if (getInternalVariable() != null) result.add(getInternalVariable());
  }

  protected boolean doSubstituteReference(Object from, Object to) {
    boolean result = false;
    // Matches by identity against the resolved variable and replaces only with a Variable; the
    // change goes through setInternalVariable, so both aspects record it. Returns true only when a
    // replacement was made.
    if (getInternalVariable() == from && to instanceof Variable) {
      setInternalVariable((Variable)to);
      result = true;
    }
    return result;
  }

  @Override
  public abstract ScriptWriter generateMoveCommand(ScriptWriter scriptWriter, boolean fluent, boolean cancelable);

  @Override
  public ScriptWriter generateScriptCode(ScriptWriter scriptWriter) {
    // scriptBegin and scriptEnd bracket the label and all move code written for this node.
    scriptBegin(scriptWriter);
    scriptWriter.writeProgramLabel(this);
    // Without children a single move is written; with children the move runs in its own thread
    // while the main script evaluates the Until children.
    if (getChildCount() > 0) {
      generateMoveThreadCode(scriptWriter);
      generateChildren(scriptWriter);
    } else {
      generateMoveCommand(scriptWriter, true, false);
    }
    scriptEnd(scriptWriter);

    return scriptWriter;
  }

  public void generateMoveThreadCode(ScriptWriter scriptWriter) {
    // For a node with id 7 this writes a global move_thread_flag_7 starting at 0 and a thread
    // move_thread_7 that sets it to 1 before the move and to 2 after it, each assignment inside
    // enter_critical and exit_critical. A value above 1 thus means the move has finished, which
    // generateChildren tests.
    int id = this.getId();
    String moveThreadFlag = "move_thread_flag_" + id;
    scriptWriter.globalVariable(moveThreadFlag, "0");
    scriptWriter.defineThread("move_thread_" + id);
    scriptWriter.writeScript("enter_critical");
    scriptWriter.assign(moveThreadFlag, "1");
    scriptWriter.writeScript("exit_critical");
    generateMoveCommand(scriptWriter, true, false);
    scriptWriter.writeScript("enter_critical");
    scriptWriter.assign(moveThreadFlag, "2");
    scriptWriter.writeScript("exit_critical");
    scriptWriter.end();
  }

  public void generateChildren(ScriptWriter scriptWriter) {
    int id = this.getId();
    String moveThreadFlag = "move_thread_flag_" + id;
    String moveThread = "move_thread_" + id;
    String moveThreadHandler = "move_thread_han_" + id;
    String moveThreadCondition = moveThreadFlag + " > 1";

    // Reset before each start: a 2 left by an earlier pass would satisfy the exit condition before
    // the new move had begun.
    scriptWriter.assign(moveThreadFlag, "0");

    scriptWriter.runThread(moveThreadHandler, moveThread);

    // Each pass of this loop writes the Until children that are not reached-waypoint types, giving
    // them the thread handle and the finished condition, then sleeps briefly and checks the flag.
    scriptWriter.whileTrue();
    for (int i = 0; i < getChildCount(); ++i) {
      AbstractProgramNode child = (AbstractProgramNode)getChildAt(i);
      if (child instanceof UntilNode && !(((UntilNode)child).getSelectedTypeNode() instanceof UntilReachedWaypointNode)) {
        ((UntilNode)child).generateScriptCode(scriptWriter, new MoveThreadScriptParams(moveThreadHandler, moveThreadCondition));
      }
    }
    scriptWriter.sleep(1e-10);
    // Once the flag passes 1 the thread is joined, the reached-waypoint actions run and the loop
    // breaks; the end before sync closes the if, the last end closes the while loop.
    scriptWriter.ifCondition(moveThreadCondition);
    scriptWriter.writeScript("join " + moveThreadHandler);
    generateUntilReachedActions(scriptWriter);
    scriptWriter.insertBreak();
    scriptWriter.end();
    scriptWriter.sync();
    scriptWriter.end();
  }

  public void generateUntilReachedActions(ScriptWriter scriptWriter) {
    // Complements the filter in generateChildren: only Until children whose selected type is a
    // reached-waypoint node are written here, so each Until child is emitted by exactly one of the
    // two loops and other children by neither.
    for (int i = 0; i < getChildCount(); ++i) {
      AbstractProgramNode child = (AbstractProgramNode)getChildAt(i);
      if (child instanceof UntilNode && ((UntilNode)child).getSelectedTypeNode() instanceof UntilReachedWaypointNode) {
        ((UntilNode)child).generateUntilActionsScript(scriptWriter);
      }
    }
  }

  public void generateScriptCodeNoBlend(ScriptWriter scriptWriter) {
    // Writes the labeled children first, then the move with fluent set to false, where
    // generateScriptCode passes true.
    generateLabeledChildren(scriptWriter);
    generateMoveCommand(scriptWriter, false, false);
  }

  public ScriptWriter generatePreambleScript(ScriptWriter scriptWriter) {
    // Writes no preamble and returns the same writer so calls can be chained.
    return scriptWriter;
  }

  public abstract void recalculatePoseInFeatureSpace();

  public abstract boolean equivalentTo(PositionNode otherNode);

  // Setter bodies, run by the AspectJ closures inside the aspects' advice

  static final void setUseSharedBlendParameter_aroundBody0(PositionNode node, boolean useSharedBlendParameter, JoinPoint point) {
    // No change check here: the value is passed to the blend on every call.
    node.positionBlend.setUseSharedBlendParameter(useSharedBlendParameter);
  }

  static final void setBlendRadius_aroundBody2(PositionNode node, double blendRadius, JoinPoint point) {
    // The execution flow is refreshed only when the blend value actually changes; an equal value
    // leaves everything untouched.
    if (node.positionBlend.getBlend() != blendRadius) {
      node.positionBlend.setBlend(blendRadius);
      UpdateExecutionFlowComponent.updateExecutionFlow(node);
    }
  }

  static final void setPositionReference_aroundBody4(PositionNode node, Position newPosition, JoinPoint point) {
    // Makes sure a position exists first, so the old position given to positionUpdated is the
    // lazily created default rather than null when none had been read yet.
    node.getPositionReference();
    if (node.position != newPosition) {
      Position oldPosition = node.position;
      // Unsubscribing stops the old position's events reaching this node; newPosition must be
      // non-null, since it is subscribed at once.
      if (node.position != null) node.position.unsubscribeForChanges(node);
      node.position = newPosition;
      node.position.subscribeForChanges(node);
      // Runs only when the instance differs by identity; subclasses get both the new and the old
      // position.
      node.positionUpdated(node.position, oldPosition);
    }
  }

  static final void setJointSpeed_aroundBody6(PositionNode node, double jointSpeed, JoinPoint point) {
    // Like the other plain setter bodies below, this writes only when the value differs, so a
    // repeated value is a no-op.
    if (node.jointSpeed != jointSpeed) {
      node.jointSpeed = jointSpeed;
    }
  }

  static final void setCartesianSpeed_aroundBody8(PositionNode node, double cartesianSpeed, JoinPoint point) {
    if (node.cartesianSpeed != cartesianSpeed) {
      node.cartesianSpeed = cartesianSpeed;
    }
  }

  static final void setJointAcceleration_aroundBody10(PositionNode node, double jointAcceleration, JoinPoint point) {
    if (node.jointAcceleration != jointAcceleration) {
      node.jointAcceleration = jointAcceleration;
    }
  }

  static final void setCartesianAcceleration_aroundBody12(PositionNode node, double cartesianAcceleration, JoinPoint point) {
    if (node.cartesianAcceleration != cartesianAcceleration) {
      node.cartesianAcceleration = cartesianAcceleration;
    }
  }

  static final void setStopPoint_aroundBody14(PositionNode node, boolean isStopPoint, JoinPoint point) {
    if (node.isStopPoint != isStopPoint) {
      node.isStopPoint = isStopPoint;
      // Turning the stop point off widens the blend to the largest allowed radius; turning it back
      // on leaves the blend as it is.
      if (!isStopPoint) node.setBlendRadiusToMaximumAllowed();
    }
  }

  static final void setSpecifyNextMotionTime_aroundBody16(PositionNode node, boolean specifyNextMotionTime, JoinPoint point) {
    if (node.specifyNextMotionTime != specifyNextMotionTime) {
      node.specifyNextMotionTime = specifyNextMotionTime;
    }
  }

  static final void setNextMotionTime_aroundBody18(PositionNode node, double nextMotionTime, JoinPoint point) {
    if (node.nextMotionTime != nextMotionTime) {
      node.nextMotionTime = nextMotionTime;
    }
  }

  static final void setUsingSharedParameters_aroundBody20(PositionNode node, boolean useSharedParameters, JoinPoint point) {
    if (node.useSharedParameters != useSharedParameters) {
      node.useSharedParameters = useSharedParameters;
    }
  }

  static final void setInternalVariable_aroundBody22(PositionNode node, Variable variable, JoinPoint point) {
    // Compares with the resolved variable, so setting the instance the lookup already returns
    // changes nothing; otherwise the field is replaced and textHasChanged is called.
    if (EqualsUtil.notEquals(node.getInternalVariable(), variable)) {
      node.variable = variable;
      node.textHasChanged();
    }
  }

  static final void setInternalVariable_aroundBody24(PositionNode node, Variable variable, JoinPoint point) {
    Object[] state = {node, variable, point};
    // Runs inside the undo/redo advice and wraps the real change in a closure for
    // ProgramEntitiesChangeAspect.
    ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(new PositionNode$AjcClosure23(state).linkClosureAndJoinPoint(69648));
  }

  static final void setKinematicFlags_aroundBody26(PositionNode node, int kinematicFlags, JoinPoint point) {
    if (node.kinematicFlags != kinematicFlags) {
      node.kinematicFlags = kinematicFlags;
    }
  }

  private static void ajc$preClinit() {
    // Builds one method-execution static part for each of the thirteen setters; each field is used
    // by exactly one setter's makeJP call.
    Factory factory = new Factory("PositionNode.java", PositionNode.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setUseSharedBlendParameter", "gui.program.position.PositionNode", "boolean",
            "useSharedBlendParameter", "", "void"), 103);
    ajc$tjp_1 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setBlendRadius", "gui.program.position.PositionNode", "double",
            "blendRadius", "", "void"), 117);
    ajc$tjp_10 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setUsingSharedParameters", "gui.program.position.PositionNode", "boolean",
            "useSharedParameters", "", "void"), 386);
    ajc$tjp_11 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setInternalVariable", "gui.program.position.PositionNode",
            "com.ur.view.variables.core.Variable", "variable", "", "void"), 412);
    ajc$tjp_12 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setKinematicFlags", "gui.program.position.PositionNode", "int",
            "kinematicFlags", "", "void"), 429);
    ajc$tjp_2 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setPositionReference", "gui.program.position.PositionNode",
            "com.ur.move.Position", "position", "", "void"), 188);
    ajc$tjp_3 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setJointSpeed", "gui.program.position.PositionNode", "double", "jointSpeed",
            "", "void"), 292);
    ajc$tjp_4 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setCartesianSpeed", "gui.program.position.PositionNode", "double",
            "cartesianSpeed", "", "void"), 307);
    ajc$tjp_5 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setJointAcceleration", "gui.program.position.PositionNode", "double",
            "jointAcceleration", "", "void"), 322);
    ajc$tjp_6 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setCartesianAcceleration", "gui.program.position.PositionNode", "double",
            "cartesianAcceleration", "", "void"), 337);
    ajc$tjp_7 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setStopPoint", "gui.program.position.PositionNode", "boolean",
            "isStopPoint", "", "void"), 349);
    ajc$tjp_8 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setSpecifyNextMotionTime", "gui.program.position.PositionNode", "boolean",
            "specifyNextMotionTime", "", "void"), 364);
    ajc$tjp_9 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "setNextMotionTime", "gui.program.position.PositionNode", "double",
            "nextMotionTime", "", "void"), 375);
  }
}
