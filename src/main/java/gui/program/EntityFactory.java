/*
 * Declares the factory through which the program creates its nodes, variables and whole program
 * templates. Besides plain creators it offers overloads taking a unique name, a generic creator
 * for IMMI nodes, a suppress/unpack pair, and two operations that change a pattern or stack node's
 * type together with its nodes. It also exposes the naming service that implementations provide.
 */
package gui.program;

import com.ur.polyscope.immi.node.CorePullersInNode;
import com.ur.polyscope.immi.node.CorePullersOutNode;
import com.ur.polyscope.immi.node.EjectorBackNode;
import com.ur.polyscope.immi.node.EjectorForwardNode;
import com.ur.polyscope.immi.node.FreeToMouldNode;
import com.ur.polyscope.immi.node.ImmiNode;
import com.ur.polyscope.immi.node.StartupCheckNode;
import com.ur.polyscope.immi.node.WaitForItemNode;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.ProgramVariable;

import gui.program.direction.MoveDirectionNode;
import gui.program.position.WaypointNode;
import gui.program.services.GeomFeatureVariable;
import gui.program.setnode.SetNode;
import gui.program.until.UntilNode;

import java.util.List;

public interface EntityFactory
{
	gui.program.ThreadNode createThreadNode();
	gui.program.SubProgramNode createSubProgramNode();
	ProgramVariable createVariable();
	ProgramVariable createLoopVariable();
	ProgramVariable createCountVariable();
	ProgramVariable createPoseVariable();
	ProgramVariable createTimerVariable();
	/**
	 * The overloads taking uniqueName receive the name from the caller instead of having the
	 * factory choose one.
	 */
	ProgramVariable createTimerVariable(String uniqueName);
	ProgramVariable createVariable(String uniqueName);
	GeomFeatureVariable createGeomFeatureVariable(String uniqueName);
	InstallationVariable createInstallationVariable(String uniqueName, String pathToYAMLFile);
    WaypointNode createWaypointNode();
	UntilNode createUntilNode();
    SetNode createSetNode();
    gui.program.AssignmentNode createAssignmentNode();
    gui.program.TimerNode createTimerNode();
    gui.program.CallSubProgramNode createCallSubProgramNode();
    gui.program.CommentNode createCommentNode();
    gui.program.EventNode createEventNode();
    gui.program.FolderNode createFolderNode();
    gui.program.ForceNode createForceNode();
    gui.program.HaltNode createHaltNode();
    gui.program.IfNode createIfNode();
    /**
     * If, else-if and else nodes all share the IfNode type and differ only in the creator used.
     */
    gui.program.IfNode createElseIfNode();
    gui.program.IfNode createElseNode();
    gui.program.InitVariablesNode createInitVariablesNode(gui.program.ProgramRootNode program);
    gui.program.MainProgram createMainProgram();
    gui.program.MoveNode createMoveNode();
    /**
     * This overload receives the child node to use for the new move node.
     */
    gui.program.MoveNode createMoveNode(gui.program.MoveChildNode childNode);
    gui.program.PlaceholderNode createPlaceholderNode();
    gui.program.PopupNode createPopupNode();
    gui.program.ProgramRootNode createProgramRootNode();
    gui.program.ScriptNode createScriptNode();
    gui.program.StackNode createStackNode();
    gui.program.SwitchNode createSwitch();
    /**
     * Cases are created by index, while the default case has its own creator.
     */
    gui.program.CaseNode createCase(int index);
    gui.program.CaseNode createDefaultCase();
    gui.program.WaitNode createWaitNode();
    gui.program.LoopNode createLoopNode();
    gui.program.SuppressedNode createSuppressedNode(AbstractProgramNode node);
    /**
     * This is the counterpart of createSuppressedNode and returns the nodes that a suppressed node
     * holds as a list.
     */
    List<AbstractProgramNode> unpackSuppressedNode(SuppressedNode node);
    gui.program.DirectionNode createDirectionNode();
    MoveDirectionNode createMoveDirectionNode();
    gui.program.PalletNode createPalletNode();
    gui.program.PatternNode createPatternNode();
    gui.program.AnchoredSequenceNode createAnchoredSequenceNode();
    /**
     * Each template creator returns a complete ProgramRootNode instead of a single node.
     */
    gui.program.ProgramRootNode getEmptyProgramTemplate();
    gui.program.ProgramRootNode getPickAndPlaceTemplate();
    gui.program.ProgramRootNode getImmiTemplate();
    StartupCheckNode createStartupCheckNode();
	WaitForItemNode createWaitForItemNode();
	EjectorForwardNode createEjectorForwardNode();
	EjectorBackNode createEjectorBackNode();
	FreeToMouldNode createFreeToMouldNode();
	CorePullersInNode createCorePullersInNode();
	CorePullersOutNode createCorePullersOutNode();
	
	<X extends ImmiNode> X createImmiNode(Class<X> nodeType);
	
    gui.program.SpecialSequenceNode createSpecialSequenceNode();
    gui.program.SpecialSequenceNode createBeforeStartNode();
    gui.program.SpecialSequenceNode createBeforePointNode();
    gui.program.SpecialSequenceNode createAfterEndNode();
    gui.program.CircleMoveNode createCircleMoveNode();
    /**
     * A separate creator exists for an empty circle move node, alongside createCircleMoveNode.
     */
    gui.program.CircleMoveNode createEmptyCircleMoveNode();
    
    /**
     * The new dimensionality or type is set together with adjusting the nodes, through a single
     * call.
     */
    void setDimensionalityAndAdjustNodes(PatternNode patternNode, PatternNode.Type dimensionality);
    void setTypeAndAdjustNodes(StackNode stackNode, StackNode.Type type);
    
    /**
     * The naming service is exposed so callers can obtain unique names, as DirectionNode does for
     * its cloned variables.
     */
    NamingService getNamingService();
}
