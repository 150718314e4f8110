package gui.program.until;

import com.ur.injection.Builder;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeCardContribution;
import com.ur.polyscope.program.nodes.until.contribution.UntilNodeContribution;
import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.swing.CardPanel;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.view.program.CommandPanel;

import gui.program.direction.MoveDirectionNode;
import gui.program.position.WaypointNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

/**
 * The card of an Until node. While no condition is chosen it lists the condition kinds the node may
 * take; once one is chosen it shows that kind's card. Below sit the parts other modules add to
 * node cards and the toggle that gives the Until actions.
 */
public abstract class UntilCard extends CommandPanel<UntilNode> {

    /**
     * Component name of the allow-actions toggle.
     */
    public static final String ADD_ACTIONS_SWITCH = "addActionsSwitch." + UntilCard.class.getSimpleName();

    protected final List<UntilNodeContribution> untilConditionOptions;
    protected final ViewContext viewContext;
    protected final Builder builder;
    protected final ToggleAllowChildrenService toggleAllowChildrenService;
    protected final Set<ProgramNodeCardContribution> programNodeCardContributions;
    protected final FlippablePanel flippablePanel = new FlippablePanel();
    /**
     * The option panel of each condition kind on the choice card.
     */
    protected final Map<UntilNodeContribution, JPanel> viewPartsMap = new HashMap<UntilNodeContribution, JPanel>();

    protected UntilCard(Set<UntilNodeContribution> untilNodeContributions, ViewContext viewContext, Builder builder,
                        ToggleAllowChildrenService toggleAllowChildrenService,
                        Set<ProgramNodeCardContribution> programNodeCardContributions) {
        super(UntilNode.class);
        this.untilConditionOptions = new ArrayList<UntilNodeContribution>(untilNodeContributions);
        this.viewContext = viewContext;
        this.builder = builder;
        this.toggleAllowChildrenService = toggleAllowChildrenService;
        this.programNodeCardContributions = programNodeCardContributions;
        flippablePanel.setCardParent(this);
        initComponents();
    }

    /**
     * Builds the card: the choice card under the UntilCard key, one card per condition kind under
     * its card class, and the toggle bound to the service.
     */
    protected abstract void initComponents();

    /**
     * The row of the choice card that offers the condition kind.
     */
    protected abstract JPanel createContributionPanel(UntilNodeContribution contribution);

    /**
     * Shows the choice card, offering only the kinds the node may take where it sits, or the card
     * of the chosen kind.
     */
    @Override
    protected void updateCard() {
        UntilNode node = getNode();
        UntilNodeContribution chosen = findContribution(node.getSelectedTypeNode().getType());
        if (chosen == null) {
            for (UntilNodeContribution each : untilConditionOptions) {
                JPanel panel = viewPartsMap.get(each);
                if (panel != null) {
                    panel.setVisible(isAllowed(each.getUntilTypeNode(), node.getParent()));
                }
            }
            flippablePanel.switchTo(UntilCard.class, node);
        } else {
            flippablePanel.switchTo(chosen.getCardClass(), node);
        }
        toggleAllowChildrenService.updateView();
    }

    @Override
    public Object exit() {
        flippablePanel.exitActiveChild();
        return super.exit();
    }

    /**
     * Stacks the parts other modules add to node cards, highest priority first.
     */
    protected JPanel addContributions() {
        FormBuilder formBuilder = viewContext.createFormBuilder();
        ProgramNodeCardContribution[] contributions = programNodeCardContributions.toArray(
                new ProgramNodeCardContribution[programNodeCardContributions.size()]);
        Arrays.sort(contributions, new Comparator<ProgramNodeCardContribution>() {
            @Override
            public int compare(ProgramNodeCardContribution o1, ProgramNodeCardContribution o2) {
                return o2.getPriority() < o1.getPriority() ? -1 : (o2.getPriority() > o1.getPriority() ? 1 : 0);
            }
        });
        for (ProgramNodeCardContribution contribution : contributions) {
            formBuilder.component(contribution.getContribution(), FormBuilder.PanelConstraints.CENTER).end();
        }
        return formBuilder.getPanel();
    }

    protected void assignHelpIds() {
        viewContext.getHelpIdAssigner().assignHelpId(this, "gui:command_until");
    }

    private UntilNodeContribution findContribution(UntilTypeNode.Type type) {
        for (UntilNodeContribution each : untilConditionOptions) {
            if (each.getUntilTypeNode().getType() == type) {
                return each;
            }
        }
        return null;
    }

    /**
     * A distance only under a move direction, a reached waypoint only under a waypoint, and at most
     * one Until of each kind under one move.
     */
    private static boolean isAllowed(UntilTypeNode typeNode, TreeNode parent) {
        if (!(parent instanceof AbstractProgramNode)) {
            return false;
        }
        if (typeNode.getType() == UntilTypeNode.Type.DISTANCE && !(parent instanceof MoveDirectionNode)) {
            return false;
        }
        if (typeNode.getType() == UntilTypeNode.Type.REACHED_WAYPOINT && !(parent instanceof WaypointNode)) {
            return false;
        }
        return UntilNode.canBeOfType(typeNode, (AbstractProgramNode) parent);
    }

    /**
     * Sets the node's condition to a new one of the contribution's kind and shows its card.
     */
    protected class UntilTypeSelectionListener implements ActionListener {
        private final UntilNodeContribution contribution;

        public UntilTypeSelectionListener(UntilNodeContribution contribution) {
            this.contribution = contribution;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getNode().setSelectedTypeNode(contribution.getUntilTypeNode());
            updateCard();
        }
    }

    /**
     * The card that lists the condition kinds to choose from; subclasses lay it out.
     */
    protected abstract class NullUntilTypeCard extends CardPanel {

        protected NullUntilTypeCard() {
            initComponents();
        }

        protected abstract void initComponents();
    }
}
