/*
 * Lays out the shared distance card as a form: a header spanning all columns, then one row with a
 * label and the distance field.
 */
package gui.program.until.types;

import com.ur.i18n.TextResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;

import javax.inject.Inject;

/**
 * Distance Until card laid out as a form under a header.
 */
public class G3UntilDistanceCard extends UntilDistanceCard {

    @Inject
    public G3UntilDistanceCard(ViewContext viewContext) {
        super(viewContext);
    }

    @Override
    protected void layoutCard(TextResource textResource) {
        // Runs from the base constructor, after distanceField has been built, so it must use only
        // what the base class has set up.
        viewContext.createFormBuilder()
                .headerLabel(textResource.UntilDistance(), FormBuilder.PanelConstraints.SPAN_COLUMNS)
                .end()
                .label(textResource.Distance())
                .component(distanceField)
                .end()
                .setOnPanel(this);
    }
}
