/*
 * Lets the user edit the condition of an event node. The injected ExpressionField serves as the
 * on-screen condition field, laid out under a heading and a description label with GroupLayout.
 * Each call to updateCard binds the field to whatever node the card currently holds. An action
 * event in the field, such as pressing Enter, tells that node its text has changed.
 */
package gui.commandpanels;

import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.help.HelpLoader;
import com.ur.view.program.CommandPanel;

import gui.program.EventNode;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * <p/>
 * Monitor/Control Event Card. contains textfield for the event condition
 *
 *
 */
public class EventCard extends CommandPanel<EventNode> {

    /**
     * Injected editor that is also placed in the layout as the condition field. The object bound
     * to the node in updateCard is therefore the same one the user types into.
     */
    private final ExpressionField expressionEditor;

    @Inject
    EventCard(ExpressionField expEditor) {
        // Registers EventNode as this card's node type. The editor must be stored before
        // initComponents runs, because initComponents reads it.
        super(EventNode.class);
        expressionEditor = expEditor;
        initComponents();
        assignHelpIds();
    }

    private void assignHelpIds() {
        HelpLoader.assignHelpId(this, "gui:command_event");
    }

    @Override
    protected void updateCard() {
        // Rebinds the shared editor each time the card is refreshed, so the field tracks the node
        // selected now rather than the one shown first.
        expressionEditor.setNodeWithExpression(getNode());
    }

    private void initComponents() {

        JLabel jLabel1 = new JLabel();
        // This is only a JTextField view of the injected editor; no new field is created.
        JTextField conditionTextField = expressionEditor;
        JLabel jLabel2 = new JLabel();

        jLabel1.setText("<html><h1>" + LanguagePack.getCommandName("Event") + "</h1></html>");

        conditionTextField.setHorizontalAlignment(SwingConstants.CENTER);
        // getNode is evaluated when the event fires, so the notification reaches the node shown at
        // that moment.
        conditionTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getNode().textHasChanged();
            }
        });

        jLabel2.setText(LanguagePack.getText("COMMAND_EVENT"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The heading label stretches and has a fixed 445-pixel gap after it. The description
        // label is fixed at 547 pixels wide.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(conditionTextField)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(445, 445, 445))
                                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 547, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        // Heading, description and a 28-pixel-high field are stacked from the top. The trailing
        // gap of at least 506 pixels takes up the remaining height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(conditionTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(506, Short.MAX_VALUE))
        );
    }
}
