package gui.commandpanels;

import com.ur.view.program.CommandPanel;

import gui.program.setnode.SetNode;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * Card for a set node. It shows the action the node performs.
 */
public class SetCard extends CommandPanel<SetNode> {

    private final JLabel actionLabel = new JLabel();

    public SetCard() {
        super(SetNode.class);
        setLayout(new BorderLayout());
        add(actionLabel, BorderLayout.NORTH);
    }

    @Override
    protected void updateCard() {
        actionLabel.setText(getNode().toString());
    }
}
