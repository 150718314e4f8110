/*
 * Registers expression as an Until type, taking its title from the command names resource through
 * the view context. Each new node starts with an empty expression branch and a shared deceleration
 * built with null, and is edited on UntilExpressionCard. No info text is offered.
 */
package gui.program.until.contribution;

import com.ur.i18n.CommandNamesResource;
import com.ur.polyscope.program.nodes.until.contribution.UntilNodeContribution;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.ViewContext;
import com.ur.view.domain.program.expression.ExpressionBranchNode;

import gui.program.until.deceleration.UntilDecelerationShared;
import gui.program.until.types.UntilExpressionCard;
import gui.program.until.types.UntilExpressionNode;

import javax.inject.Inject;
import javax.swing.Icon;

public class UntilExpressionNodeContribution implements UntilNodeContribution {
    private final ViewContext viewContext;

    @Inject
    public UntilExpressionNodeContribution(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public String getTitle() {
        return ((CommandNamesResource)viewContext.getTextResource(CommandNamesResource.class)).Expression();
    }

    @Override
    public Icon getIcon() {
        return ImageResource.untilExpression();
    }

    @Override
    public UntilTypeNode getUntilTypeNode() {
        // A new expression branch is created on each call, so separate Until nodes do not share
        // one expression object.
        return new UntilExpressionNode(new ExpressionBranchNode(), new UntilDecelerationShared(null));
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return UntilExpressionCard.class;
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
