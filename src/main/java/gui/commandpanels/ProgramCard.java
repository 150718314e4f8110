/*
 * Puts one checkbox on the program's card that adds or removes the Init Variables node as the
 * first child of the program root. The change goes through the program tree model, so the tree is
 * told about it. updateCard ticks the box when the root already has that node.
 */
package gui.commandpanels;

import com.ur.view.program.CommandPanel;

import gui.program.EntityFactory;
import gui.program.InitVariablesNode;
import gui.program.MainProgram;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JCheckBox;

/**
 * The card shown for the program itself: whether the program starts with an Init Variables node
 * that gives its variables their initial values.
 */
public class ProgramCard extends CommandPanel<MainProgram> {
    /**
     * Public so the checkbox can be found by its name, "initVariables.ProgramCard".
     */
    public static final String INIT_VARIABLES = "initVariables." + ProgramCard.class.getSimpleName();

    private final JCheckBox initVariables = new JCheckBox(LanguagePack.getCommandNamesResource().initVariables());

    @Inject
    public ProgramCard(final EntityFactory entityFactory) {
        super(MainProgram.class);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        initVariables.setName(INIT_VARIABLES);
        initVariables.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Finds the program root from the node this card shows.
                ProgramRootNode program = ProgramRootNode.get(getNode());
                // Each branch first checks the tree, so a click that already matches it changes
                // nothing and never adds a second node.
                if (initVariables.isSelected() && !program.hasInitVariables()) {
                    program.getProgramTreeModel().insertNodeInto(entityFactory.createInitVariablesNode(program), program, 0);
                } else if (!initVariables.isSelected() && program.hasInitVariables()) {
                    // Removes the first child, the same index 0 at which the insertion puts the
                    // node.
                    program.getProgramTreeModel().removeNodeFromParent((InitVariablesNode) program.getFirstChild());
                }
            }
        });
        add(initVariables);
    }

    @Override
    protected void updateCard() {
        initVariables.setSelected(ProgramRootNode.get(getNode()).hasInitVariables());
    }
}
