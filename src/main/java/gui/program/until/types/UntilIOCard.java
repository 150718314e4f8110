/*
 * Edits an I/O Until through two view parts, a digital and an analog input panel, that share one
 * radio button group. Entering the card passes the node to each part and then selects the button
 * for the condition's I/O type. Leaving the card calls exit on each part before the card's own
 * exit.
 */
package gui.program.until.types;

import com.ur.i18n.TextResource;
import com.ur.swing.EnumButtonGroup;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.view.program.CommandPanel;

import gui.program.until.UntilNode;
import gui.program.until.types.infrastructure.AnalogInputPanel;
import gui.program.until.types.infrastructure.DigitalInputPanel;
import gui.program.until.types.infrastructure.UntilIONodeViewPart;

import javax.inject.Inject;

/**
 * Edits an I/O Until: one row per kind of input, with a shared radio button choosing the kind.
 */
public class UntilIOCard extends CommandPanel<UntilNode> {

    private final UntilIONodeViewPart[] viewParts;
    private final EnumButtonGroup<UntilIONode.IOType> buttonGroup = new EnumButtonGroup<UntilIONode.IOType>();

    @Inject
    public UntilIOCard(ViewContext viewContext, DigitalInputPanel digitalInputPanel, AnalogInputPanel analogInputPanel) {
        super(UntilNode.class);
        // The order of this array is the order of the rows on the card.
        viewParts = new UntilIONodeViewPart[] {digitalInputPanel, analogInputPanel};
        FormBuilder formBuilder = viewContext.createFormBuilder()
                .headerLabel(viewContext.getTextResource(TextResource.class).untilIO(), FormBuilder.PanelConstraints.SPAN_COLUMNS)
                .end();
        for (UntilIONodeViewPart each : viewParts) {
            each.setButtonGroup(buttonGroup);
            formBuilder.component(each.getPanel(), FormBuilder.PanelConstraints.SPAN_COLUMNS).end();
        }
        formBuilder.setOnPanel(this);
    }

    @Override
    protected void updateCard() {
        for (UntilIONodeViewPart each : viewParts) {
            // Every part gets the node, whichever I/O type the condition has; the radio group then
            // marks the current type.
            each.enter(getNode());
        }
        // The node's condition must be an UntilIONode here; any other type throws
        // ClassCastException.
        buttonGroup.select(((UntilIONode) getNode().getSelectedTypeNode()).getIOType());
    }

    @Override
    public Object exit() {
        for (UntilIONodeViewPart each : viewParts) {
            each.exit();
        }
        return super.exit();
    }
}
