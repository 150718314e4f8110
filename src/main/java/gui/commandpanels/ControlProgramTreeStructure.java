/*
 * Builds, on first entry, a Structure panel with placement radio buttons (before, after, into,
 * starting at after), one insert button per node kind and a toolbar of tree actions. An insert
 * button makes a node through the entity factory and places it with the before or after insertion
 * strategy, chosen by the node's kind, whether the selection is a placeholder and the selected
 * placement, then selects the new node. As a selection-model listener it mirrors each selection
 * into the Swing program tree and scrolls to it. The public expand, collapse and make-visible
 * methods also act on that tree, and each does nothing when the tree shows another program root.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.swing.CardPanel;
import com.ur.util.logging.Log;
import com.ur.view.action.CopyNodeAction;
import com.ur.view.action.CutNodeAction;
import com.ur.view.action.DeleteNodeAction;
import com.ur.view.action.MoveProgramNodeDownAction;
import com.ur.view.action.MoveProgramNodeUpAction;
import com.ur.view.action.PasteNodeAction;
import com.ur.view.action.RedoProgramAction;
import com.ur.view.action.SuppressNodeAction;
import com.ur.view.action.UndoProgramAction;

import gui.polyscope.program.AbstractInsertNodeStrategy;
import gui.polyscope.program.InsertNodeStrategy;
import gui.program.CaseNode;
import gui.program.EntityFactory;
import gui.program.PlaceholderNode;
import gui.program.ProgramRootNode;
import gui.program.SafeHomeNode;
import gui.program.SwitchNode;
import gui.tools.LanguagePack;
import gui.tree.ProgramTreeProvider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The Structure tab of the program screen: inserts a node of each kind before, after or into the
 * selected node, and edits the tree (undo, redo, copy, cut, paste, delete, move, suppress). It also
 * expands, collapses and shows nodes in the program tree for the cards and the tree model, and
 * keeps the tree's selection on the selected node.
 */
@Singleton
public class ControlProgramTreeStructure extends CardPanel implements ProgramSelectionModel.Listener {
    /**
     * Component names of the radio buttons; insert buttons are named INSERT_PREFIX plus the kind's
     * text, so a kind with text "Wait" gets "structure.insert.Wait".
     */
    public static final String BEFORE = "structure.before";
    public static final String AFTER = "structure.after";
    public static final String INTO = "structure.into";
    public static final String INSERT_PREFIX = "structure.insert.";

    private final Provider<ProgramTreeProvider> programTreeProvider;
    private final Provider<EntityFactory> entityFactory;
    private final Provider<InsertNodeStrategy.BeforePlacementStrategy> beforeStrategy;
    private final Provider<InsertNodeStrategy.AfterPlacementStrategy> afterStrategy;
    private final Provider<ProgramSelectionModel> selectionModel;
    private final Provider<ActionsOfTheTree> actions;
    private final Provider<SafeHomeNode> safeHomeNode;
    /**
     * Only before and into are read when inserting; after wins whenever neither of them is
     * selected.
     */
    private final JRadioButton before = new JRadioButton();
    private final JRadioButton after = new JRadioButton();
    private final JRadioButton into = new JRadioButton();
    /**
     * Makes build run only once, on the first enter.
     */
    private boolean built;

    /**
     * The tree and the services are looked up when used, as the panel holding the tree is built
     * after the program model.
     */
    @Inject
    public ControlProgramTreeStructure(Provider<ProgramTreeProvider> programTreeProvider, Provider<EntityFactory> entityFactory,
            Provider<InsertNodeStrategy.BeforePlacementStrategy> beforeStrategy,
            Provider<InsertNodeStrategy.AfterPlacementStrategy> afterStrategy,
            Provider<ProgramSelectionModel> selectionModel, Provider<ActionsOfTheTree> actions,
            Provider<SafeHomeNode> safeHomeNode) {
        this.programTreeProvider = programTreeProvider;
        this.entityFactory = entityFactory;
        this.beforeStrategy = beforeStrategy;
        this.afterStrategy = afterStrategy;
        this.selectionModel = selectionModel;
        this.actions = actions;
        this.safeHomeNode = safeHomeNode;
        // The selection model is fetched here, at construction, while the other providers are
        // first used later.
        selectionModel.get().addListener(this);
    }

    /**
     * The toolbar actions of the program tree.
     */
    public static class ActionsOfTheTree {
        /**
         * Fixed order undo, redo, copy, cut, paste, delete, up, down, suppress; the toolbar shows
         * them in that order, three per row.
         */
        final Action[] all;

        @Inject
        ActionsOfTheTree(UndoProgramAction undo, RedoProgramAction redo, CopyNodeAction copy, CutNodeAction cut,
                PasteNodeAction paste, DeleteNodeAction delete, MoveProgramNodeUpAction up, MoveProgramNodeDownAction down,
                SuppressNodeAction suppress) {
            all = new Action[] {undo, redo, copy, cut, paste, delete, up, down, suppress};
        }
    }

    /**
     * A kind of node the tab inserts.
     */
    private abstract static class NodeKind {
        final String name;

        NodeKind(String name) {
            this.name = name;
        }

        /**
         * Called on each click; every kind but Home asks the factory for a new node, while Home
         * gives whatever the SafeHomeNode provider returns.
         */
        abstract AbstractProgramNode create(EntityFactory factory);
    }

    @Override
    public void enter(Object entryObject) {
        super.enter(entryObject);
        if (!built) {
            // The flag is set before build runs, so a build that throws is not tried again on a
            // later enter.
            built = true;
            build();
        }
    }

    private void build() {
        setLayout(new BorderLayout());
        ButtonGroup placement = new ButtonGroup();
        JPanel placements = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addPlacement(placements, placement, before, BEFORE, LanguagePack.getTextResource().beforeSelected());
        addPlacement(placements, placement, after, AFTER, LanguagePack.getTextResource().afterSelected());
        addPlacement(placements, placement, into, INTO, LanguagePack.getTextResource().intoSelected());
        // The group holds all three buttons, so from here on at most one placement is selected.
        after.setSelected(true);
        add(placements, BorderLayout.NORTH);

        // Zero rows and four columns: rows grow as needed with four buttons each, so the 30 kinds
        // fill 8 rows.
        JPanel kinds = new JPanel(new GridLayout(0, 4, 4, 4));
        for (final NodeKind kind : nodeKinds()) {
            JButton button = new JButton(kind.name);
            button.setName(INSERT_PREFIX + kind.name);
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    insert(kind);
                }
            });
            kinds.add(button);
        }
        add(kinds, BorderLayout.CENTER);

        JPanel toolbar = new JPanel(new GridLayout(0, 3, 4, 4));
        for (Action action : actions.get().all) {
            JButton button = new JButton(action);
            // The text comes from the language pack under the action's simple class name and
            // replaces the name the Action gave the button.
            button.setText(LanguagePack.getText(action.getClass().getSimpleName()));
            Object internalName = action.getValue("InternalName");
            // The action's "InternalName" value names the button when it is present; otherwise the
            // simple class name does.
            button.setName(internalName != null ? internalName.toString() : action.getClass().getSimpleName());
            toolbar.add(button);
        }
        add(toolbar, BorderLayout.SOUTH);
        // The panel is filled during enter, after it may already be laid out, so revalidate lays
        // it out again.
        revalidate();
    }

    private void addPlacement(JPanel panel, ButtonGroup group, JRadioButton button, String name, String text) {
        button.setName(name);
        button.setText(text);
        group.add(button);
        panel.add(button);
    }

    private NodeKind[] nodeKinds() {
        CommandNamesResource names = LanguagePack.getCommandNamesResource();
        // The array order is the order of the buttons in the grid. Case numbers its case from the
        // selection at click time, and Seek makes a stack node.
        return new NodeKind[] {
            new NodeKind(names.Move()) { AbstractProgramNode create(EntityFactory f) { return f.createMoveNode(); } },
            new NodeKind(names.Waypoint()) { AbstractProgramNode create(EntityFactory f) { return f.createWaypointNode(); } },
            new NodeKind(names.CircleMove()) { AbstractProgramNode create(EntityFactory f) { return f.createCircleMoveNode(); } },
            new NodeKind(names.Move() + " " + names.Direction()) { AbstractProgramNode create(EntityFactory f) { return f.createMoveDirectionNode(); } },
            new NodeKind(names.Until()) { AbstractProgramNode create(EntityFactory f) { return f.createUntilNode(); } },
            new NodeKind(names.Wait()) { AbstractProgramNode create(EntityFactory f) { return f.createWaitNode(); } },
            new NodeKind(names.Set()) { AbstractProgramNode create(EntityFactory f) { return f.createSetNode(); } },
            new NodeKind(names.Popup()) { AbstractProgramNode create(EntityFactory f) { return f.createPopupNode(); } },
            new NodeKind(names.Halt()) { AbstractProgramNode create(EntityFactory f) { return f.createHaltNode(); } },
            new NodeKind(names.Comment()) { AbstractProgramNode create(EntityFactory f) { return f.createCommentNode(); } },
            new NodeKind(names.Folder()) { AbstractProgramNode create(EntityFactory f) { return f.createFolderNode(); } },
            new NodeKind(names.Loop()) { AbstractProgramNode create(EntityFactory f) { return f.createLoopNode(); } },
            new NodeKind(names.SubProg()) { AbstractProgramNode create(EntityFactory f) { return f.createSubProgramNode(); } },
            new NodeKind(names.Call()) { AbstractProgramNode create(EntityFactory f) { return f.createCallSubProgramNode(); } },
            new NodeKind(names.Assignment()) { AbstractProgramNode create(EntityFactory f) { return f.createAssignmentNode(); } },
            new NodeKind(names.If()) { AbstractProgramNode create(EntityFactory f) { return f.createIfNode(); } },
            new NodeKind(names.ElseIf()) { AbstractProgramNode create(EntityFactory f) { return f.createElseIfNode(); } },
            new NodeKind(names.Else()) { AbstractProgramNode create(EntityFactory f) { return f.createElseNode(); } },
            new NodeKind(names.Switch()) { AbstractProgramNode create(EntityFactory f) { return f.createSwitch(); } },
            new NodeKind(names.Case()) { AbstractProgramNode create(EntityFactory f) { return f.createCase(nextCaseNumber()); } },
            new NodeKind(names.DefaultCase()) { AbstractProgramNode create(EntityFactory f) { return f.createDefaultCase(); } },
            new NodeKind(names.Script()) { AbstractProgramNode create(EntityFactory f) { return f.createScriptNode(); } },
            new NodeKind(names.Event()) { AbstractProgramNode create(EntityFactory f) { return f.createEventNode(); } },
            new NodeKind(names.Thread()) { AbstractProgramNode create(EntityFactory f) { return f.createThreadNode(); } },
            new NodeKind(names.Timer()) { AbstractProgramNode create(EntityFactory f) { return f.createTimerNode(); } },
            new NodeKind(names.Pallet()) { AbstractProgramNode create(EntityFactory f) { return f.createPalletNode(); } },
            new NodeKind(names.Pattern()) { AbstractProgramNode create(EntityFactory f) { return f.createPatternNode(); } },
            new NodeKind(names.Seek()) { AbstractProgramNode create(EntityFactory f) { return f.createStackNode(); } },
            new NodeKind(names.Force()) { AbstractProgramNode create(EntityFactory f) { return f.createForceNode(); } },
            new NodeKind(names.Home()) { AbstractProgramNode create(EntityFactory f) { return safeHomeNode.get(); } },
        };
    }

    /**
     * One more than the highest case of the switch the selection is or is in; 1 elsewhere.
     */
    private int nextCaseNumber() {
        AbstractProgramNode selected = selectionModel.get().getCurrentNode();
        // The switch is the selection itself or its parent; a null selection, or one under some
        // other node, leaves highest at 0.
        Object switchNode = selected instanceof SwitchNode ? selected : selected == null ? null : selected.getParent();
        int highest = 0;
        if (switchNode instanceof SwitchNode) {
            for (int i = 0; i < ((SwitchNode) switchNode).getChildCount(); i++) {
                Object each = ((SwitchNode) switchNode).getChildAt(i);
                // Default cases are skipped: cases 1, 3 and a default give 3, so the new case is
                // 4.
                if (each instanceof CaseNode && !((CaseNode) each).isDefaultNode()) {
                    highest = Math.max(highest, ((CaseNode) each).getCaseValue());
                }
            }
        }
        return highest + 1;
    }

    /**
     * Inserts a new node of the kind where the placement says; a refused insert changes nothing.
     * A thread, event or subprogram goes last at the program's top level, beside the main program;
     * a node inserted at an &lt;empty&gt; placeholder takes its place.
     */
    private void insert(NodeKind kind) {
        AbstractProgramNode selected = selectionModel.get().getCurrentNode();
        // Nothing is inserted without a selection.
        if (selected == null) {
            return;
        }
        AbstractProgramNode node;
        try {
            // A factory failure is logged and ends the insert before the tree is touched.
            node = kind.create(entityFactory.get());
        } catch (RuntimeException e) {
            Log.error("Could not make a " + kind.name + " node", e);
            return;
        }
        boolean inserted;
        // The order of the checks sets precedence: a node that belongs beside the main program
        // ignores both placement and placeholders, then a selected placeholder takes the before
        // strategy whatever the placement, and only after that do into, before and after decide.
        if (AbstractInsertNodeStrategy.isBesideMainProgram(node)) {
            // The cast needs the after strategy to be an AbstractInsertNodeStrategy, or it throws
            // ClassCastException.
            inserted = ((AbstractInsertNodeStrategy) afterStrategy.get()).insertInto(node, ProgramRootNode.get(selected));
        } else if (selected instanceof PlaceholderNode) {
            inserted = beforeStrategy.get().insert(node, selected);
        } else if (into.isSelected()) {
            inserted = ((AbstractInsertNodeStrategy) afterStrategy.get()).insertInto(node, selected);
        } else if (before.isSelected()) {
            inserted = beforeStrategy.get().insert(node, selected);
        } else {
            inserted = afterStrategy.get().insert(node, selected);
        }
        // The new node is selected only on success; a refused insert leaves the selection where it
        // was.
        if (inserted) {
            node.setSelected();
        }
    }

    /**
     * Shows the newly selected node in the tree.
     */
    @Override
    public void selectionChanged(AbstractProgramNode selected) {
        // A null selection, or a tree showing another program, leaves the tree as it is.
        JTree tree = selected == null ? null : getTree(selected);
        if (tree != null) {
            TreePath path = new TreePath(selected.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * Expands the node's ancestors and scrolls the node into view.
     */
    public void makeVisible(AbstractProgramNode node) {
        JTree tree = getTree(node);
        if (tree != null) {
            TreePath path = new TreePath(node.getPath());
            // JTree.makeVisible expands only the ancestors, so the node itself stays collapsed.
            tree.makeVisible(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * Expands the node so its children show.
     */
    public void makeChildrenVisible(AbstractProgramNode node) {
        // Expanding the node's own path opens the node, which is what shows its children.
        expandPathTo(node);
    }

    public void expandPathTo(AbstractProgramNode node) {
        JTree tree = getTree(node);
        if (tree != null) {
            // JTree does not expand the path of a leaf, so a node without children shows no
            // change.
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    public void collapsePathTo(AbstractProgramNode node) {
        JTree tree = getTree(node);
        if (tree != null) {
            tree.collapsePath(new TreePath(node.getPath()));
        }
    }

    /**
     * The program tree, or null when it does not show the node's program.
     */
    private JTree getTree(AbstractProgramNode node) {
        JTree tree = programTreeProvider.get().getTree();
        // The roots are compared by reference: the tree model's root must be the very root object
        // of the node, or every caller skips its work.
        if (tree.getModel() == null || tree.getModel().getRoot() != node.getRoot()) {
            return null;
        }
        return tree;
    }
}
