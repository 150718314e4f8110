/*
 * Wizard card for a pallet node, with two check boxes that turn the node's before-start and
 * after-end special sequences on or off. Each box writes its state to the node when toggled, and
 * updateCard copies the node's flags back into the boxes.
 */
package gui.commandpanels.wizards;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.view.program.CommandPanel;

import gui.main.Activator;
import gui.program.PalletNode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

public class PalletCard extends CommandPanel<PalletNode> {

    private final ViewContext   viewContext;
    private JCheckBox           sequenceAfterEndCheckBox;
    /**
     * Both boxes are created in initComponents, which the constructor runs first.
     */
    private JCheckBox           sequenceBeforeStartChekcBox;

    @Inject
    PalletCard(final ViewContext viewContext) {
        super(PalletNode.class);
        this.viewContext = viewContext;
        initComponents();
        assignHelpIds();
    }

    private void assignHelpIds() {
        viewContext.getHelpIdAssigner().assignHelpId(this, "gui:command_pallet");
    }

    @Override
    protected void updateCard() {
        // setSelected fires the item listener when the state changes, so a refresh also writes the
        // unchanged flag back to the node.
        this.sequenceBeforeStartChekcBox.setSelected( getNode().getHasBeforeStartSequence() );
        this.sequenceAfterEndCheckBox.setSelected( getNode().getHasAfterEndSequence() );
    }

    private void initComponents() {
        final CommandNamesResource names = viewContext.getTextResource( CommandNamesResource.class );
        final TextResource text = viewContext.getTextResource(TextResource.class);

        this.sequenceBeforeStartChekcBox = new JCheckBox(text.specialProgramSequenceBeforeTheFirstPoint());
        this.sequenceBeforeStartChekcBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent evt) {
                // Selected stores true and deselected stores false, and the after-end box below
                // follows the same rule.
                getNode().setHasBeforeStartSequence( (evt.getStateChange() == ItemEvent.SELECTED) ? true : false );
            }
        });

        this.sequenceAfterEndCheckBox = new JCheckBox( text.specialProgramSequenceAfterTheLastPoint() );
        this.sequenceAfterEndCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent evt) {
                getNode().setHasAfterEndSequence( (evt.getStateChange() == ItemEvent.SELECTED) ? true : false );
            }
        });

        // Both boxes sit indented in one panel, outlined in the between-card colour, with a
        // 5-pixel empty gap at the top.
        final JPanel optionsPanel = viewContext.createFormBuilder()
                .component(this.sequenceBeforeStartChekcBox, FormBuilder.PanelConstraints.INDENT).end()
                .component(this.sequenceAfterEndCheckBox, FormBuilder.PanelConstraints.INDENT).end(2)
                .getPanel();
        optionsPanel.setBorder(new CompoundBorder(BorderFactory.createLineBorder(G5LookAndFeel.BETWEEN_CARD_COLOR), BorderFactory.createEmptyBorder(5, 0, 0, 0)));

        final FormBuilder mainForm = viewContext.createFormBuilder();
        // Header, description, spacer and options panel are built as one form and placed on this
        // card by setOnPanel. The end call after the description receives 20 on G5 robots and 17
        // on other generations.
        mainForm.headerLabel(names.Pallet(), FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end()
                .description(text.commandPallet(),
                             FormBuilder.PanelConstraints.SPAN_2_COLUMNS,
                             FormBuilder.PanelConstraints.SPAN_12_ROWS)
                .end((Activator.getGeneration() == GenerationService.Generation.G5) ? 20 : 17)
                .spacer()
                .end(2)
                .component(optionsPanel, FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_3_ROWS).end(3)
                .setOnPanel( this );
    }
}
