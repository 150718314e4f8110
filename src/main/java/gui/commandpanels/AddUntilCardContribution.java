/*
 * Builds a small panel for a program node card, with an add button on the left and a bold,
 * localized "add until" label filling the rest. Each call to getContribution creates a new panel
 * with its own listener. The listener asks EditProgramService for the selection at click time and
 * inserts a new UntilNode relative to it. The button gets the ADD_UNTIL name, and getPriority
 * returns 0 for every instance.
 */
package gui.commandpanels;

import com.ur.i18n.TextResource;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.polyscope.program.nodes.ProgramNodeCardContribution;
import com.ur.resources.ImageResource;
import com.ur.swing.ViewContext;

import gui.program.until.UntilNode;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddUntilCardContribution implements ProgramNodeCardContribution {
    /**
     * Evaluates to "addUntil.AddUntilCardContribution" and is set as the button's component name.
     */
    public static final String ADD_UNTIL =
            
            "addUntil." + AddUntilCardContribution.class.getSimpleName();
    private final EditProgramService editProgramService;
    private ViewContext viewContext;
    
    @Inject
    public AddUntilCardContribution(
            EditProgramService editProgramService, ViewContext viewContext) {
        this.editProgramService = editProgramService;
        this.viewContext = viewContext;
    }

    @Override
    public JComponent getContribution() {
        // The 10-pixel horizontal gap separates the button from the label.
        JPanel addUntilPanel = new JPanel(new BorderLayout(10, 0));
        
        JButton addUntilButton = new JButton();
        addUntilButton.setIcon(ImageResource.gtkAdd());
        addUntilButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The node is read when the button is clicked, not when the card is built. Each
                // click inserts a new UntilNode after it when it is an Until, else into the move it
                // stops (see UntilNodeInsertionRule).
                AbstractProgramNode selected = editProgramService.getSelected();
                if (selected instanceof UntilNode) {
                    editProgramService.insertNodeAfter(new UntilNode(), selected);
                } else {
                    // The selection is passed on without a null check here.
                    editProgramService.insertNodeInto(new UntilNode(), selected);
                }
            }
        });
        addUntilButton.setName(ADD_UNTIL);
        
        JLabel addUntilString = new JLabel();
        addUntilString.setText(
                viewContext.getTextResource(TextResource.class).AddUntil());
        Font f = addUntilString.getFont();
        // OR-ing with the current style keeps any existing style bits, such as italic, and adds
        // bold.
        addUntilString.setFont(f.deriveFont(f.getStyle() | Font.BOLD));
        
        addUntilPanel.add(addUntilButton, BorderLayout.WEST);
        // With no constraint, BorderLayout puts the label in the center, so it takes all the width
        // the button leaves.
        addUntilPanel.add(addUntilString);
        
        return addUntilPanel;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
