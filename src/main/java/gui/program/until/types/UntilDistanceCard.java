/*
 * Base card for a distance Until. It builds the length field, writes each confirmed length into
 * the node as a new UntilDistanceNode, and shows the node's distance in updateCard. Subclasses
 * only place the field through layoutCard, which the constructor calls last.
 */
package gui.program.until.types;

import com.ur.i18n.TextResource;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.view.program.CommandPanel;

import gui.program.until.UntilNode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits the distance of a distance Until, in the display unit of the settings; the generation's
 * card lays it out.
 */
public abstract class UntilDistanceCard extends CommandPanel<UntilNode> {

    protected final ViewContext viewContext;
    protected final NumberField distanceField;

    protected UntilDistanceCard(ViewContext viewContext) {
        super(UntilNode.class);
        this.viewContext = viewContext;
        distanceField = viewContext.createWidgetFactory().createNumberField(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The field's value is read as a Length through the units converter. A new
                // condition replaces the old one rather than changing it.
                getNode().setSelectedTypeNode(new UntilDistanceNode((Length) distanceField.getValue()));
            }
        }, UnitsValueConverterFactory.getLengthConverter());
        distanceField.setMode(Mode.PositiveNumbers);
        distanceField.setPreferredSize(new Dimension(150, 28));
        distanceField.setName("distance.UntilDistanceCard");
        // Called last so that distanceField and viewContext exist. Fields declared in a subclass
        // are not yet set at this point.
        layoutCard(viewContext.getTextResource(TextResource.class));
    }

    protected abstract void layoutCard(TextResource textResource);

    /**
     * An unset distance shows an empty field.
     */
    @Override
    protected void updateCard() {
        Length distance = ((UntilDistanceNode) getNode().getSelectedTypeNode()).getDistance();
        // Identity test: only the EMPTY_DISTANCE instance, which getDistance returns for an unset
        // condition, means unset. A distance that was set to zero still shows its value.
        if (distance == UntilDistanceNode.EMPTY_DISTANCE) {
            distanceField.setText("");
        } else {
            distanceField.setValue(distance);
        }
    }
}
