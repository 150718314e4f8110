/*
 * Lets the user edit an If node: a condition field, a checkbox for continuous checking whose help
 * text shows only while it is ticked, and buttons that add or remove ElseIf or Else siblings.
 * updateCard binds the injected expression editor to the current node and syncs the Else button
 * label and the checkbox from node state. New nodes come from EntityFactory. They are inserted
 * through the program root's tree model, just after the relevant node under the same parent, and
 * then made visible through controlProgramTreeStructure. Removals go through DeleteNodeAction.
 * Each handler calls getNode when the event fires, so it acts on the node shown at that moment.
 */
package gui.commandpanels;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.view.action.DeleteNodeAction;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.help.HelpLoader;
import com.ur.view.program.CommandPanel;

import gui.program.EntityFactory;
import gui.program.IfNode;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.inject.Inject;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class IfCard extends CommandPanel<IfNode> {
    /**
     * Used as the Swing component name of the add-ElseIf button.
     */
    public static String ADD_ELSE_IF_BUTTON = "addElseIfButton." + IfCard.class.getSimpleName();

    private final EntityFactory entityFactory;
    private final ControlProgramTreeStructure controlProgramTreeStructure;
    /**
     * Injected editor that is also placed in the layout as the condition field. Binding it in
     * updateCard changes the field the user sees.
     */
    private final ExpressionField expEdit;
    /**
     * Deletes ElseIf and Else nodes. Inserting nodes goes straight through the tree model instead.
     */
    private final DeleteNodeAction deleteNodeAction;
    // Variables declaration - do not modify
    private JCheckBox checkConditionContinuouslyCheckBox;
    /**
     * One button that both adds and removes. Its label and its effect depend on whether an Else or
     * suppressed Else exists. It is a field because both updateCard and the click handler relabel
     * it.
     */
    private JButton addRemoveElseButton;
    /**
     * Kept as a field so the checkbox listener can toggle its visibility.
     */
    private JLabel checkConditionContinuouslyHelpText;
    // End of variables declaration

    @Inject
    IfCard(ExpressionField expEditor,
           EntityFactory entityFactory,
           DeleteNodeAction deleteNodeAction,
           ControlProgramTreeStructure controlProgramTreeStructure) {
        super(IfNode.class);
        expEdit = expEditor;
        this.deleteNodeAction = deleteNodeAction;
        this.entityFactory = entityFactory;
        this.controlProgramTreeStructure = controlProgramTreeStructure;
        // The fields are assigned first because initComponents reads expEdit.
        initComponents();
        assignHelpIds();
    }

    private void assignHelpIds() {
      HelpLoader.assignHelpId(this, "gui:command_if_condition");
    }

    @Override
    protected void updateCard() {
        IfNode ifNode = getNode();
        expEdit.setNodeWithExpression(ifNode);
        // Null means no Else, suppressed or not, follows this node, so the button offers to add
        // one. The test matches the one in addElseButtonActionPerformed, so the label always
        // agrees with what a click does.
        if (ifNode.findElseNodeOrSuppressedElseNode() == null) {
            addRemoveElseButton.setText(LanguagePack.getTextResource().addNode(LanguagePack.getCommandNamesResource().Else()));
        } else {
            addRemoveElseButton.setText(LanguagePack.getTextResource().removeNode(LanguagePack.getCommandNamesResource().Else()));
        }

        // If this changes the selection, the item listener fires. It writes the same value back to
        // the node and updates the help text's visibility.
        checkConditionContinuouslyCheckBox.setSelected(ifNode.isCheckConditionInSeperateThread());

    }

    private void initComponents() {

        // The ElseIf buttons are locals because their labels never change; only their listeners
        // refer to them.
        JButton addElseIfButton = new JButton();
        JButton removeElseIfButton = new JButton();

        addRemoveElseButton = new JButton();
        JLabel jLabel1 = new JLabel();
        JPanel jPanel1 = new JPanel();
        JTextField expressionTextField = expEdit;
        JLabel jLabel4 = new JLabel();
        checkConditionContinuouslyCheckBox = new JCheckBox();
        JLabel jLabel2 = new JLabel();
        checkConditionContinuouslyHelpText = new JLabel();
        // A filler 10 pixels wide that can stretch vertically. The horizontal group places it
        // last, after a 2-pixel gap, keeping a fixed margin on the right.
        Box.Filler filler1 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, Short.MAX_VALUE));
        addElseIfButton.setName(ADD_ELSE_IF_BUTTON); // NOI18N
        addElseIfButton.setText(LanguagePack.getTextResource().addNode(LanguagePack.getCommandNamesResource().ElseIf()));
        addElseIfButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addElseIfButtonActionPerformed();
            }
        });

        removeElseIfButton.setText(LanguagePack.getTextResource().removeNode(LanguagePack.getCommandNamesResource().ElseIf()));
        removeElseIfButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeElseIfButtonActionPerformed();
            }
        });

        // The initial label assumes there is no Else. updateCard corrects it once a node is shown.
        addRemoveElseButton.setText(LanguagePack.getTextResource().addNode(LanguagePack.getCommandNamesResource().Else()));
        addRemoveElseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addElseButtonActionPerformed();
            }
        });

        jLabel1.setText("<html><h1>" + LanguagePack.getCommandName("If") + "</h1></html>");

        // An action event in the condition field, such as Enter, notifies the current node that
        // its text changed.
        expressionTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getNode().textHasChanged();
            }
        });

        expressionTextField.setHorizontalAlignment(SwingConstants.CENTER);
        expressionTextField.setPreferredSize(new Dimension(300, 28));
        jLabel4.setText(LanguagePack.getCommandName("If"));

        checkConditionContinuouslyCheckBox.setText(LanguagePack.getText("Check_expression_continuously"));
        checkConditionContinuouslyCheckBox.setMaximumSize(new Dimension(450, 22));
        // Updates the node first and then the help text's visibility, both from the checkbox's new
        // state.
        checkConditionContinuouslyCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                checkConditionContinuouslyCheckBoxItemStateChanged(evt);
                checkConditionContinuouslyHelpText.setVisible(checkConditionContinuouslyCheckBox.isSelected());
            }
        });
        // Sets the starting visibility from the checkbox (unticked when just created, so hidden).
        // The listener only runs on later changes.
        checkConditionContinuouslyHelpText.setVisible(checkConditionContinuouslyCheckBox.isSelected());

        checkConditionContinuouslyHelpText.setText(LanguagePack.getText("Check_expression_continuously_help_text"));

        jLabel2.setText(LanguagePack.getText("COMMAND_IF_STATEMEN"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // A left column holds the heading, the description, and the If label followed by the
        // field, the checkbox and the help text indented 24 pixels. Below these sit the button
        // block, in a non-resizable trailing group, and jPanel1. A 2-pixel gap and the filler
        // close the row on the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(addRemoveElseButton, GroupLayout.Alignment.LEADING)
                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                        .addComponent(addElseIfButton)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(removeElseIfButton)
                                                )
                                        )
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel4)
                                                .addGap(5, 5, 5)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(expressionTextField, GroupLayout.DEFAULT_SIZE, 706, Short.MAX_VALUE)
                                                        .addComponent(checkConditionContinuouslyCheckBox, GroupLayout.PREFERRED_SIZE, 454, GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGap(24, 24, 24)
                                                                .addComponent(checkConditionContinuouslyHelpText, GroupLayout.DEFAULT_SIZE, 706, GroupLayout.PREFERRED_SIZE)
                                                        )
                                                        .addGap(0, 0, Short.MAX_VALUE)
                                                )
                                        )
                                        .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                )
                                .addGap(2, 2, 2)
                                .addComponent(filler1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
        );
        // Heading and description come first. Then the If label and field share a row, beside the
        // filler offset 27 pixels down, followed by the checkbox and help text. Two stretchable
        // gaps of at least 157 pixels each push jPanel1 and the buttons toward the bottom, with
        // the Else button 15 pixels below the ElseIf row.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(expressionTextField, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                                )
                                        )
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(27, 27, 27)
                                                .addComponent(filler1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        )
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(checkConditionContinuouslyCheckBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(checkConditionContinuouslyHelpText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 157, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 157, Short.MAX_VALUE)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(addElseIfButton)
                                        .addComponent(removeElseIfButton)
                                )
                                .addGap(15, 15, 15)
                                .addComponent(addRemoveElseButton)
                                .addContainerGap()
                        )
        );
    }

    private void removeElseIfButtonActionPerformed() {
        // Only the ElseIf directly after this node is removed. If there is none, the click does
        // nothing.
        if (getNode().findFollowingElseIfNode() != null) {
            deleteNodeAction.execute(getNode().findFollowingElseIfNode());
        }
    }

    private void addElseIfButtonActionPerformed() {
        final IfNode node = getNode();
        // The new ElseIf becomes the next sibling of this node, ahead of any ElseIf already there.
        // For example, with the If at index 3 and an ElseIf at 4, the new node goes to 4 and the
        // old one shifts to 5.
        IfNode elseIfNode = entityFactory.createElseIfNode();
        // Casts the parent to AbstractProgramNode so getIndex can find this node's position among
        // its siblings.
        AbstractProgramNode parent = (AbstractProgramNode) node.getParent();
        int index = parent.getIndex(node);
        index++;
        ((ProgramRootNode) node.getRoot()).getProgramTreeModel().insertNodeInto(elseIfNode, parent, index);
        // Asks the tree structure to make the new node's children visible.
        controlProgramTreeStructure.makeChildrenVisible(elseIfNode);
    }

    private void addElseButtonActionPerformed() {
        IfNode ifNode = getNode();
        // Same test as in updateCard, so the action matches the label the user saw.
        if (ifNode.findElseNodeOrSuppressedElseNode() == null) {
            IfNode insertAfter = ifNode;
            // Walks the chain of following ElseIf nodes to its last member, so the Else goes after
            // the whole chain. For example, with the If at 2 and ElseIf nodes at 3 and 4,
            // insertAfter ends at 4 and the Else lands at 5.
            while (insertAfter.findFollowingElseIfNode() != null) {
                insertAfter = insertAfter.findFollowingElseIfNode();
            }
            IfNode elseNode = entityFactory.createElseNode();
            AbstractProgramNode parent = (AbstractProgramNode) ifNode.getParent();
            // Looks up the last chain member in the If node's parent, which treats the chain as
            // siblings under one parent.
            int index = parent.getIndex(insertAfter);
            index++;
            ((ProgramRootNode) ifNode.getRoot()).getProgramTreeModel().insertNodeInto(elseNode, parent, index);
            controlProgramTreeStructure.makeChildrenVisible(elseNode);
            // Relabels right away, because this handler does not go through updateCard.
            addRemoveElseButton.setText(LanguagePack.getTextResource().removeNode(LanguagePack.getCommandNamesResource().Else()));
        } else {
            // Deletes whichever Else the lookup found, including a suppressed one.
            deleteNodeAction.execute(ifNode.findElseNodeOrSuppressedElseNode());
            addRemoveElseButton.setText(LanguagePack.getTextResource().addNode(LanguagePack.getCommandNamesResource().Else()));
        }
    }

    private void checkConditionContinuouslyCheckBoxItemStateChanged(ItemEvent evt) {
        // A SELECTED event stores true; any other state change, such as deselection, stores false.
        getNode().setCheckConditionInSeperateThread(evt.getStateChange() == ItemEvent.SELECTED);
    }
}
