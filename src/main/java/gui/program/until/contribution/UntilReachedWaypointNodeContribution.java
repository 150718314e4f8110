/*
 * Registers reached waypoint as an Until type. The title comes from CommandNamesResource, each
 * call returns a new UntilReachedWaypointNode, UntilReachedWaypointCard is its editor, and no info
 * text is offered.
 */
package gui.program.until.contribution;

import com.ur.i18n.CommandNamesResource;
import com.ur.polyscope.program.nodes.until.contribution.UntilNodeContribution;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;

import gui.program.until.types.UntilReachedWaypointCard;
import gui.program.until.types.UntilReachedWaypointNode;

import javax.inject.Inject;
import javax.swing.Icon;

public class UntilReachedWaypointNodeContribution implements UntilNodeContribution {
    private final CommandNamesResource text;

    @Inject
    public UntilReachedWaypointNodeContribution(CommandNamesResource text) {
        this.text = text;
    }

    @Override
    public String getTitle() {
        return text.ReachedWaypoint();
    }

    @Override
    public Icon getIcon() {
        return ImageResource.untilWaypointReached();
    }

    @Override
    public UntilTypeNode getUntilTypeNode() {
        // The tree label for this node depends on whether it has a waypoint parent, which the
        // renderer checks each time it draws the node.
        return new UntilReachedWaypointNode();
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return UntilReachedWaypointCard.class;
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public Icon getInfoIcon() {
        return ImageResource.formInformation();
    }

    @Override
    public boolean hasInfo() {
        return false;
    }
}
