/*
 * Root of the program tree, which also turns the whole tree into one robot script. The constructor
 * receives the components, the variable lookup, the main program, the tree model and the preamble
 * generators. It makes itself the tree model's root, puts the main program at child index 0 and
 * pushes the root reference down every subtree. Script generation clears the shared
 * scriptGeneratorLookup, then writes in this order: the function header, the declarations, the
 * per-node preamble statements, the top-level subprograms, scripts, threads and events, and
 * finally the main program. The one-shot startingNode decides whether the script jumps or calls
 * into a subprogram, and it is cleared after each generation. The rest answers tree queries:
 * finding nodes by id, testing suppression, listing subprograms and threads, and deciding what
 * runs after a top-level child completes.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.lang.NamingUtils;
import com.ur.lang.StringUtils;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramModel;
import com.ur.polyscope.program.nodes.ProgramNodeTraversal;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.nodes.ScriptGeneratorProvider;
import com.ur.polyscope.program.undoredo.IgnoreProgramChanges;
import com.ur.polyscope.scriptwriter.PreambleScript;
import com.ur.polyscope.scriptwriter.ScriptGeneratorLookup;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramRootNode;
import com.ur.reference.Reference;
import com.ur.reversible.SubstitutionChange;
import com.ur.util.Predicate;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.ReservedNames;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.commandpanels.ProgramCard;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.preamble.ProgramNodePreambleScriptGenerator;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.tree.TreeNode;

/** This node represents the root in the program tree. */
public class ProgramRootNode extends AbstractProgramNode
        implements com.ur.polyscope.program.ProgramRootNode, VisualizerProgramRootNode, CommandPanelProvider, ScriptGeneratorProvider
{
    public static final String SUBSTITUTE_REFERENCE = "substituteReference";


    private MainProgram mainProgram;
    /**
     * Starts as the localized placeholder, but getScriptName ignores it and returns "unnamed"
     * until the program has been marked as saved.
     */
    private String name = LanguagePack.getTextResource().placeholderUnnamed();

    /**
     * Keyed by each component's own getType(), so a type holds at most one component. HashMap
     * order also decides the order in which component preambles are written.
     */
    private final Map<Class<? extends ProgramComponent>, ProgramComponent> components;
    private final VariableLookupService variableLookupService;
    /**
     * The iteration order of this injected set decides which generator wins when several can
     * handle the same node.
     */
    private final Set<ProgramNodePreambleScriptGenerator> preambleGenerators;
    private transient ProgramTreeModel programTreeModel;
    /**
     * Switches getScriptName from "unnamed" to a name derived from the program's name; clone
     * resets it to false.
     */
    private transient boolean hasBeenSavedBefore;

    /**
     * Static, so a single flag is shared by every program root in the process.
     */
    private static transient boolean isSubTreeCloning = false;



    @Inject
    public ProgramRootNode(Set<ProgramComponent> components,
                           VariableLookupService variableLookupService,
                           MainProgram mainProgram,
                           ProgramTreeModel programTreeModel,
                           Set<ProgramNodePreambleScriptGenerator> preambleScriptGeneratorMap)
    {
        super(new ProgramNodeTypeImpl(true, true));

        this.variableLookupService = variableLookupService;
        this.mainProgram = mainProgram;
        this.programTreeModel = programTreeModel;
        this.preambleGenerators = preambleScriptGeneratorMap;
        // The tree model must have this node as its root before initRootNode inserts the main
        // program through the model.
        this.programTreeModel.setRoot(this);
        this.components = new HashMap<Class<? extends ProgramComponent>, ProgramComponent>();
        // A later component with the same type replaces an earlier one.
        for (ProgramComponent each : components)
            this.components.put(each.getType(), each);

        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initializers.
        initRootNode();
    }
    @IgnoreProgramChanges
    protected void initRootNode()
    {
        // Since this changes the tree outside of the Program Model, these changes must not be saved for undo.
        programTreeModel.insertNodeInto(mainProgram, this, 0);
        setProgramRoot(this, this); // Must be executed AFTER the root and mainProgram is hooked together, hence, after the programTreeModel.insertNodeInto() call
    }


    public <T extends ProgramComponent> T getComponent(Class<T> type)
    {
        // ProgramModel lookups bypass the map and always return the tree model, so a ProgramModel
        // registered through setComponent is never returned here.
        if (EqualsUtil.equals(type, ProgramModel.class)) return (T) getProgramTreeModel();
        // Unchecked cast; a type with no registered component yields null.
        return (T) components.get(type);
    }

    public void setComponent(ProgramComponent component)
    {
        components.put(component.getType(), component);
    }

    public ScriptGeneratorLookup getScriptGeneratorLookup()
    {
        // Cleared at the start of every generateScriptCode(writer, startPos), so it only reflects
        // the most recent generation.
        return scriptGeneratorLookup;
    }

    //----------------------------------------------------------------------------------------
    // Unwrapping ProgramRoot
    //----------------------------------------------------------------------------------------
    public static ProgramRootNode get(AbstractProgramNode programNode)
    {
        // Null input gives null; otherwise a root that is not yet cached is looked up once and
        // then stored on the node.
        if (programNode == null) return null;
        if (programNode.getProgramRoot() == null)
        {
            try
            {
                // If the tree's top node is not a ProgramRootNode, the cast fails, the catch
                // returns null and nothing is cached.
                ProgramRootNode rootNode = (ProgramRootNode)programNode.getRoot();
                programNode.setProgramRoot(rootNode);  // Caching the value
            }
            catch (Exception e)
            {
                return null;
            }
        }
        return (ProgramRootNode)programNode.getProgramRoot();
    }
    public static void setProgramRoot(ProgramRootNode root, AbstractProgramNode node)
    {
        node.setProgramRoot(root); // Sets the program root on the node.
        // For a SuppressedNode only the wrapped node is visited, recursively, instead of the
        // suppressed node's own tree children.
        if (node instanceof SuppressedNode == false)
        {
            //Setting program root for the children
            for (int i = 0; i < node.getChildCount(); i++)
            {
                TreeNode child = node.getChildAt(i);
                // Children that are not program nodes are skipped, so their subtrees never get the
                // root.
                if (child instanceof AbstractProgramNode)
                    setProgramRoot(root, (AbstractProgramNode)child);
            }
        }
        else
        {
            // sets the root on the suppressed node.
            setProgramRoot(root, ((SuppressedNode)node).getSuppressedNode());
        }
    }
    public ProgramModel getProgramTreeModel()
    {
        return programTreeModel;
    }

    public boolean hasInitVariables()
    {
        return getFirstChild() instanceof InitVariablesNode;
    }

    public boolean hasBeforeStart()
    {
        // BeforeStart is expected right after InitVariables when that node exists, otherwise
        // first. For children [InitVariables, BeforeStart, Main] the index is 1.
        return SpecialSequenceNode.SpecialSequenceType.BEFORE_START.matches(getChildAt(hasInitVariables() ? 1 : 0));
    }

    public SpecialSequenceNode getBeforeStart()
    {
        // Returns null when the child at that position is not a SpecialSequenceNode, for example
        // when the main program sits there.
        AbstractProgramNode pn = (AbstractProgramNode)getChildAt(hasInitVariables() ? 1 : 0);
        if (pn instanceof SpecialSequenceNode) return (SpecialSequenceNode)pn;
        return null;
    }

    /**
     * Null means the script starts at the main program. Generation consumes the value and clears
     * it afterwards.
     */
    private AbstractProgramNode startingNode;
    public void setStartingNode(AbstractProgramNode startingNode)
    {
        this.startingNode = startingNode;
    }
    public AbstractProgramNode getStartingNode()
    {
        return startingNode == null ? mainProgram : startingNode;
    }

    @SubstitutionChange(method=SUBSTITUTE_REFERENCE)
    public void substituteReferenceWithProgramChange(Reference<?, ?> original, Reference<?, ?> substitute)
    {
        // The annotation records this call as a reversible program change; the actual substitution
        // is done by the inherited method.
        substituteReference(original, substitute);
    }
    /**
     * Every node shows its text again, as after a rename of something that nodes name.
     */
    public void textHasChangedEverywhere()
    {
        // The preorder walk visits this root first and then every descendant, casting each one to
        // AbstractProgramNode.
        for (Enumeration<?> en = preorderEnumeration(); en.hasMoreElements(); )
        {
            ((AbstractProgramNode) en.nextElement()).textHasChanged();
        }
    }
    public MainProgram getMainProgram()
    {
        return mainProgram;
    }
    public void setMainProgram(MainProgram mainProgram)
    {
        this.mainProgram = mainProgram;
    }
    
    public List<SubProgramNode> getSubProgramList(boolean includeSuppressedPrograms)
    {
    	List<SubProgramNode> result = new ArrayList<SubProgramNode>();
        // Only direct children are examined. If the child list is null, an empty list is returned.
        if (children != null)
        {
            for (Object o : children)
            {
                if (o instanceof SubProgramNode)
                {
                    result.add((SubProgramNode)o);
                } 
                else if (includeSuppressedPrograms && o instanceof SuppressedNode) 
                {
                	SuppressedNode suppressedNode = (SuppressedNode)o;
                	if (suppressedNode.getSuppressedNode() instanceof SubProgramNode)
                	{
                		result.add((SubProgramNode) suppressedNode.getSuppressedNode());
                	}
                }
            }
            return result;
        }

        return result;
    }

    public SubProgramNode getSubProgramOfNode(AbstractProgramNode node)
    {
        if (node == null) return null;
        if (node instanceof SubProgramNode) return (SubProgramNode) node;
        // Climbs parent links until a SubProgramNode is found. At the root the parent is null, so
        // nodes outside any subprogram give null.
        return getSubProgramOfNode((AbstractProgramNode) node.getParent());
    }



    public boolean hasBeenSaved() { return hasBeenSavedBefore; }
    /**
     * The setter is synchronized, but hasBeenSaved reads the field without a lock.
     */
    public synchronized void setHasBeenSaved(boolean hasBeenSaved) { this.hasBeenSavedBefore = hasBeenSaved; }

    @Override
    public LinkedHashSet<AbstractProgramNode> computeNodeToExecuteAfterCompletingThisChild(AbstractProgramNode child)
    {
        // LinkedHashSet keeps first-found order and drops duplicates when several call sites lead
        // to the same next node. An empty result means nothing follows.
        LinkedHashSet<AbstractProgramNode> ret = new LinkedHashSet<AbstractProgramNode>();
        // The main program and threads restart themselves unless they are marked to run only once.
        if (child instanceof MainProgram)
        {
            MainProgram mainProg = (MainProgram)child;
            if (!mainProg.isRunOnlyOnce())
            {
                ret.add(child);
            }
        }
        else if (child instanceof ThreadNode)
        {
            ThreadNode threadNode = (ThreadNode)child;
            if (!threadNode.getRunOnlyOnce())
            {
                ret.add(child);
            }
        }
        else if (child instanceof SubProgramNode)
        {
            // After a subprogram finishes, execution continues after each call that may have
            // entered it. So this asks each call's parent what follows that call, recursing up
            // through nested calls.
            for(AbstractProgramNode p : child.getPrevExecutionProgramNodes())
            {
                if (p instanceof CallSubProgramNode)
                {
                    CallSubProgramNode csn = (CallSubProgramNode)p;
                    ret.addAll(((AbstractProgramNode)csn.getParent()).computeNodeToExecuteAfterCompletingThisChild(csn));
                }
                else
                {
                    Log.error("getPrevExecutionProgramNodes in a SubProgramNode gave a node that was not a CallSubProgramNode!");
                }
            }
        }
        else if (child instanceof EventNode)
        {
            // Event nodes always run again after completing.
            ret.add(child);
        }

        return ret;
    }

    public boolean isUndefined()
    {
        // With no children the program is not considered undefined.
        if (children == null) return false;

        try 
        {
	        for (Object o : children)
	        {
	            // Non-program children are ignored. The first undefined child ends the scan and is
	            // logged.
	            if (!(o instanceof AbstractProgramNode)) continue;
	            AbstractProgramNode child = (AbstractProgramNode)o;
	            boolean undefined = child.isUndefined();
	            if (undefined)
	            {
	                logUndefined(child);
	                return true;
	            }
	        }
	        return false;
        } catch (RuntimeException e) {
        	Log.error("", e);
        	return true;
        }
    }

    private void logUndefined(AbstractProgramNode child)
    {
        // The level check avoids building the message string when INFO logging is off.
        if(Log.canLog(Log.Level.INFO)) Log.info(child + ": is undefined in : " + getMainProgram());
    }

    public ProgramRootNode clone()
    {
        ProgramRootNode newNode = (ProgramRootNode)super.clone();
        newNode.setName(getName());
        // The copy counts as unsaved, so its script name is "unnamed" until it is saved.
        newNode.hasBeenSavedBefore = false;
        return newNode;
    }


    public Class<? extends CommandPanel<MainProgram>> getCardClass()
    {
        return ProgramCard.class;
    }
    public String toString()
    {
        return LanguagePack.getCommandNamesResource().Program();
    }
    public Enumeration<?> nodeEnumeration()
    {
        return preorderEnumeration();
    }

    /**
     * Locate and return node in the tree by id
     * @param nodeId a key which uniquely designates a node
     * @return resulting node or null if it is not found
     */
    public AbstractProgramNode getNode(int nodeId)
    {
        // Id -1 marks nodes without an id, so it is never searched for, and such children are
        // stepped over below.
        if (nodeId == -1)
        {
            Log.warning("Node with id = " + nodeId + " not found");
            return null;
        }
        // Descends from the root, assuming sibling ids increase in child order. At each level it
        // picks the last child whose id is at most nodeId and repeats inside it. A node that is
        // not tree-expandable is returned even when its id differs, and a childless node with no
        // match gives null.
        AbstractProgramNode nodeInConsideration = this;
        boolean done = false;
        while (!done)
        {
            if (nodeInConsideration.getId() == nodeId)
            {
                return nodeInConsideration;
            }

            if (!nodeInConsideration.isTreeExpandable())
            {
                return nodeInConsideration;
            }

            // Example with child ids [5, 9, 14]: nodeId 11 descends into 9 because 14 is larger.
            // nodeId 20 reaches the last child and descends into 14. nodeId 3 still descends into
            // the first child, 5.
            if (nodeInConsideration.getChildCount() > 0)
            {
                Enumeration e = nodeInConsideration.children();
                AbstractProgramNode nodeBefore = (AbstractProgramNode)e.nextElement();
                AbstractProgramNode nodeAfter = nodeBefore;
                boolean done2 = false;
                while (!done2)
                {
                    done2 = true;
                    if (e.hasMoreElements())
                    {
                        // A child with id -1 advances nodeAfter without becoming nodeBefore, so it
                        // is never chosen when a later child qualifies.
                        if (nodeAfter.getId() == -1)
                        {
                            nodeAfter = (AbstractProgramNode)e.nextElement();
                            done2 = false;
                        }
                        else if (nodeAfter.getId() <= nodeId)
                        {
                            nodeBefore = nodeAfter;
                            nodeAfter = (AbstractProgramNode)e.nextElement();
                            done2 = false;
                        }
                    }
                }
                // When the scan ends on a child without an id, the search continues in the last
                // child that had an acceptable id.
                if (nodeAfter.getId() == -1)
                {
                    nodeInConsideration = nodeBefore;
                }
                else
                {
                    if (nodeAfter.getId() <= nodeId)
                    {
                        nodeInConsideration = nodeAfter;
                    }
                    else
                    {
                        nodeInConsideration = nodeBefore;
                    }
                }

            }
            else
            {
                done = true;
            }
        }
        Log.warning("Node with id = " + nodeId + " not found");
        return null;
    }

    public ProgramNodeTraversal getCurrentNode() {
        // Null when no selection model component is registered.
        com.ur.polyscope.program.nodes.ProgramSelectionModel selectionModel = getComponent(com.ur.polyscope.program.nodes.ProgramSelectionModel.class);
        if (selectionModel != null) return selectionModel.getCurrentNode();
        return null;
    }


    public static boolean isSubTreeCloning() {
        return isSubTreeCloning;
    }
    public static void setSubTreeCloning(boolean isCloning) {
        isSubTreeCloning = isCloning;
    }

    public ScriptWriter generateScriptCode(ScriptWriter writer)
    {
        // Nothing is written if any child is undefined or any PreambleScript component refuses to
        // generate; the writer is returned unchanged.
        if (isUndefined() || unableToGeneratePreamble()) return writer;
        generateScriptCode(writer, null);
        return writer;
    }

    private boolean unableToGeneratePreamble()
    {
        for (ProgramComponent each : components.values())
        {
            if(each instanceof PreambleScript)
            {
                PreambleScript script = (PreambleScript) each;
                if(!script.canGenerateScriptCode())
                    return true;
            }
        }
        return false;
    }

    public ScriptWriter generateScriptCodeWithCurrentInstallation(ScriptWriter writer)
    {
        // Unlike generateScriptCode(writer), this skips the check on PreambleScript components.
        if (isUndefined()) return writer;
        generateScriptCode(writer, null);
        return writer;
    }
    
    public void generateScriptCode(ScriptWriter writer, JointPositionVector startPos)
    {
        // Prevents entries from a previous generation leaking into this script.
        scriptGeneratorLookup.clear();

        scriptBegin(writer);
        writer.defineFunction(getScriptName());
        // Raises the minimum indentation so the whole body sits inside the function; it is lowered
        // again before writer.end() closes the function.
        writer.setMinimumIndentation(1);
        // The start position is written only when it is given and defined.
        if (startPos != null && !startPos.isUndefined()) {
            writer.set_pos(startPos);
        }
        generatePreambleScriptCode(writer);
        getMainProgram().generateScriptCode(writer);
        
        writer.setMinimumIndentation(0);
        writer.forceIndentation(1);
        writer.end();
        scriptEnd(writer);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Unsaved programs always get "unnamed". Saved names are turned into a script identifier in
     * this order: legal characters, ASCII letters, digits and underscore only, non-empty, leading
     * letter, then not a reserved word.
     */
    public String getScriptName()
    {
        // Each step feeds the next. Cleaning first guarantees that the later steps see only ASCII
        // letters, digits and underscores.
        if(hasBeenSavedBefore)
        {
            String candidate = NamingUtils.makeLegalCharacters(name);
            candidate = removeNonAZ09Underscore(candidate);
            candidate = ensureNonEmpty(candidate);
            candidate = NamingUtils.makeFirstCharLetter(candidate);
            candidate = NamingUtils.makeReservedNamePrefixed(candidate, ReservedNames.getAllKeywords());
            return candidate;
        }
        else {
            // equals relies on this literal, so unsaved programs never compare equal.
            return "unnamed";
        }
    }

    private String removeNonAZ09Underscore(String candidate)
    {
        // Example: "My Prog-2" becomes "MyProg2".
        return candidate.replaceAll("[^a-zA-Z0-9_]", "");
    }

    private String ensureNonEmpty(String candidate)
    {
        // Covers names whose characters were all removed, for example "" becomes "P".
        if(StringUtils.isNullOrOnlyWhitespace(candidate))
            candidate = "P";
        return candidate;
    }

    /**
     * Shared with the component preambles at every generation and cleared at its start.
     */
    private ScriptGeneratorLookup scriptGeneratorLookup = new ScriptGeneratorLookup();
    public void generatePreambleScriptCode(ScriptWriter writer)
    {
        generateDeclarationsScriptCode(writer);
        generatePreambleStatementsScriptCode(writer);
    }

    /**
     * The preamble's declarations alone, which a stepped waypoint's script needs too: the component
     * preambles (the installation's variable features), then the variables.
     */
    public void generateDeclarationsScriptCode(ScriptWriter writer)
    {
        // Component preambles come first, so the variable declarations that follow can use what
        // they define.
        for (ProgramComponent each : components.values())
            if (each instanceof PreambleScript)
                ((PreambleScript)each).generatePreambleScript(writer, scriptGeneratorLookup);

        //Generation of names and variables Identifiers from Variable instances
        Predicate<Variable> nonTimerVariables = new Predicate<Variable>(){
            // Accepts only variables whose class is exactly ProgramVariable (not subclasses) and
            // that lack the "TimerVariable" property. Timer variables are declared by the second,
            // separate pass.
            public boolean test(Variable v) {
                if(v.getClass().equals(ProgramVariable.class))
                {
                    @SuppressWarnings("rawtypes")
                    ProgramVariable programV = (ProgramVariable) v;
                    if(! programV.getProperties().containsKey("TimerVariable"))
                        return true;
                }
                return false;
            }};
        // The two passes differ in their boolean arguments. The first passes hasInitVariables() as
        // its last argument.
        variableLookupService.generatePreambleScript(writer, this, nonTimerVariables, false, hasInitVariables());
        variableLookupService.generatePreambleScript(writer, this,  new TimerVariablePredicate(), true, true);
    }

    private void generatePreambleStatementsScriptCode(ScriptWriter writer)
    {
        // Records generators in first-use order, so setup runs once before a generator's first
        // node and cleanup runs once after all nodes, in the same order.
        Set<ProgramNodePreambleScriptGenerator> preamblesGenerated = new LinkedHashSet<ProgramNodePreambleScriptGenerator>();
        // The depth-first walk visits children before their parents, so a node's preamble follows
        // those of its descendants.
        for (Enumeration en = depthFirstEnumeration(); en.hasMoreElements(); )
        {
            AbstractProgramNode node = (AbstractProgramNode)en.nextElement();
            // Only the first generator that can handle the node is used
            for (ProgramNodePreambleScriptGenerator generator : preambleGenerators)
            {
                // The first generator in set order that accepts the node handles it. Later
                // generators never see that node.
                if (generator.canGenerate(node) == false) continue;
                if (!preamblesGenerated.contains(generator))
                {
                    preamblesGenerated.add(generator);
                    generator.setup(writer);
                }
                generator.generatePreambleScript(writer, node);
                break;
            }
        }
        for (ProgramNodePreambleScriptGenerator generator : preamblesGenerated)
        {
            generator.cleanup(writer);
        }

        // If starting node is a subprogramnode, then call the program specified with that
        SubProgramNode startingInSubProgram = getSubProgramOfNode(getStartingNode());
        if (startingInSubProgram != null)
        {
            startingInSubProgram.setJumpToLabel(getStartingNode().getId());
        }

        //Construct Event Node List and launch ThreadNode Threads
        List<EventNode> eventNodeSet = new ArrayList<EventNode>();
        List<ThreadNode> threadNodes = new ArrayList<ThreadNode>();
        // Only top-level children are handled here; the main program is written later by
        // generateScriptCode.
        for (Enumeration<?> topLevelNodes = children(); topLevelNodes.hasMoreElements(); )
        {
            Object o = topLevelNodes.nextElement();
            if (o instanceof AbstractProgramNode)
            {
                AbstractProgramNode p = (AbstractProgramNode)o;
                if (p instanceof SubProgramNode)
                {
                    // We generate all the subProgram scripts. If jumpToLabel is set, the script must use that call stack.
                    SubProgramNode subProgramNode = (SubProgramNode)p;
                    subProgramNode.generateScriptCode(writer);
                    // Resetting to -1 after generation keeps later generations from jumping inside
                    // this subprogram.
                    subProgramNode.setJumpToLabel(-1);
                }
                else if (p instanceof ThreadNode)
                    threadNodes.add((ThreadNode) p);
                else if (p instanceof EventNode)
                    eventNodeSet.add((EventNode) p);
                else if (p instanceof ScriptNode)
                    p.generateScriptCode(writer); // We generate the Script commands instead of defining a sub program.
            }
        }

        //The BeforeStart Code must be generated once before the threads
        writer.writeNode(getBeforeStart());
        //Launch Thread Nodes
        for (ThreadNode t : threadNodes) t.generateScriptCode(writer);

        // Generation loop for eventNodes - will be launched inside its own thread
        if(eventNodeSet.size() > 0)
        {
            // All events are polled in one thread loop. With three events the code is if, elseif,
            // elseif, then a single end closing the chain when remaining reaches 0.
            writer.defineThread("EventThread");
            writer.whileTrue();
            int remaining = eventNodeSet.size();
            for (EventNode en : eventNodeSet)
            {
                String expressionCondition = en.generateExpressionScriptCode();
                if (remaining == eventNodeSet.size()) {
                    writer.ifCondition(expressionCondition);
                } else {
                    writer.elseIfCondition(expressionCondition);
                }
                en.generateScriptCode(writer);
                --remaining;
                if (remaining == 0)
                {
                    writer.end();
                }
            }
            // After sync, the two ends close the while loop and then the thread definition, before
            // the thread is started and its handle assigned.
            writer.sync();
            writer.end();
            writer.end();
            writer.assign("eventThread", "run EventThread()");
        }

        // Starting in a subprogram calls it and then halts, so execution does not continue into
        // the main program.
        if (startingInSubProgram != null)
        {
            writer.appendLine(startingInSubProgram.getScriptName() + "()");
            writer.halt();
        }
        else if (startingNode != null && startingNode != getMainProgram())
        {
            writer.appendLine("jump_to_label(" + startingNode.getId() + ")");
        }
        // One-shot: the next generation starts at the main program unless setStartingNode is
        // called again.
        startingNode = null;

    }

    /**
     * An overload, not an override of Object.equals. It compares only script names, and two
     * unsaved programs are never equal.
     */
    public boolean equals(ProgramRootNode prn)
    {
        boolean equals = false;
        if(prn != null)
        {
            if (getScriptName().equals(prn.getScriptName()) && !getScriptName().equals("unnamed"))
                equals = true;
        }
        return equals;
    }


    public Set<ThreadNode> getThreads()
    {
        Set<ThreadNode> threads = new HashSet<ThreadNode>();
        // Only top-level threads are returned, in no particular order. A child that fails the cast
        // is logged and skipped.
        for (Enumeration<?> topLevelNodes = children(); topLevelNodes.hasMoreElements(); )
        {
            AbstractProgramNode p = null;
            try
            {
                p = (AbstractProgramNode) topLevelNodes.nextElement();
            } catch (Exception e)
            {
                Log.error("A child of ProgramRootNode was non-ProgramNode: ", e);
            }
            if (p != null && p instanceof ThreadNode)
            {
                threads.add((ThreadNode) p);
            }
        }
        return threads;
    }

    public boolean isSuppressed(final AbstractProgramNode programNode)
    {
        Enumeration<AbstractProgramNode> en = preorderEnumeration();
        // The whole tree is walked. A node counts as suppressed if it is wrapped by a
        // SuppressedNode or lies anywhere in a wrapped node's subtree.
        return isSuppressedNodeIn(en, programNode, false);
    }



    private static boolean isSuppressedNodeIn(Enumeration<AbstractProgramNode> en, AbstractProgramNode programNode, boolean isUnderSuppressedNode)
    {
        while(en.hasMoreElements())
        {
            AbstractProgramNode pn = en.nextElement();
            if (pn instanceof SuppressedNode)
            {
                AbstractProgramNode node = ((SuppressedNode)pn).getSuppressedNode();
                // The recursion passes true, so any match inside a wrapped subtree counts. At the
                // top level a plain match does not.
                if (programNode.equals(node) || isSuppressedNodeIn(node.preorderEnumeration(), programNode, true)) return true;
            }
            else if (isUnderSuppressedNode && programNode.equals(pn))
                return true;
        }

        return false;
    }
}
