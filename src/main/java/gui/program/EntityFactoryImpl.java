/*
 * Builds program nodes, variables and whole program templates, getting most nodes from the
 * injector through build. Each new waypoint, variable and thread gets a name that the naming
 * service makes unique. Subclasses supply only the concrete waypoint, through
 * doCreateWaypointNode, and both waypoint paths here call it with a name that is already unique.
 * Nodes made outside a program are filled by adding children to them directly. The templates and
 * the stack adjust method insert through the program's tree model, and the pattern adjust method
 * does so when the pattern has one. The two adjust methods also reshape an existing node's
 * children to match a new type.
 */
package gui.program;

import com.ur.i18n.CommandNamesResource;
import com.ur.injection.Builder;
import com.ur.polyscope.immi.node.CorePullersInNode;
import com.ur.polyscope.immi.node.CorePullersOutNode;
import com.ur.polyscope.immi.node.EjectorBackNode;
import com.ur.polyscope.immi.node.EjectorForwardNode;
import com.ur.polyscope.immi.node.FreeToMouldNode;
import com.ur.polyscope.immi.node.ImmiNode;
import com.ur.polyscope.immi.node.StartupCheckNode;
import com.ur.polyscope.immi.node.WaitForItemNode;
import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramModel;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.IgnoreProgramChanges;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.domain.program.expression.ExpressionTokenNode;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;

import gui.program.SpecialSequenceNode.SpecialSequenceType;
import gui.program.direction.MoveDirectionNode;
import gui.program.position.WaypointNode;
import gui.program.services.GeomFeatureVariable;
import gui.program.services.ProgramReferenceService;
import gui.program.services.VarNamingStrategy;
import gui.program.setnode.SetNode;
import gui.program.until.UntilNode;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes every program node, variable and program template through the injector, with unique
 * names; the generation's subclass decides the kind of waypoint.
 */
public abstract class EntityFactoryImpl implements EntityFactory {
	protected final NamingService namingService;
	private final Builder builder;

	protected EntityFactoryImpl(NamingService namingService, Builder builder) {
		this.namingService = namingService;
		this.builder = builder;
	}

	/**
	 * Nodes made here without new come from the injector, so an injected constructor runs, as with
	 * CommentNode setting its type name.
	 */
	protected <T> T build(Class<T> type) {
		return builder.get(type);
	}

	/**
	 * Both callers here pass a name the naming service has already made unique; the subclass picks
	 * the concrete waypoint type.
	 */
	protected abstract WaypointNode doCreateWaypointNode(String name);

	private static CommandNamesResource names() {
		return LanguagePack.getCommandNamesResource();
	}

	public ThreadNode createThreadNode() {
		ThreadNode node = build(ThreadNode.class);
		// The base is the translated thread name plus _1, which the naming service checks against
		// existing ThreadNode names.
		node.setName(namingService.makeUniqueName(ThreadNode.class, names().Thread() + "_1"));
		return node;
	}

	public SubProgramNode createSubProgramNode() {
		return build(SubProgramNode.class);
	}

	public ProgramVariable createVariable() {
		return createVariable(names().var());
	}

	public ProgramVariable createLoopVariable() {
		// The translated loop name is lower-cased to serve as the base of the variable name.
		return createVariable(names().Loop().toLowerCase());
	}

	/**
	 * A pallet's item counter, 0 before the program counts its first item.
	 */
	public ProgramVariable createCountVariable() {
		return startingAt(createVariable(names().varCnt()), "0");
	}

	/**
	 * Gives the variable the value it has when the program starts, so the program's preamble
	 * declares it.
	 */
	private static ProgramVariable startingAt(ProgramVariable variable, String value) {
		// The expression holds a single token at position 0, the given text; for the count
		// variable that text is 0.
		ExpressionBranchNode expression = new ExpressionBranchNode();
		expression.insertElementAt(new ExpressionTokenNode(value), 0);
		variable.setInitExpressionNode(expression);
		return variable;
	}

	public ProgramVariable createPoseVariable() {
		return createVariable(names().varPose());
	}

	public ProgramVariable createTimerVariable() {
		// The name is made unique among variables here, because the overload below takes its name
		// as it is.
		return createTimerVariable(namingService.makeUniqueName(Variable.class, names().timerVariableName()));
	}

	public ProgramVariable createTimerVariable(String uniqueName) {
		ProgramVariable variable = new ProgramVariable(uniqueName);
		// The timer flag is stored as the text true in the variable's properties.
		variable.setProperty(ProgramVariable.PROPERTY_TIMER_VARIABLE, "true");
		return variable;
	}

	public ProgramVariable createVariable(String uniqueName) {
		// The given name is only a base, which the naming service checks against existing variable
		// names.
		return new ProgramVariable(namingService.makeUniqueName(Variable.class, uniqueName));
	}

	public GeomFeatureVariable createGeomFeatureVariable(String uniqueName) {
		// Unlike createVariable, this uses the name as given; the variable's services are fetched
		// from the injector on each call.
		return new GeomFeatureVariable(uniqueName, namingService, build(ProgramReferenceService.class),
				build(VarNamingStrategy.class), build(UnderwayInstallationProvider.class));
	}

	public InstallationVariable createInstallationVariable(String uniqueName, String pathToYAMLFile) {
		return new InstallationVariable(uniqueName, pathToYAMLFile);
	}

	@IgnoreProgramChanges
	public WaypointNode createWaypointNode() {
		// Starting from the waypoint default name, the name is made unique against other
		// WaypointNode names.
		return doCreateWaypointNode(namingService.makeUniqueName(WaypointNode.class, WaypointNode.DEFAULT_NAME));
	}

	public UntilNode createUntilNode() {
		return build(UntilNode.class);
	}

	public SetNode createSetNode() {
		return build(SetNode.class);
	}

	public AssignmentNode createAssignmentNode() {
		return build(AssignmentNode.class);
	}

	public TimerNode createTimerNode() {
		TimerNode node = build(TimerNode.class);
		// Each timer node gets a fresh timer variable with its own unique name, so timers made
		// here do not share a variable.
		node.setVariable(createTimerVariable());
		return node;
	}

	public CallSubProgramNode createCallSubProgramNode() {
		return build(CallSubProgramNode.class);
	}

	public CommentNode createCommentNode() {
		return build(CommentNode.class);
	}

	public EventNode createEventNode() {
		return build(EventNode.class);
	}

	public FolderNode createFolderNode() {
		return build(FolderNode.class);
	}

	public ForceNode createForceNode() {
		return build(ForceNode.class);
	}

	public HaltNode createHaltNode() {
		return build(HaltNode.class);
	}

	public IfNode createIfNode() {
		return createIfNode(IfNode.Type.IF);
	}

	public IfNode createElseIfNode() {
		return createIfNode(IfNode.Type.ELSE_IF);
	}

	public IfNode createElseNode() {
		return createIfNode(IfNode.Type.ELSE);
	}

	private IfNode createIfNode(IfNode.Type type) {
		IfNode node = build(IfNode.class);
		// The type is set after build, so an else-if or else replaces the translated if name that
		// the constructor gave.
		node.setType(type);
		return node;
	}

	public InitVariablesNode createInitVariablesNode(ProgramRootNode program) {
		return build(InitVariablesNode.class);
	}

	public MainProgram createMainProgram() {
		return build(MainProgram.class);
	}

	/**
	 * A move with one new waypoint.
	 */
	public MoveNode createMoveNode() {
		return createMoveNode(createWaypointNode());
	}

	public MoveNode createMoveNode(MoveChildNode childNode) {
		MoveNode node = build(MoveNode.class);
		// The child is added directly rather than through a tree model, since the newly built move
		// is in no program.
		node.add(childNode);
		return node;
	}

	public PlaceholderNode createPlaceholderNode() {
		return build(PlaceholderNode.class);
	}

	public PopupNode createPopupNode() {
		return build(PopupNode.class);
	}

	public ProgramRootNode createProgramRootNode() {
		return build(ProgramRootNode.class);
	}

	public ScriptNode createScriptNode() {
		return build(ScriptNode.class);
	}

	public StackNode createStackNode() {
		return build(StackNode.class);
	}

	public SwitchNode createSwitch() {
		SwitchNode node = build(SwitchNode.class);
		// A new switch starts with one case whose value is 1.
		node.add(createCase(1));
		return node;
	}

	public CaseNode createCase(int index) {
		CaseNode node = build(CaseNode.class);
		node.setCaseValue(index);
		return node;
	}

	public CaseNode createDefaultCase() {
		CaseNode node = build(CaseNode.class);
		node.setDefaultNode(true);
		return node;
	}

	public WaitNode createWaitNode() {
		return build(WaitNode.class);
	}

	public LoopNode createLoopNode() {
		return build(LoopNode.class);
	}

	public SuppressedNode createSuppressedNode(AbstractProgramNode node) {
		return new SuppressedNode(node);
	}

	public List<AbstractProgramNode> unpackSuppressedNode(SuppressedNode node) {
		List<AbstractProgramNode> nodes = new ArrayList<AbstractProgramNode>();
		// The list holds exactly one node, the wrapped one.
		nodes.add(node.getSuppressedNode());
		return nodes;
	}

	/**
	 * A direction with its interpolation variable and its start and end waypoints.
	 */
	public DirectionNode createDirectionNode() {
		DirectionNode node = build(DirectionNode.class);
		// A stack's search reads its direction's variable as 0.0 before its first item.
		node.setVariable(startingAt(createVariable(names().varInterpolate()), "0.0"));
		addWaypoints(node, 2);
		return node;
	}

	/**
	 * Adds new waypoints whose names neither the program nor the waypoints added before hold.
	 */
	private void addWaypoints(AbstractProgramNode node, int count) {
		for (int i = 0; i < count; i++) {
			// The subtree's entities are collected anew on each pass, so with a count of 2 the
			// second name is also checked against the first waypoint just added to the node.
			node.add(doCreateWaypointNode(namingService.makeUniqueName(WaypointNode.class, WaypointNode.DEFAULT_NAME,
					node.getProgramEntitiesInSubtree(new NamedEntityCollection()))));
		}
	}

	public MoveDirectionNode createMoveDirectionNode() {
		return build(MoveDirectionNode.class);
	}

	/**
	 * A pallet holds its pattern, with the corners a line needs, and the sequence that runs at each
	 * item.
	 */
	public PalletNode createPalletNode() {
		PalletNode node = build(PalletNode.class);
		PatternNode pattern = createPatternNode();
		// The new pattern has no tree model yet, so the LINE corners go straight into it through
		// addWaypoints.
		setDimensionalityAndAdjustNodes(pattern, PatternNode.Type.LINE);
		node.add(pattern);
		AnchoredSequenceNode sequence = createAnchoredSequenceNode();
		// The sequence starts out holding only a placeholder.
		sequence.add(createPlaceholderNode());
		node.add(sequence);
		return node;
	}

	public PatternNode createPatternNode() {
		return build(PatternNode.class);
	}

	public AnchoredSequenceNode createAnchoredSequenceNode() {
		return build(AnchoredSequenceNode.class);
	}

	public ProgramRootNode getEmptyProgramTemplate() {
		// The empty template is a fresh root with nothing added to it.
		return createProgramRootNode();
	}

	/**
	 * A move to a start waypoint, then a pick and a place sequence of two waypoints each. Nodes go
	 * into the program one at a time, so each new waypoint gets a name the ones before don't hold.
	 */
	@IgnoreProgramChanges
	public ProgramRootNode getPickAndPlaceTemplate() {
		ProgramRootNode program = createProgramRootNode();
		MainProgram main = program.getMainProgram();
		// One waypoint here and two in each sequence give five waypoints in the template.
		addMove(program, main, 1);
		addSequence(program, main, names().PickSequence());
		addSequence(program, main, names().PlaceSequence());
		return program;
	}

	private void addSequence(ProgramRootNode program, AbstractProgramNode parent, String name) {
		FolderNode folder = createFolderNode();
		folder.setName(name);
		// The folder goes into the tree before its move, so the move and its waypoints are
		// inserted under a node already in the program.
		add(program, folder, parent);
		addMove(program, folder, 2);
	}

	private MoveNode addMove(ProgramRootNode program, AbstractProgramNode parent, int waypoints) {
		// This is built empty rather than by createMoveNode, so every waypoint, the first
		// included, goes in through the tree model in the loop below.
		MoveNode move = build(MoveNode.class);
		add(program, move, parent);
		for (int i = 0; i < waypoints; i++) {
			add(program, createWaypointNode(), move);
		}
		return move;
	}

	/**
	 * The moulding machine's cycle: a start-up check, then forever: wait for an item, core
	 * pullers out, ejector forward, move to the item, ejector back, core pullers in, free the mould.
	 */
	@IgnoreProgramChanges
	public ProgramRootNode getImmiTemplate() {
		ProgramRootNode program = createProgramRootNode();
		MainProgram main = program.getMainProgram();
		add(program, createStartupCheckNode(), main);
		LoopNode loop = createLoopNode();
		// The loop keeps LoopNode's default ALWAYS type, so the cycle after the start-up check
		// repeats without end.
		add(program, loop, main);
		add(program, createWaitForItemNode(), loop);
		add(program, createCorePullersOutNode(), loop);
		add(program, createEjectorForwardNode(), loop);
		addMove(program, loop, 1);
		add(program, createEjectorBackNode(), loop);
		add(program, createCorePullersInNode(), loop);
		add(program, createFreeToMouldNode(), loop);
		return program;
	}

	private void add(ProgramRootNode program, AbstractProgramNode node, AbstractProgramNode parent) {
		// Appends the node as the last child of parent through the program's tree model. Using the
		// child count as the index makes the order of the calls the order of the children.
		program.getProgramTreeModel().insertNodeInto(node, parent, parent.getChildCount());
	}

	public StartupCheckNode createStartupCheckNode() {
		return createImmiNode(StartupCheckNode.class);
	}

	public WaitForItemNode createWaitForItemNode() {
		return createImmiNode(WaitForItemNode.class);
	}

	public EjectorForwardNode createEjectorForwardNode() {
		return createImmiNode(EjectorForwardNode.class);
	}

	public EjectorBackNode createEjectorBackNode() {
		return createImmiNode(EjectorBackNode.class);
	}

	public FreeToMouldNode createFreeToMouldNode() {
		return createImmiNode(FreeToMouldNode.class);
	}

	public CorePullersInNode createCorePullersInNode() {
		return createImmiNode(CorePullersInNode.class);
	}

	public CorePullersOutNode createCorePullersOutNode() {
		return createImmiNode(CorePullersOutNode.class);
	}

	public <X extends ImmiNode> X createImmiNode(Class<X> nodeType) {
		// Machine nodes come from the injector, like most other nodes here.
		return build(nodeType);
	}

	public SpecialSequenceNode createSpecialSequenceNode() {
		// A special sequence made without a type is a before-start sequence.
		return createBeforeStartNode();
	}

	public SpecialSequenceNode createBeforeStartNode() {
		// These sequence nodes are made with new, not through the injector.
		return new SpecialSequenceNode(SpecialSequenceType.BEFORE_START);
	}

	public SpecialSequenceNode createBeforePointNode() {
		return new SpecialSequenceNode(SpecialSequenceType.BEFORE_POINT);
	}

	public SpecialSequenceNode createAfterEndNode() {
		return new SpecialSequenceNode(SpecialSequenceType.AFTER_END);
	}

	/**
	 * A circle move with its via and end waypoints.
	 */
	public CircleMoveNode createCircleMoveNode() {
		CircleMoveNode node = createEmptyCircleMoveNode();
		addWaypoints(node, 2);
		return node;
	}

	public CircleMoveNode createEmptyCircleMoveNode() {
		return build(CircleMoveNode.class);
	}

	/**
	 * Gives the pattern the corner waypoints its new shape needs, keeping the ones it has. In a
	 * program they come and go through its tree model, so the tree and undo follow.
	 */
	public void setDimensionalityAndAdjustNodes(PatternNode patternNode, PatternNode.Type dimensionality) {
		// The type is set first, so the corner counts read below are those of the new type.
		patternNode.setType(dimensionality);
		ProgramModel model = patternNode.getProgramTreeModel();
		// Outside a program, the missing corners are added in one call and named against the
		// pattern's own subtree.
		if (model == null && patternNode.getChildCount() < dimensionality.getCornerCount()) {
			addWaypoints(patternNode, dimensionality.getCornerCount() - patternNode.getChildCount());
		}
		// Inside a program, each corner is inserted through the model; each insert raises the
		// child count by one until it reaches the corner count.
		while (model != null && patternNode.getChildCount() < dimensionality.getCornerCount()) {
			model.insertNodeInto(createWaypointNode(), patternNode, patternNode.getChildCount());
		}
		// A type with zero corners leaves the children alone. Otherwise extra children go from the
		// end: a pattern with 4 children set to a 2-corner type loses its last two and keeps the
		// first two.
		while (dimensionality.getCornerCount() > 0 && patternNode.getChildCount() > dimensionality.getCornerCount()) {
			if (model == null) {
				patternNode.remove(patternNode.getChildCount() - 1);
			} else {
				model.removeNodeFromParent((AbstractProgramNode) patternNode.getLastChild());
			}
		}
	}

	/**
	 * A stack taking its first type gets its start waypoint, its direction and its action sequence
	 * where StackNode reads them, in place of its placeholder, as one undo step.
	 */
	@CompoundProgramChange
	public void setTypeAndAdjustNodes(StackNode stackNode, StackNode.Type type) {
		// Only the first change away from UNDEFINED rebuilds the children; later type changes just
		// set the type.
		if (stackNode.getType() == StackNode.Type.UNDEFINED && type != StackNode.Type.UNDEFINED) {
			// The stack must already be in a program, as its tree model is used directly.
			ProgramModel model = stackNode.getProgramTreeModel();
			// The start waypoint goes in at 0, the direction at 1 and the action sequence at 2,
			// which pushes the children the stack had before to index 3 and beyond.
			model.insertNodeInto(createWaypointNode(), stackNode, 0);
			model.insertNodeInto(createDirectionNode(), stackNode, 1);
			AnchoredSequenceNode sequence = createAnchoredSequenceNode();
			sequence.add(createPlaceholderNode());
			model.insertNodeInto(sequence, stackNode, 2);
			stackNode.setActionSequence(sequence);
			// The children the stack held before, now from index 3 on, are removed one at a time
			// through the model.
			while (stackNode.getChildCount() > 3) {
				model.removeNodeFromParent((AbstractProgramNode) stackNode.getChildAt(3));
			}
		}
		// This is set last, so the check above reads the old type.
		stackNode.setType(type);
	}

	public NamingService getNamingService() {
		return namingService;
	}
}
