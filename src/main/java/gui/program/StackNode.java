/*
 * Defines a seek program node that generates URScript to stack or destack items by moving from a
 * start waypoint along a direction until a condition holds. Its children follow an order that the
 * lookups depend on: the start WaypointNode at index 0, the DirectionNode at index 1, then the
 * action AnchoredSequenceNode and the optional before-start and after-end SpecialSequenceNodes.
 * The insert and remove overrides keep the sequence fields in step with the tree, and the setHas
 * methods add or delete the optional sequences through EditProgramService. generateScriptCode
 * emits a motion thread plus a polling loop in the main program, which kills that thread once the
 * stack expression or end condition holds.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.program.CommandPanel;
import com.ur.view.variables.core.ProgramVariable;

import gui.commandpanels.wizards.NewSeekCard;
import gui.commandpanels.wizards.SeekCard;
import gui.program.position.WaypointNode;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import java.util.Collection;
import java.util.Vector;

import javax.inject.Inject;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.vecmath.Point3d;

/**
 * Node whose stackType chooses between the STACK and DESTACK script paths, while UNDEFINED selects
 * the wizard card and the Seek label.
 */
public class StackNode extends MotionDefiningNode implements
		WithBeforeAndAfter, WizardNode, ExpressionNodeProperty {

	private final EntityFactory entityFactory;
	/**
	 * Stack condition, created up front rather than left null so getExpression and isUndefined can
	 * use it straight away.
	 */
	private Expression expr=new Expression();
	private ProgramVariable foundPoseVariable=null;
	/**
	 * Starts UNDEFINED, which makes getCardClass return NewSeekCard until a type is chosen.
	 */
	private Type stackType=Type.UNDEFINED;
	/**
	 * These three mirror child nodes so that script generation and clone can reach them without
	 * searching the children.
	 */
	private AnchoredSequenceNode actionSequence=null;
	private SpecialSequenceNode beforeStartSequence=null;
	private SpecialSequenceNode afterEndSequence=null;
	/**
	 * Added to the measured distance from the start pose when an item is found, so the next run
	 * begins one item further along the direction.
	 */
	private double itemThickness=0;
	private final EditProgramService editProgramService;
	
	@Inject
	StackNode(EditProgramService editProgramService,
	          ProgramReferenceService programReferenceService, 
              EntityFactory entityFactory, JointConfigurationSettings settings,
			  ToolConfigurationSettings toolConfigurationSettings) {
		// Motion type is fixed to linear, matching the movel and speedl commands the script emits.
		super(programReferenceService, settings, toolConfigurationSettings,MotionType.LINEAR_MOVE);
		this.editProgramService = editProgramService;
		this.entityFactory = entityFactory;
	}
	
	
	/**
	 * @return the stack or destack
	 */
	public Type getType() {
		return stackType;
	}

	/**
	 * @param stackType whether this is a stack/destack
	 */
	@ProgramNodeChange
	public void setType(Type stackType) {
		// Only a real change calls textHasChanged, because the type decides the label that
		// toString returns.
		if(this.stackType!=stackType) {
			this.stackType = stackType;
			textHasChanged();
		}
	}
	
	public ProgramVariable getFoundPoseVariable() {
		return foundPoseVariable;
	}

	@ProgramNodeChange
	@ProgramEntitiesChange
	public void setFoundPoseVariable(ProgramVariable foundPoseVariable) {
		this.foundPoseVariable = foundPoseVariable;
	}

	public AnchoredSequenceNode getActionSequence() {
		return actionSequence;
	}

	@ProgramNodeChange
	public void setActionSequence(AnchoredSequenceNode actionSequence) {
		this.actionSequence = actionSequence;
	}
	
	
	public double getItemThickness() {
		return itemThickness;
	}

	@ProgramNodeChange
	public void setItemThickness(double itemThickness) {
		if(this.itemThickness!=itemThickness)
			this.itemThickness = itemThickness;
	}

	public ExpressionBranchNode getExpression() {
		return expr.getExpression();
	}

	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setExpression(ExpressionBranchNode expression) {
		// Skips both the update and the text refresh when the new expression equals the current
		// one.
		if(!EqualsUtil.equals(getExpression(),expression))
		{
			this.expr.setExpression(expression);
			textHasChanged();
		}
	}
	
	public String getExpressionText(){
		return expr.getText();
	}


	public SpecialSequenceNode getBeforeStartSequence() {
		return beforeStartSequence;
	}

	@ProgramNodeChange
	public void setBeforeStartSequence(SpecialSequenceNode beforeStartSequence) {
		this.beforeStartSequence = beforeStartSequence;
	}

	public boolean getHasBeforeStartSequence() {
		if (beforeStartSequence != null) {
			return true;
		}
		else {
			return false;
		}
	}

	@CompoundProgramChange
	public void setHasBeforeStartSequence(boolean shouldHaveBeforeStartSequence) {
		// Acts only when the requested state differs from the current one, so asking for the state
		// already present does nothing.
		if ((getHasBeforeStartSequence() == false) && (shouldHaveBeforeStartSequence == true)) {
			insertBeforeStartNode();
		}
		else if ((getHasBeforeStartSequence() == true) && (shouldHaveBeforeStartSequence == false)) {
			deleteBeforeStartNode();
		}
	}


	private void insertBeforeStartNode() {
		SpecialSequenceNode beforeStartSequence = 
				entityFactory.createBeforePointNode();
		// The last child is the anchor: with an after-end sequence present, the new node goes
		// before it so the after-end sequence stays last; otherwise it goes after the last child.
		AbstractProgramNode lastNode = 
				(AbstractProgramNode) getProgramTreeModel().getChild(
						this, getChildCount() - 1);
		boolean isInserted;
		if (getHasAfterEndSequence()) {
			isInserted = editProgramService.insertNodeBefore(beforeStartSequence, lastNode);
		}
		else {
			isInserted = editProgramService.insertNodeAfter(beforeStartSequence, lastNode);
		}
		// The field and selection change only when the tree insert succeeded, so a refused insert
		// leaves this node as it was.
		if (isInserted) {
			setBeforeStartSequence(beforeStartSequence);
			editProgramService.setSelected(this);
		}
	}

	private void deleteBeforeStartNode() {
		// A null result from deleteNode counts as failure, and the field keeps pointing at the
		// child that is still present.
		if (editProgramService.deleteNode(beforeStartSequence) != null) {
			setBeforeStartSequence(null);
			editProgramService.setSelected(this);
		}
	}

	public SpecialSequenceNode getAfterEndSequence() {
		return afterEndSequence;
	}

	@ProgramNodeChange
	public void setAfterEndSequence(SpecialSequenceNode afterEndSequence) {
		this.afterEndSequence = afterEndSequence;
	}

	public boolean getHasAfterEndSequence() {
		if (afterEndSequence != null) {
			return true;
		}
		else {
			return false;
		}
	}

	@CompoundProgramChange
	public void setHasAfterEndSequence(boolean shouldHaveAfterEndSequence) {
		if ((getHasAfterEndSequence() == false) && (shouldHaveAfterEndSequence == true)) {
			insertAfterEndNode();
		}
		else if ((getHasAfterEndSequence() == true) && (shouldHaveAfterEndSequence == false)) {
			deleteAfterEndNode();
		}
	}


	private void insertAfterEndNode() {
		SpecialSequenceNode afterEndSequence = 
				entityFactory.createAfterEndNode();
		AbstractProgramNode lastNode = 
				(AbstractProgramNode) getProgramTreeModel().getChild(
						this, getChildCount() - 1);
		// Appended after the current last child, which places the after-end sequence at the end of
		// the children.
		if (editProgramService.insertNodeAfter(afterEndSequence, lastNode)) {
			setAfterEndSequence(afterEndSequence);
			editProgramService.setSelected(this);
		}
	}


	private void deleteAfterEndNode() {
		if (editProgramService.deleteNode(afterEndSequence) != null) {
			setAfterEndSequence(null);
			editProgramService.setSelected(this);
		}
	}


	
	public DirectionNode getDirectionNode(){
		// Returns child 1 only when it is a DirectionNode; with fewer than two children, or a
		// child of another type there, the result is null.
		if(getChildCount()<2)
			return null;
		if(getChildAt(1) instanceof DirectionNode)
			return (DirectionNode)getChildAt(1);
		return null;
	}
	
	public WaypointNode getStartPosition()
	{
		// Returns child 0 only when it is a WaypointNode, otherwise null.
		if(getChildCount()<1)
			return null;
		if(getChildAt(0) instanceof WaypointNode)
			return (WaypointNode)getChildAt(0);
		return null;
	}
	
	@Override
	public StackNode clone() {
		StackNode stackNode= (StackNode) super.clone();
		stackNode.foundPoseVariable=foundPoseVariable==null?null:foundPoseVariable.clone();
		stackNode.expr=expr.clone();
		
		// Children are rebuilt in the order start, direction, action, before-start, after-end, so
		// every child of the copy is a clone and not a node of this tree.
		stackNode.children=new Vector<>();

		WaypointNode startPosition = getStartPosition();
		if (startPosition != null) {
			try {
				stackNode.add(startPosition.clone());
			} catch (Exception e) {
				// a copy without its start position would break the fixed child order
				throw new IllegalStateException(e);
			}
		}
		DirectionNode directionNode = getDirectionNode();
		if (directionNode != null) {
			stackNode.add(directionNode.clone());
		}
		if (actionSequence != null) {
			// The copy's field is set to the cloned child before it is added, so its reference
			// points into the copy's own tree.
			stackNode.actionSequence = actionSequence.clone();
			stackNode.add(stackNode.actionSequence);
		}
		if (getHasBeforeStartSequence()) {
			stackNode.beforeStartSequence = beforeStartSequence.clone();
			stackNode.add(stackNode.beforeStartSequence);
		}
		if (getHasAfterEndSequence()) {
			stackNode.afterEndSequence = afterEndSequence.clone();
			stackNode.add(stackNode.afterEndSequence);
		}
		return stackNode;
	}
	
	
	public String appendPoseVarName(int aid){
		// Uses the chosen pose variable's script name, or builds a name from the given id, e.g. id
		// 7 gives ur_anchor_pose_7.
		if(foundPoseVariable==null)
			return "ur_anchor_pose_"+aid;
		else
			return foundPoseVariable.getScriptName();
	}

	
	
	
	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		WaypointNode startPoint = getStartPosition();
		DirectionNode direction=getDirectionNode();
		// Scaling by 1/distance gives a unit direction when the vector's length equals that
		// distance, e.g. (0, 0, -0.2) with distance 0.2 becomes (0, 0, -1), so multiplying it by
		// the direction variable yields an offset in the same length units.
		Point3d directionVector=direction.getDirectionVector();
		double directionLength=direction.getDistanceBetweenPoints();
		directionVector.scale(1/directionLength);
		// The node id is part of every generated global and thread name, so two such nodes in one
		// program use separate names.
		int id = getId();
		writer.writeProgramLabel(this);
		// A direction variable of 0.0 marks a fresh start: the before-start sequence runs, the
		// robot moves to the start waypoint and that pose is stored in a global; otherwise the
		// robot moves straight to the offset pose.
		writer.ifCondition(direction.getVariable().getScriptName() + " == 0.0");
		writer.writeNode(beforeStartSequence);
		writer.writeNode(startPoint);
		writer.globalVariable("ur_start_point_" + id, "get_forward_kin()");
		writer.elseCondition();
		// The start position is shifted by variable times unit vector while its orientation is
		// kept, e.g. start z 0.3, variable 0.05 and unit z -1 give target z 0.25.
		writer.appendLine("movel(p[" + "ur_start_point_" + id + "[0]+"
				+ direction.getVariable().getScriptName() + "*"
				+ directionVector.x + ", " + "ur_start_point_" + id + "[1]+"
				+ direction.getVariable().getScriptName() + "*"
				+ directionVector.y + ", " + "ur_start_point_" + id + "[2]+"
				+ direction.getVariable().getScriptName() + "*"
				+ directionVector.z + ", " + "ur_start_point_" + id + "[3],"
				+ "ur_start_point_" + id + "[4]," + "ur_start_point_" + id
				+ "[5]]" + startPoint.generateParametersCode() + ")");
		writer.end();
		// The motion runs in its own thread so the main loop below can poll the conditions and
		// kill it as soon as one holds.
		writer.defineThread("ur_Thread_direction_" + id);

		if (stackType == Type.DESTACK)
			{
			// Velocity is the unit vector times the direction speed, e.g. (0,0,-1) at 0.25 gives
			// [0.0,0.0,-0.25,0.0,0.0,0.0]; the long time argument keeps speedl moving until the
			// main loop kills the thread. Acceleration comes from the MotionDefiningNode returned
			// by getNodeOfType.
			writer.appendLine("speedl(["
					+ (directionVector.x * direction.getCartesianSpeed())
					+ ","
					+ (directionVector.y * direction.getCartesianSpeed())
					+ ","
					+ (directionVector.z * direction.getCartesianSpeed())
					+ ",0.0,0.0,0.0]," + ((MotionDefiningNode) getNodeOfType((MotionDefiningNode.class))).getCartesianAcceleration() + ",100000.0)");
			}
		else if (stackType == Type.STACK)
			{
			// Stack moves back to the start waypoint, then clears the direction variable and
			// pauses briefly.
			writer.movel(startPoint.generatePoseScriptCode(), direction.getCartesianAcceleration(),direction.getCartesianSpeed());
			writer.assign(direction.getVariable().getScriptName(), "0.0");
			writer.sleep(0.1);
			}

		// When the thread finishes on its own, clearing the running flag ends the polling loop
		// below.
		writer.assign("ur_stacking_motion_running_" + id, "False");
		writer.end();
		writer.assign("ur_thread_handler_" + id, "run ur_Thread_direction_"
				+ id + "()");

		// The flag is set before the loop so polling runs while the thread moves; every branch
		// that kills the thread also sets it False.
		writer.assign("ur_stacking_motion_running_" + getId(), "True");
		writer.whileCondition("ur_stacking_motion_running_" + getId()
				+ " == True");

		if (stackType == Type.DESTACK) 
		{
			
			// Destack tests the end condition first, and the stack expression only in its else
			// branch, so reaching the end runs the after-end sequence instead of the action.
			generateTestForEndConditionCode(direction, writer);
			writer.elseCondition();
			writer.ifCondition(expr.getScriptCodeText());
			writer.killThread("ur_thread_handler_" + getId());
			writer.assign("ur_stacking_motion_running_" + getId(), "False");
			// Records distance from the start pose plus item thickness, e.g. 0.12 travelled with
			// thickness 0.02 stores 0.14.
			writer.assign(
					direction.getVariable().getScriptName(),
					"pose_dist(get_forward_kin(),ur_start_point_"
							+ id + ") +" + getItemThickness());
			writer.stopl(direction.getCartesianAcceleration());

			// The found pose is saved before the action sequence runs, so the action can refer to
			// it.
			writer.assign(appendPoseVarName(actionSequence.getId()),
					"get_forward_kin()");
			writer.writeNode(actionSequence);

			writer.end();
			// These two ends close the expression if and the end-condition if/else opened by
			// generateTestForEndConditionCode.
			writer.end();
		}
		else
			if (stackType == Type.STACK) 
			{
				// Stack fires on the expression, or once the thread has reset the direction
				// variable to 0.0 after returning to the start.
				writer.ifCondition("("
						+ expr.getScriptCodeText() + ") or ("
						+ direction.getVariable().getScriptName() + "==0.0)");
				writer.killThread("ur_thread_handler_" + getId());
				writer.assign("ur_stacking_motion_running_" + getId(), "False");
				writer.assign(
						direction.getVariable().getScriptName(),
						"pose_dist(get_forward_kin(),ur_start_point_"
								+ id + ")+" + getItemThickness());
				writer.stopl(direction.getCartesianAcceleration());

				writer.assign(appendPoseVarName(actionSequence.getId()),
						"get_forward_kin()");
				actionSequence.generateScriptCode(writer);

				// This local StringBuilder shadows the expr field; the end check is built from the
				// direction's stop-at-distance and stop-at-expression settings, joined with and
				// when both are enabled.
				StringBuilder expr = new StringBuilder();
				if (direction.isStopAtDistance()) {
					expr.append("("
							+ direction.getVariable().getScriptName()
							+ ">" + direction.getMaxDistance() + ")");
				}
				if (direction.isStopAtDistance()
						&& direction.isStopAtExpression()) {
					expr.append(" and ");
				}
				if (direction.isStopAtExpression()) {
					expr.append("(" + direction.getExpressionScriptCode() + ")");
				}

				// The end check is nested in the found branch, so it is tested only after an item
				// was handled; when it holds, the variable is reset to 0.0 and the after-end
				// sequence runs.
				writer.ifCondition(expr.toString());
				writer.appendLine(direction.getVariable().getScriptName()
						+ "=0.0\n");
				if (getHasAfterEndSequence())
					afterEndSequence.generateScriptCode(writer);
				writer.end();
				writer.end();
			}
		// sync makes each polling pass wait for the next control cycle.
		writer.sync();
		writer.end();

		scriptEnd(writer);
		return writer;
	}
	
	
	/**
	 * Opens an if on the end condition without closing it; the caller adds the else branch and the
	 * closing end. Distance here is measured live with pose_dist from the stored start pose.
	 */
	private void generateTestForEndConditionCode(DirectionNode direction,
			ScriptWriter writer) {

		StringBuilder expr = new StringBuilder();

		if (direction.isStopAtDistance()) {
			expr.append("(pose_dist(get_forward_kin(),ur_start_point_"
					+ getId() + ")>" + direction.getMaxDistance() + ")");
		}
		if (direction.isStopAtDistance() && direction.isStopAtExpression()) {
			expr.append(" and ");
		}
		if (direction.isStopAtExpression()) {
			expr.append("(" + direction.getExpressionScriptCode() + ")"); 
		}

		writer.ifCondition(expr.toString());
		writer.killThread("ur_thread_handler_" + getId());
		writer.assign("ur_stacking_motion_running_" + getId(), "False");
		// Clearing the direction variable makes the next run start again from the start waypoint.
		writer.assign(direction.getVariable().getScriptName(), "0.0");
		writer.stopl(((MotionDefiningNode) getNodeOfType((MotionDefiningNode.class))).getCartesianAcceleration());
		writer.writeNode(afterEndSequence);
	}

	@Override
	public void insert(MutableTreeNode newChild, int childIndex) {
		// Fields are set before the tree insert, so sequences added by any insert, including
		// clone's add calls, are tracked; the special sequence type decides which field is set.
		if (newChild instanceof SpecialSequenceNode) {
			SpecialSequenceNode node = (SpecialSequenceNode) newChild;
			if (SpecialSequenceNode.SpecialSequenceType.BEFORE_POINT.matches(node)) {
				beforeStartSequence = (SpecialSequenceNode) newChild;
			}
			else if (SpecialSequenceNode.SpecialSequenceType.AFTER_END.matches(node)) {
				afterEndSequence = (SpecialSequenceNode) newChild;
			}
		}
		else if (newChild instanceof AnchoredSequenceNode) {
			actionSequence = (AnchoredSequenceNode) newChild;
		}

		super.insert(newChild, childIndex);
	}

	/**
	 * Matches by class and, for special sequences, also by sequence type, e.g. an existing
	 * before-start sequence does not match a new after-end one.
	 */
	public boolean containsChild(MutableTreeNode newChild) {
		for (int i = 0; i < getChildCount(); i++) {
			TreeNode childAt = getChildAt(i);
			if (isSameType(childAt, newChild))
				return true;
		}
		return false;
	}
	
	private boolean isSameType(TreeNode childAt, MutableTreeNode newChild) {
		boolean isSameType = false;
		if (childAt.getClass().equals(newChild.getClass())) {
			if (newChild instanceof SpecialSequenceNode && childAt instanceof SpecialSequenceNode) {
				SpecialSequenceNode existingNode = (SpecialSequenceNode) childAt;
				SpecialSequenceNode newNode = (SpecialSequenceNode) newChild;
				isSameType = existingNode.getType().equals(newNode.getType());							
			}	
			else {
				isSameType = true;
			}
		}
		return isSameType;
	}	

	@Override
	public void remove(int childIndex) {
		TreeNode nodeToRemove = getChildAt(childIndex);
		// Compared by reference, so only the tracked child clears its field.
		if (nodeToRemove == beforeStartSequence) {
			beforeStartSequence = null;
		}
		else if (nodeToRemove == afterEndSequence) {
			afterEndSequence = null;
		}
		super.remove(childIndex);
	}
	
	@Override
	public boolean isUndefined() {
		// An undefined expression makes the node undefined whatever the superclass reports.
		if (expr.isUndefined()) {
			return true;
		}
		else {
			return super.isUndefined();
		}
	}
	
	/**
	 * To string method for the Stacked node.
	 */
	@Override
	public String toString() {
		if (stackType == Type.UNDEFINED) {
			return LanguagePack.getCommandNamesResource().Seek();
		}
		else if (stackType == Type.STACK) {
			return LanguagePack.getCommandNamesResource().Stack();
		}
		else {
			return LanguagePack.getCommandNamesResource().Destack();
		}
	}
	
	@Override
	public Class<? extends CommandPanel<StackNode>> getCardClass() {
		// Both defined types share SeekCard; only an undefined type opens NewSeekCard.
		if (stackType == Type.UNDEFINED) {
			return NewSeekCard.class;
		}
		else if (stackType == Type.STACK) {
			return SeekCard.class;
		}
		else {
			return SeekCard.class;
		}
	}
	
	/**
	 * 
	 * Denotes whether this stacked node is a stack or a destack
	 * 
	 *
	 */
	public enum Type {
		UNDEFINED, STACK, DESTACK
	}
	
	@Override
	protected void getInternalProgramEntities(Collection<Object> code) {
		// Collects the expression's entities and the pose variable before the superclass's, so
		// substitution can reach them.
		if (expr != null) {
			expr.getExpression().getProgramEntities(code);
		}
		if (foundPoseVariable != null)
			code.add(foundPoseVariable);
		super.getInternalProgramEntities(code);
	}
	@Override
	protected boolean doSubstituteReference(Object original, Object substitute) {
		boolean result = false;
		// The pose variable is replaced only by another ProgramVariable; the expression and
		// superclass are asked as well, and the result is true if any of them substituted.
		if (original == foundPoseVariable) {
			if (substitute instanceof ProgramVariable) {
				foundPoseVariable = (ProgramVariable) substitute;
				result = true;
			}
		}
		result |= (expr == null) ? false : expr.getExpression()
				.substituteReference(original, substitute);
		result |= super.doSubstituteReference(original, substitute);
		return result;
	}

	
	@Override
	protected boolean canChildrenStartFromSelection() {
		return false;
	}
}
