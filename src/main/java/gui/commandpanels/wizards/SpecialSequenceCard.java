/*
 * Card for a special sequence node that shows only a title and a description. The title follows
 * the node's sequence type. So does the description, but for before-point and after-end sequences
 * it also depends on whether the parent is a pallet or a stack, and for a stack, whether it stacks
 * or destacks.
 */
package gui.commandpanels.wizards;

import com.ur.util.swing.HTML;
import com.ur.view.program.CommandPanel;

import gui.program.PalletNode;
import gui.program.SpecialSequenceNode;
import gui.program.StackNode;
import gui.tools.LanguagePack;

import javax.inject.Inject;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.tree.TreeNode;

/**
 * Special sequence card panel
 */
public class SpecialSequenceCard extends CommandPanel<SpecialSequenceNode> {

    /**
     * These hold placeholder texts from initComponents until updateCard replaces them with the
     * node's own.
     */
    private JLabel specialSequenceText;
    private JLabel titleLabel;

    @Inject
    SpecialSequenceCard() {
        super( SpecialSequenceNode.class );
        initComponents();
    }

    @Override
    protected void updateCard() {
        // The title is wrapped as an HTML h1 heading, so the label shows it as a large heading.
        this.titleLabel.setText(HTML.html(HTML.h1(getTranslatedName())));
        this.specialSequenceText.setText( getTranslatedDescription() );
    }

    /**
     * Picks the sequence name from the parent: a PalletNode gives the pallet sequence, a StackNode
     * of type STACK the place sequence, and one of type DESTACK the pick sequence. Any other
     * parent, a stack of another type, or a null parent (instanceof is false for null) falls
     * through to empty text.
     */
    private String getBeforePointDescription(){

        final TreeNode parent = getNode().getParent();
        if( parent instanceof PalletNode ){
            return LanguagePack.getTextResource().commandSequenceBeforeFirstPoint(LanguagePack.getCommandNamesResource().PalletSequence());
        } else if( parent instanceof StackNode ){
            StackNode stackNode = (StackNode)parent;
            if( stackNode.getType() == StackNode.Type.STACK ){
                return LanguagePack.getTextResource().commandSequenceBeforeFirstPoint(LanguagePack.getCommandNamesResource().PlaceSequence());
            } else if( stackNode.getType() == StackNode.Type.DESTACK ){
                return LanguagePack.getTextResource().commandSequenceBeforeFirstPoint(LanguagePack.getCommandNamesResource().PickSequence());
            }
        }
        return "";
    }

    /**
     * Uses the same parent rules as getBeforePointDescription but builds the after-end message.
     */
    private String getAfterEndDescription(){

        final TreeNode parent = getNode().getParent();
        if( parent instanceof PalletNode ){
            return LanguagePack.getTextResource().commandSequenceAfterEnd(LanguagePack.getCommandNamesResource().PalletSequence());
        } else if( parent instanceof StackNode ){
            StackNode stackNode = (StackNode)parent;
            if( stackNode.getType() == StackNode.Type.STACK ){
                return LanguagePack.getTextResource().commandSequenceAfterEnd(LanguagePack.getCommandNamesResource().PlaceSequence());
            } else if( stackNode.getType() == StackNode.Type.DESTACK ){
                return LanguagePack.getTextResource().commandSequenceAfterEnd(LanguagePack.getCommandNamesResource().PickSequence());
            }
        }
        return "";
    }

    /**
     * With no node, or a type outside the three cases, the title is empty. BEFORE_START and
     * BEFORE_POINT both use the BeforeStart name.
     */
    private String getTranslatedName() {
        if (getNode() != null) {
            switch (getNode().getType()) {
                case BEFORE_START:
                    return LanguagePack.getCommandNamesResource().BeforeStart();
                case BEFORE_POINT:
                    return LanguagePack.getCommandNamesResource().BeforeStart();
                case AFTER_END:
                    return LanguagePack.getCommandNamesResource().AfterEnd();
            }
        }
        return "";
    }

    /**
     * The before-start text is fixed. The other two types depend on the parent and go through the
     * helpers above.
     */
    private String getTranslatedDescription() {
        if ( getNode() != null) {
            switch ( getNode().getType()) {
                case BEFORE_START:
                    return LanguagePack.getTextResource().commandSequenceBeforeProgramStart();
                case BEFORE_POINT:
                    return getBeforePointDescription();
                case AFTER_END:
                    return getAfterEndDescription();
            }
        }
        return "";
    }

    private void initComponents() {
        this.titleLabel = new JLabel();
        this.specialSequenceText = new JLabel();
        // Initial texts, looked up by key. updateCard overwrites both once a node is shown.
        this.titleLabel.setText("<html><h1>"+LanguagePack.getCommandName("SpecialSequence")+"</h1></html>");
        this.specialSequenceText.setText(LanguagePack.getText("Special_Sequence"));

        final GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The description is inset 24 pixels on the left, with at least 24 on the right. The title
        // has a preferred width of 400, and both may stretch.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addComponent(this.specialSequenceText)
                    .addContainerGap(24, Short.MAX_VALUE))
                .addComponent(this.titleLabel, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        // The title sits on top, then an 18-pixel gap, then the description, with a 214-pixel
        // preferred gap below that can grow to fill the card.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(this.titleLabel)
                    .addGap(18, 18, 18)
                    .addComponent(this.specialSequenceText)
                    .addContainerGap(214, Short.MAX_VALUE))
        );
    }
}
