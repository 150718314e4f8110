/*
 * Registers I/O as an Until type. The title comes from TextResource, each call returns a new
 * UntilIONode, editing happens on UntilIOCard, and no info text is offered.
 */
package gui.program.until.contribution;

import com.ur.i18n.TextResource;
import com.ur.polyscope.program.nodes.until.contribution.UntilNodeContribution;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;

import gui.program.until.types.UntilIOCard;
import gui.program.until.types.UntilIONode;

import javax.inject.Inject;
import javax.swing.Icon;

public class UntilIONodeContribution implements UntilNodeContribution {
    private final TextResource text;

    @Inject
    public UntilIONodeContribution(TextResource text) {
        this.text = text;
    }

    @Override
    public String getTitle() {
        return text.untilIO();
    }

    @Override
    public Icon getIcon() {
        return ImageResource.untilIo();
    }

    @Override
    public UntilTypeNode getUntilTypeNode() {
        // A fresh node on each call keeps the I/O settings of each Until instance separate from
        // every other.
        return new UntilIONode();
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return UntilIOCard.class;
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
