/*
 * Shows a header for the reached waypoint Until and one label under it in the command panel. The
 * constructor builds the form once. Each updateCard call reads the node's selected type node and
 * writes into the label either the waypoint's name or the suppressed text.
 */
package gui.program.until.types;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.view.program.CommandPanel;

import gui.program.until.UntilNode;

import javax.inject.Inject;
import javax.swing.JLabel;

/**
 * Shows a reached waypoint Until: its actions run once the waypoint it sits under is reached.
 */
public class UntilReachedWaypointCard extends CommandPanel<UntilNode> {

    private final TextResource text;
    private final JLabel waypointLabel = new JLabel();

    @Inject
    public UntilReachedWaypointCard(ViewContext viewContext) {
        super(UntilNode.class);
        text = viewContext.getTextResource(TextResource.class);
        waypointLabel.setName("waypoint.UntilReachedWaypointCard");
        viewContext.createFormBuilder()
                .headerLabel(viewContext.getTextResource(CommandNamesResource.class).ReachedWaypoint(), FormBuilder.PanelConstraints.SPAN_COLUMNS)
                .end()
                .component(waypointLabel, FormBuilder.PanelConstraints.SPAN_COLUMNS)
                .end()
                .setOnPanel(this);
    }

    @Override
    protected void updateCard() {
        // The cast throws ClassCastException if the node's selected type node is of another kind,
        // so this card must only be updated while a reached waypoint condition is selected.
        UntilReachedWaypointNode condition = (UntilReachedWaypointNode) getNode().getSelectedTypeNode();
        // Without a waypoint parent, getWaypointName would return null, so the suppressed text is
        // shown instead of a name.
        waypointLabel.setText(condition.hasWaypointParent()
                ? text.UntilReached() + ": " + condition.getWaypointName()
                : text.UntilReachedWaypointSuppressed());
    }
}
