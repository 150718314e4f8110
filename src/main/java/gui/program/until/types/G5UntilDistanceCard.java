/*
 * Lays out the shared distance card with a page title at the top and, below it, a left-aligned row
 * holding a label and the distance field, inset from both sides.
 */
package gui.program.until.types;

import com.ur.i18n.TextResource;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.inject.Inject;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Distance Until card with a page title and the distance field in a row below it.
 */
public class G5UntilDistanceCard extends UntilDistanceCard {

    @Inject
    public G5UntilDistanceCard(ViewContext viewContext) {
        super(viewContext);
    }

    @Override
    protected void layoutCard(TextResource textResource) {
        // Runs from the base constructor, after distanceField has been built. The row has 10 px
        // gaps between its widgets, and the title sits 10 px above the row.
        WidgetFactory widgetFactory = viewContext.createWidgetFactory();
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
        row.add(widgetFactory.createLabel(textResource.Distance()));
        row.add(distanceField);
        setLayout(new BorderLayout(0, 10));
        // Leaves 30 px of space on the left and right of the whole card.
        setBorder(new EmptyBorder(0, 30, 0, 30));
        add(widgetFactory.createPageTitle(textResource.UntilDistance()), BorderLayout.NORTH);
        add(row, BorderLayout.CENTER);
    }
}
