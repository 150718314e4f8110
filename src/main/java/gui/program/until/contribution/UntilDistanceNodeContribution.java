/*
 * Registers distance as an Until type. The title comes from the command names resource, looked up
 * through the view context, and each call returns a new UntilDistanceNode. The editing card
 * depends on the robot generation reported by Activator. No info text is offered, so hasInfo
 * returns false and getInfo returns an empty string.
 */
package gui.program.until.contribution;

import com.ur.i18n.CommandNamesResource;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.program.nodes.until.contribution.UntilNodeContribution;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.ViewContext;

import gui.main.Activator;
import gui.program.until.types.G3UntilDistanceCard;
import gui.program.until.types.G5UntilDistanceCard;
import gui.program.until.types.UntilDistanceNode;

import javax.inject.Inject;
import javax.swing.Icon;

public class UntilDistanceNodeContribution implements UntilNodeContribution {
    private final ViewContext viewContext;

    @Inject
    public UntilDistanceNodeContribution(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public String getTitle() {
        return ((CommandNamesResource)viewContext.getTextResource(CommandNamesResource.class)).Distance();
    }

    @Override
    public Icon getIcon() {
        return ImageResource.untilDistance();
    }

    @Override
    public UntilTypeNode getUntilTypeNode() {
        return new UntilDistanceNode();
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        // Only G5 gets the G5 card; every other generation value falls back to the G3 card.
        if (Activator.getGeneration() == GenerationService.Generation.G5) {
            return G5UntilDistanceCard.class;
        } else {
            return G3UntilDistanceCard.class;
        }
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
