/*
 * Shows and edits the retraction of a tool contact Until. updateCard reads the node's current
 * condition into a check box and a length field. Either widget's action builds a new
 * UntilContactDetection with the chosen retraction and the old deceleration, sets it on the node,
 * and refreshes the card. The updating flag stops the check box listener from acting while the
 * card writes its own widgets.
 */
package gui.program.until.types;

import com.ur.i18n.TextResource;
import com.ur.math.Length;
import com.ur.resources.ImageResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.UnitsValueConverterFactory;
import com.ur.view.program.CommandPanel;

import gui.program.until.UntilNode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JCheckBox;

/**
 * Edits a tool contact Until: whether the tool backs off after the contact, and how far. Every
 * edit gives the node a new condition with the same deceleration.
 */
public class UntilContactDetectionCard extends CommandPanel<UntilNode> {

    private final JCheckBox retractCheckBox;
    private final NumberField retractField;
    /**
     * True only while updateCard sets the widgets; the check box listener ignores actions during
     * that time.
     */
    private boolean updating;

    @Inject
    public UntilContactDetectionCard(ViewContext viewContext) {
        super(UntilNode.class);
        TextResource text = viewContext.getTextResource(TextResource.class);

        retractCheckBox = viewContext.createWidgetFactory().createCheckBox(text.untilRetractOnContact());
        retractCheckBox.setName("retract.UntilContactDetectionCard");
        retractCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    // Checking the box picks DEFAULT_RETRACTION (5 mm). Unchecking it picks
                    // NO_RETRACTION, which the condition stores as null.
                    setRetraction(retractCheckBox.isSelected() ? UntilContactDetection.DEFAULT_RETRACTION : UntilContactDetection.NO_RETRACTION);
                }
            }
        });

        retractField = viewContext.createWidgetFactory().createNumberField(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A confirmed length becomes a new retraction, so 10 mm is stored as 0.01 m. The
                // field is disabled while no retraction is set.
                setRetraction(new UntilContactDetection.RetractOnContact((Length) retractField.getValue()));
            }
        }, UnitsValueConverterFactory.getLengthConverter());
        retractField.setMode(Mode.PositiveNumbers);
        retractField.setPreferredSize(new Dimension(150, 28));
        retractField.setName("retractDistance.UntilContactDetectionCard");

        viewContext.createFormBuilder()
                .headerLabel(text.untilToolContact(), FormBuilder.PanelConstraints.SPAN_COLUMNS)
                .end()
                .description(ImageResource.formInformation(),
                        text.untilToolContactInfo(UntilContactDetection.RECOMMENDED_MAX_SPEED, UntilContactDetection.RECOMMENDED_MAX_SPEED_UNIT),
                        FormBuilder.PanelConstraints.SPAN_COLUMNS)
                .end(2)
                .component(retractCheckBox)
                .component(retractField)
                .end()
                .setOnPanel(this);
    }

    @Override
    protected void updateCard() {
        updating = true;
        UntilContactDetection.RetractOnContact retraction = getCondition().retractOnContact();
        // Compared by identity: retractOnContact returns NO_RETRACTION when the stored retraction
        // is null, so any other instance counts as retracting.
        boolean retracts = retraction != UntilContactDetection.NO_RETRACTION;
        retractCheckBox.setSelected(retracts);
        retractField.setEnabled(retracts);
        // While not retracting, the disabled field still shows the default 5 mm, ready for when
        // the box is checked.
        retractField.setValue((retracts ? retraction : UntilContactDetection.DEFAULT_RETRACTION).distance());
        updating = false;
    }

    private UntilContactDetection getCondition() {
        return (UntilContactDetection) getNode().getSelectedTypeNode();
    }

    private void setRetraction(UntilContactDetection.RetractOnContact retraction) {
        // Replaces the condition instead of changing it and keeps the deceleration.
        // setSelectedTypeNode links the new condition to the node and reports the text change.
        getNode().setSelectedTypeNode(new UntilContactDetection(retraction, getCondition().getDeceleration()));
        updateCard();
    }
}
