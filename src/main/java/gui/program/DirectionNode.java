/*
 * Defines a program node for a linear move along a direction that runs from its first child
 * waypoint (START) to its second (END). The move stops at a maximum distance, at a boolean
 * expression, or both. The node holds a program variable, an expression and two stop flags, and
 * these feed the undefined check, cloning, entity collection and reference substitution. Execution
 * always visits the first two children in order and then hands control back to the parent. The max
 * distance can be left negative so that it is derived from the two waypoints.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.util.logging.Log;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.program.CommandPanel;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;

import gui.commandpanels.wizards.DirectionCard;
import gui.program.position.WaypointNode;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.inject.Inject;
import javax.vecmath.Point3d;

@SuppressWarnings({"unchecked"})
public class DirectionNode extends MotionDefiningNode implements WizardNode, ExpressionNodeProperty
{
	private static final long serialVersionUID = 2328215L;
	// Passed to the superclass as the starting Cartesian speed, and set again by resetToDefaults.
	private static final double DEFAULT_CARTESIAN_SPEED = 0.01;
	 
	private ProgramVariable variable;
	
	private Expression expr = new Expression();
	// A negative value means no explicit distance was set, and getMaxDistance then derives one
	// from the two waypoints.
	private double maxDistance = -0.5;
	private boolean stopAtDistance = false;
	private boolean stopAtExpression = false;
	private NamingService namingService;

	@Inject
	public DirectionNode(ProgramReferenceService programReferenceService, JointConfigurationSettings jointConfigurationSettings, NamingService namingService, ToolConfigurationSettings toolConfigurationSettings) {
		super(programReferenceService, jointConfigurationSettings, MotionType.LINEAR_MOVE, toolConfigurationSettings, DEFAULT_CARTESIAN_SPEED);
		this.namingService = namingService;
		setNodeTypeName( LanguagePack.getCommandNamesResource().Direction() );
	}
	
	public ProgramVariable getVariable()
	{
		return variable;
	}
	
	@ProgramNodeChange
	@ProgramEntitiesChange
	public void setVariable(ProgramVariable pv) {
		variable = pv;
	}
	
	@Override
	public boolean canPauseOnNode() {
		return false;
	}
	
	@Override
	protected boolean canChildrenPauseOnNode() {
		return false;
	}
	
	// Setting both values as one compound change means an undo reverts the distance and the stop
	// flag together.
	@CompoundProgramChange
	public void setMaxDistanceAndStopAtDistance(double maxDistance) {
		setMaxDistance(maxDistance);
		setStopAtDistance(true);
	}
	
	@CompoundProgramChange
	public void setExpressionAndStopAtExpression(ExpressionBranchNode expression) {
		setExpression(expression);
		setStopAtExpression(true);
	}
	
	@Override
	@CompoundProgramChange
	public void resetToDefaults()
	{
		setCartesianSpeed(DEFAULT_CARTESIAN_SPEED);
		setCartesianAcceleration(toolConfigurationSettings.getAToolDefault());
	}
	
	public boolean isStopAtDistance()
	{
		return stopAtDistance;
	}
	
	@ProgramNodeChange
	public void setStopAtDistance(boolean stopAtDistance) {
		// textHasChanged is only called when the flag actually flips, so setting the same value
		// twice triggers no refresh.
		if (this.stopAtDistance != stopAtDistance) {
			this.stopAtDistance = stopAtDistance;
			textHasChanged();
		}
	}
	
	public boolean isStopAtExpression()
	{
		return stopAtExpression;
	}
	
	@ProgramNodeChange
	public void setStopAtExpression(boolean stopAtExpression) {
		if (this.stopAtExpression != stopAtExpression) {
			this.stopAtExpression = stopAtExpression;
			textHasChanged();
		}
	}
	
	public double getMaxDistance()
	{
		// For example, with the default of -0.5 and waypoints at (0,0,0) and (0.1,0,0), this
		// returns 0.1. If either waypoint is undefined, or both coincide, the distance is 0.0 and
		// the fallback 0.5 is returned.
		if( maxDistance < 0.0 ) { // negative => use distance between points
			double dist = getDistanceBetweenPoints();
			return ( dist == 0.0 ) ? 0.5 : dist;
		}
		else
			return maxDistance;
	}
	
	@ProgramNodeChange
	public void setMaxDistance(double maxDistance) {
		if (this.maxDistance != maxDistance) {
			this.maxDistance = maxDistance;
		}
	}

	@Override
	public ExpressionBranchNode getExpression()
	{
		return expr.getExpression();
	}
	
	public String getExpressionScriptCode()
	{
		return expr.getScriptCodeText();
	}
	
	@Override
	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setExpression(ExpressionBranchNode e) {
		// EqualsUtil.equals decides whether the expression differs, and the stored expression is
		// replaced only when it does.
		if (!EqualsUtil.equals(expr.getExpression(), e)) {
			expr.setExpression(e);
		}
	}

	public double getDistanceBetweenPoints() {
		Point3d pfrom = getFromPosition();
		Point3d pto = getToPosition();
		
		// This returns 0.0 when either endpoint is unavailable, which getMaxDistance treats the
		// same as coincident points.
		return (pfrom != null && pto != null) ? pfrom.distance(pto) : 0.0;
	}

	
	public DirectionNode clone() {
		// The superclass clone is followed by replacing expr and variable with their own clone()
		// results. The cloned variable then gets a fresh unique name so it does not clash with the
		// original's variable.
		DirectionNode newNode = (DirectionNode)super.clone();
		newNode.expr = expr.clone();
		newNode.variable = variable.clone();
		newNode.variable.initialSetName(createUniqueVariableName());

		return newNode;
	}

	private String createUniqueVariableName() {
		// The naming service makes the name unique among Variable entities, starting from the
		// language pack's base name.
		return namingService.makeUniqueName(Variable.class, LanguagePack.getCommandNamesResource().varInterpolate());
	}
	
	/*
	 * We're undefined if:
	 * 1) we don't have a variable, or no stop criterion (distance or expression) is set,
	 *    or the expression stop criterion has an empty expression,
	 * 2) we have less than 2 children, or 
	 * 3) any of our children are undefined
	 */
	@Override
	public boolean isUndefined() {
		// Fail-safe in case the variable is somehow null
		if(variable == null) {
			// The error is only logged when the node is attached to a program root, while a
			// detached node returns undefined silently.
			if(ProgramRootNode.get(this) != null) {
				Log.error("Should not be possible to have a null variable");
			}
			return true;
		}
		
		if(!stopAtDistance && !stopAtExpression) {
			return true;
		} else if(stopAtExpression && expr.toString().length() < 1) {
			return true;
		}

		// Need at least 2 children (START & END)
		if(getChildCount() < 2) {
			return true;
		}
		
		if(children == null) {
			return false;
		}
		
		Iterator i = children.iterator();
		while(i.hasNext()) {
			Object o = i.next();
			// Only AbstractProgramNode children are checked, and a single undefined child makes
			// the whole node undefined.
			if(o instanceof AbstractProgramNode) {
				AbstractProgramNode child = (AbstractProgramNode) o;
				if(child.isUndefined()) {
					return true;
				}
			}
		}
		
		// We're not undefined if we get to here
		return false;
	}
	
	public Point3d getFromPosition() {
		try {
			// Any failure, such as having no children or a first child that is not a WaypointNode,
			// yields null, as does an undefined waypoint.
			WaypointNode wn = (WaypointNode)this.getFirstChild();
			return (wn.isDefined()) ? wn.getToolPosition() : null;
		}
		catch( Exception ex ) { return null; }
	}
	
	public Point3d getToPosition() {
		try {
			// This mirrors getFromPosition but reads the second child, which is END.
			WaypointNode wn = (WaypointNode)this.getChildAt(1);
			return (wn.isDefined()) ? wn.getToolPosition() : null;
		}
		catch( Exception ex ) { return null; }
	}
	
	public Point3d getDirectionVector() {
		Point3d from = getFromPosition();
		Point3d toPosition = getToPosition();
		if( from == null || toPosition == null ) return null;
		// The END point is copied so that sub does not alter the waypoint's own position. For
		// example, from (1,0,0) to (1,2,0) gives (0,2,0).
		Point3d to = new Point3d(toPosition);
		to.sub(from);
		
		return to;
	}
	
	@Override
	public LinkedHashSet<AbstractProgramNode> computeNextExecutionNodes()
	{
		LinkedHashSet<AbstractProgramNode> ret = new LinkedHashSet<AbstractProgramNode>();
		// The LinkedHashSet keeps insertion order, so START runs before END. This reads children 0
		// and 1 directly, which relies on the two-child rule that isUndefined enforces.
		ret.add((AbstractProgramNode) children.get(0)); // START
		ret.add((AbstractProgramNode) children.get(1)); // END
		return ret;
	}
	
	@Override
	public LinkedHashSet<AbstractProgramNode> computeNodeToExecuteAfterCompletingThisChild(AbstractProgramNode child)
	{
		// Whichever child finishes, the parent is asked what follows this whole node, so execution
		// leaves after the children instead of moving on to a sibling.
		return ((AbstractProgramNode)getParent()).computeNodeToExecuteAfterCompletingThisChild(this);
	}
	
	@Override
    public Class<? extends CommandPanel<DirectionNode>> getCardClass() {
    	return DirectionCard.class;
    }

	public String toString()
	{
		return LanguagePack.getCommandNamesResource().Direction();
	}

	@Override
	protected void getInternalProgramEntities(Collection<Object> col) {
		// The expression's entities are collected first, then the variable, then those of the
		// superclass.
		if (expr != null) {
			expr.getExpression().getProgramEntities(col);
		}
		col.add(variable);
		
		// Also collect the entities of MotionDefiningNode
		super.getInternalProgramEntities(col);
	}

	@Override
	protected boolean doSubstituteReference(Object toBeReplaced, Object replaceWith) {
		boolean result = false;
		// The match is by identity, and the variable is only swapped for a ProgramVariable. The
		// results of the variable, the expression and the superclass are OR-ed, so the method
		// reports true if any of them replaced something.
		if (variable == toBeReplaced && replaceWith instanceof ProgramVariable) {
			variable = (ProgramVariable) replaceWith;
			result = true;
		}
		if (expr != null) {
			result |= expr.getExpression().substituteReference(toBeReplaced, replaceWith);
		}
		
		// Also substitute in MotionDefiningNode
		result |= super.doSubstituteReference(toBeReplaced, replaceWith);
		return result;
	}

}
