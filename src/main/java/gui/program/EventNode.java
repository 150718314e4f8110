/*
 * Models a top-level event node: it holds one Expression and runs its child nodes inside a script
 * block. The expression is edited through getExpression and setExpression, labels the node through
 * toString, and decides isUndefined. It also supplies the program entities the node refers to and
 * handles reference substitution. Cloning gives the copy its own Expression so that edits to the
 * copy stay separate from the original. Script output is the inherited begin and end code wrapped
 * around the children.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

import gui.commandpanels.EventCard;
import gui.tools.LanguagePack;

import java.util.Collection;

import javax.inject.Inject;

public class EventNode extends AbstractProgramNode implements ExpressionNodeProperty, CommandPanelProvider{
	
	/**
	 * Created in the constructor. getExpression recreates it if it is null, and clone replaces it
	 * with a cloned instance.
	 */
	private Expression expression;

	@Inject
	EventNode() {
		super(new ProgramNodeTypeImpl(true, true));
		this.setNodeTypeName(LanguagePack.getCommandNamesResource().Event());
		expression = new Expression();
	}
	
	@Override
	public boolean isOfSort(ProgramNodeSort sort) {
		// Only TOP_LEVEL answers true, so the node is never reported as any other sort.
		switch (sort) {
		case TOP_LEVEL:
			return true;
		default:
			return false;
		}
	}

	public String getExpressionText() {
		return expression.getText();
	}
	
	public String generateExpressionScriptCode(){
		return expression.getScriptCodeText();
	}
	
	@Override
	public ExpressionBranchNode getExpression() {
		// Recreating a missing expression lets callers always get a branch node, even when none
		// was set.
		if(expression == null){
			expression = new Expression();
		}
		return expression.getExpression();
	}

	@Override
	@ProgramEntitiesChange
	@ProgramNodeChange
	public void setExpression(ExpressionBranchNode expression){
		// setExpression compares the current branch with the new one through EqualsUtil. It calls
		// textHasChanged only on a real change, so setting an equal expression sends no update.
		if(!EqualsUtil.equals(this.expression.getExpression(), expression)){
			this.expression.setExpression(expression);
			textHasChanged();
		}
	}
	
	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		// The children are written between scriptBegin and scriptEnd. The expression's script text
		// is not written here; it is available through generateExpressionScriptCode.
		scriptBegin(writer);
		writer.writeChildren(children);
		scriptEnd(writer);
		return writer;
	}

	@Override
	public EventNode clone() {
		// super.clone is followed by expression.clone(), so the copy does not hold the original's
		// Expression reference.
		EventNode newNode = (EventNode) super.clone();
		if (expression != null) {
			newNode.expression = expression.clone();
		}
		return newNode;
	}
	
	@Override
	public boolean isUndefined() {
		// The checks run in order: missing expression, empty text, then the branch's own
		// isUndefined. Only when all three pass does the inherited check decide. For example, text
		// "" makes the node undefined whatever its children are.
		if(getExpression()==null || getExpressionText().isEmpty() || getExpression().isUndefined()){
			return true;
		}
		return super.isUndefined();
	}
	
	@Override
	public Class<? extends CommandPanel<EventNode>> getCardClass() {
		return EventCard.class;
	}
	
	@Override
	protected void getInternalProgramEntities(Collection<Object> entities) {
		if(expression!=null){
			// Entities referenced from the expression are added before the inherited ones. With no
			// expression, only the inherited entities are collected.
			expression.getExpression().getProgramEntities(entities);
		}
		super.getInternalProgramEntities(entities);
	}
	
	protected boolean doSubstituteReference(Object oldReference, Object newReference){
		// A null expression yields false. Otherwise the result is whatever the branch node reports
		// for the substitution.
		return expression==null?false:expression.getExpression().substituteReference(oldReference, newReference);
	}
	
	@Override
	public String toString() {
		return LanguagePack.getCommandNamesResource().eventExpression(this.getExpressionText());
	}
	
	@Override
	public boolean canStartFromSelection(){
		// Event nodes, and their children through canChildrenStartFromSelection, cannot be chosen
		// as a run start point. Pausing on the node is also refused.
		return false;
	}
	
	@Override
	protected boolean canChildrenStartFromSelection(){
		return false;
	}
	
	@Override
	public boolean canPauseOnNode() {
		return false;
	}
}
