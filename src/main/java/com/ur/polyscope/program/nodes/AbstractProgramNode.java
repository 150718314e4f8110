package com.ur.polyscope.program.nodes;

import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.reference.Reference;
import com.ur.view.program.CommandPanel;

import gui.program.ProgramNodeSort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The base of every program node. The tree structure is the one of DefaultMutableTreeNode; the
 * node also keeps a name, a node type name, the program root it belongs to and its id.
 */
@SuppressWarnings("serial")
public abstract class AbstractProgramNode extends DefaultMutableTreeNode implements ProgramNodeTraversal, Cloneable {

    private final ProgramNodeType nodeType;
    private String name;
    private String nodeTypeName;
    private transient AbstractProgramNode programRoot;
    private int id = -1;
    private transient boolean executing;

    /**
     * A node that has no children.
     */
    protected AbstractProgramNode() {
        this(new ProgramNodeTypeImpl(false, false));
    }

    protected AbstractProgramNode(ProgramNodeType nodeType) {
        this.nodeType = nodeType;
        setAllowsChildren(nodeType.isChildrenAllowed());
    }

    public ProgramNodeType getNodeType() {
        return nodeType;
    }

    /**
     * The card that edits this node.
     */
    public abstract Class<? extends CommandPanel<?>> getCardClass();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeTypeName() {
        return nodeTypeName;
    }

    protected void setNodeTypeName(String nodeTypeName) {
        this.nodeTypeName = nodeTypeName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The root of the program this node belongs to, or null while it is not in a program.
     */
    public AbstractProgramNode getProgramRoot() {
        return programRoot;
    }

    public void setProgramRoot(AbstractProgramNode programRoot) {
        this.programRoot = programRoot;
    }

    /**
     * The component of the given type of this node's program. Only the program root holds
     * components, so the other nodes ask their root; null when there is none.
     */
    public <T extends ProgramComponent> T getComponent(Class<T> type) {
        if (programRoot == null || programRoot == this) {
            return null;
        }
        return programRoot.getComponent(type);
    }

    /**
     * Makes this node the selected node of its program.
     */
    public void setSelected() {
        ProgramSelectionModel selectionModel = getComponent(ProgramSelectionModel.class);
        if (selectionModel != null) {
            selectionModel.setSelected(this);
        }
    }

    /**
     * Tells the program's tree model that the text shown for this node changed.
     */
    public void textHasChanged() {
        ProgramModel programModel = getComponent(ProgramModel.class);
        if (programModel != null) {
            programModel.nodeChanged(this);
        }
    }

    /**
     * True while the controller reports this node as the one running.
     */
    public boolean isExecuting() {
        return executing;
    }

    public void setExecuting(boolean executing) {
        this.executing = executing;
    }

    /**
     * Undefined when any child is undefined; nodes with settings of their own add their checks.
     */
    public boolean isUndefined() {
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof AbstractProgramNode && ((AbstractProgramNode) child).isUndefined()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSuppressible() {
        return true;
    }

    /**
     * True when this node is of the given sort; nodes of no sort answer false.
     */
    public boolean isOfSort(ProgramNodeSort sort) {
        return false;
    }

    /**
     * True for a node whose children the user may not insert or remove.
     */
    public boolean isChildrenLocked() {
        return false;
    }

    public boolean isTreeExpandable() {
        return true;
    }

    /**
     * The index in this node's parent at which a node placed after this one goes; a node followed
     * by siblings that belong to it may answer past them.
     */
    public int getIndexAfter(AbstractProgramNode toInsert) {
        return getParent().getIndex(this) + 1;
    }

    /**
     * The index in this node's parent at which a node placed before this one goes.
     */
    public int getIndexBefore(AbstractProgramNode toInsert) {
        return getParent().getIndex(this);
    }

    /**
     * Adds the named entities (variables, features) of this node and of its subtree to the
     * collection and returns it.
     */
    public NamedEntityCollection getProgramEntitiesInSubtree(NamedEntityCollection collection) {
        List<Object> entities = new ArrayList<Object>();
        getInternalProgramEntities(entities);
        for (Object each : entities) {
            if (each instanceof NamedEntity) {
                collection.add((NamedEntity) each);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof AbstractProgramNode) {
                ((AbstractProgramNode) child).getProgramEntitiesInSubtree(collection);
            }
        }
        return collection;
    }

    /**
     * Adds the entities this node itself uses; nodes with variables or expressions add theirs.
     * Entities that are not named are left out by the caller, so null may be added.
     */
    protected void getInternalProgramEntities(Collection<Object> entities) {
    }

    /**
     * True when the names of this node's subtree are deregistered as the node is removed.
     */
    public boolean isUnregisterProgramReferencesOnDelete() {
        return true;
    }

    /**
     * The nodes that run after the given child of this node completes: the next sibling, or what
     * follows this node in its parent.
     */
    public LinkedHashSet<AbstractProgramNode> computeNodeToExecuteAfterCompletingThisChild(AbstractProgramNode child) {
        TreeNode next = getChildAfter(child);
        if (next instanceof AbstractProgramNode) {
            LinkedHashSet<AbstractProgramNode> ret = new LinkedHashSet<AbstractProgramNode>();
            ret.add((AbstractProgramNode) next);
            return ret;
        }
        if (getParent() instanceof AbstractProgramNode) {
            return ((AbstractProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(this);
        }
        return new LinkedHashSet<AbstractProgramNode>();
    }

    /**
     * The nodes that run just after this node, as the node computes them.
     */
    public LinkedHashSet<AbstractProgramNode> getNextExecutionProgramNodes() {
        return computeNextExecutionNodes();
    }

    /**
     * The nodes that run just after this node: its first child, or what follows it in its parent.
     */
    public LinkedHashSet<AbstractProgramNode> computeNextExecutionNodes() {
        if (getChildCount() > 0 && getChildAt(0) instanceof AbstractProgramNode) {
            LinkedHashSet<AbstractProgramNode> ret = new LinkedHashSet<AbstractProgramNode>();
            ret.add((AbstractProgramNode) getChildAt(0));
            return ret;
        }
        if (getParent() instanceof AbstractProgramNode) {
            return ((AbstractProgramNode) getParent()).computeNodeToExecuteAfterCompletingThisChild(this);
        }
        return new LinkedHashSet<AbstractProgramNode>();
    }

    /**
     * True when the program may start at this node: every node above it lets its children start.
     */
    public boolean canStartFromSelection() {
        return !(getParent() instanceof AbstractProgramNode)
                || (((AbstractProgramNode) getParent()).canChildrenStartFromSelection()
                    && ((AbstractProgramNode) getParent()).canStartFromSelection());
    }

    protected boolean canChildrenStartFromSelection() {
        return true;
    }

    /**
     * True when the program may pause at this node: every node above it lets its children pause.
     */
    public boolean canPauseOnNode() {
        return !(getParent() instanceof AbstractProgramNode)
                || (((AbstractProgramNode) getParent()).canChildrenPauseOnNode()
                    && ((AbstractProgramNode) getParent()).canPauseOnNode());
    }

    protected boolean canChildrenPauseOnNode() {
        return true;
    }

    /**
     * The tree model of the program this node is in.
     */
    public ProgramModel getProgramTreeModel() {
        return getComponent(ProgramModel.class);
    }

    /**
     * The nodes that run just before this node: its previous sibling, or else its parent.
     */
    public LinkedHashSet<AbstractProgramNode> getPrevExecutionProgramNodes() {
        LinkedHashSet<AbstractProgramNode> ret = new LinkedHashSet<AbstractProgramNode>();
        TreeNode previous = getPreviousSibling();
        if (previous == null) {
            previous = getParent();
        }
        if (previous instanceof AbstractProgramNode) {
            ret.add((AbstractProgramNode) previous);
        }
        return ret;
    }

    /**
     * Writes this node's script; by default the script of its children.
     */
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeChildren(children);
        scriptEnd(writer);
        return writer;
    }

    /**
     * Hands this node and then, in order, its subtree to the visitor.
     */
    public void accept(ProgramNodeVisitor visitor) {
        visitor.visit(this);
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof AbstractProgramNode) {
                ((AbstractProgramNode) child).accept(visitor);
            }
        }
    }

    /**
     * Writes the script of the children, each with its own label.
     */
    public void generateLabeledChildren(ScriptWriter writer) {
        writer.writeChildren(children);
    }

    /**
     * This node or its nearest ancestor of the given type; null when there is none.
     */
    public <T> T getNodeOfType(Class<T> type) {
        for (TreeNode node = this; node != null; node = node.getParent()) {
            if (type.isInstance(node)) {
                return type.cast(node);
            }
        }
        return null;
    }

    /**
     * True when this node or one of its ancestors is of the given type.
     */
    public boolean containsType(Class<?> type) {
        return getNodeOfType(type) != null;
    }

    /**
     * The nearest ancestor of this node, not the node itself, of the given type; null when there is none.
     */
    public Object getNearestAncestorOfClass(Class<?> type) {
        for (TreeNode node = getParent(); node != null; node = node.getParent()) {
            if (type.isInstance(node)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Called as a node starts writing its script; writes nothing by default.
     */
    public void scriptBegin(ScriptWriter writer) {
    }

    /**
     * Called as a node ends writing its script; writes nothing by default.
     */
    public void scriptEnd(ScriptWriter writer) {
    }

    /**
     * Makes every node of this subtree that refers to the original refer to the substitute.
     */
    public void substituteReference(Reference<?, ?> original, Reference<?, ?> substitute) {
        for (Enumeration<?> en = preorderEnumeration(); en.hasMoreElements(); ) {
            Object node = en.nextElement();
            if (node instanceof AbstractProgramNode
                    && ((AbstractProgramNode) node).doSubstituteReference(original, substitute)) {
                ((AbstractProgramNode) node).textHasChanged();
            }
        }
    }

    /**
     * Makes this node alone refer to the substitute instead of the original; true when it changed.
     * Nodes that hold references override it.
     */
    protected boolean doSubstituteReference(Object original, Object substitute) {
        return false;
    }

    /**
     * A copy of this node and of its subtree, with no parent.
     */
    @Override
    public AbstractProgramNode clone() {
        AbstractProgramNode newNode = (AbstractProgramNode) super.clone();
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);
            if (child instanceof AbstractProgramNode) {
                newNode.add(((AbstractProgramNode) child).clone());
            }
        }
        return newNode;
    }
}
