/*
 * Registers tool contact detection as a selectable Until type. It supplies the title, the icon and
 * an info text, creates the node used when the type is picked, and names the card class that edits
 * it. Both the info text and the new node are built from constants on UntilContactDetection, so
 * changing those constants changes what the user is told and what a fresh node starts with.
 */
package gui.program.until.contribution;

import com.ur.i18n.TextResource;
import com.ur.polyscope.program.nodes.until.contribution.UntilNodeContribution;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;

import gui.program.until.deceleration.UntilDeceleration;
import gui.program.until.deceleration.UntilDecelerationCustom;
import gui.program.until.types.UntilContactDetection;
import gui.program.until.types.UntilContactDetectionCard;

import javax.inject.Inject;
import javax.swing.Icon;

public class UntilContactDetectionNodeContribution implements UntilNodeContribution {
    private TextResource text;


    @Inject
    public UntilContactDetectionNodeContribution(TextResource textResource) {
        this.text = textResource;
    }

    @Override
    public String getTitle() {
        return text.toolContact();
    }

    @Override
    public Icon getIcon() {
        return ImageResource.untilContact();
    }

    @Override
    public String getInfo() {
        // The info text is filled with the recommended maximum speed and its unit, so the message
        // stays in step with those constants.
        return text.untilToolContactInfo(UntilContactDetection.RECOMMENDED_MAX_SPEED, UntilContactDetection.RECOMMENDED_MAX_SPEED_UNIT);
    }

    @Override
    public Icon getInfoIcon() {
        return ImageResource.formInformation();
    }

    @Override
    public boolean hasInfo() {
        // Returns true, unlike the other Until types here, so the info text and info icon are
        // shown for this type.
        return true;
    }

    @Override
    public UntilTypeNode getUntilTypeNode() {
        // Each call builds a fresh node with the default retraction and a custom deceleration set
        // to the default speed and angle values.
        return new UntilContactDetection(
            UntilContactDetection.DEFAULT_RETRACTION,
                new UntilDecelerationCustom(
                        UntilDeceleration.DEFAULT_SPEED_DECELERATION,
                        UntilDeceleration.DEFAULT_ANGLE_DECELERATION));
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return UntilContactDetectionCard.class;
    }
}
