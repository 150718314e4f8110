/*
 * Builds the Until node editor for the G3 layout. A flippable panel receives a no-type card, keyed
 * by UntilCard.class, followed by one card for each contribution's card class, obtained from the
 * builder. Below it sit the contribution panels and an allow-children toggle button bound to the
 * shared service. The no-type card lists each condition contribution as a wide button beside its
 * icon; pressing a button passes that contribution to an UntilTypeSelectionListener. Each
 * contribution panel is also recorded in viewPartsMap.
 */
package gui.program.until;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.injection.Builder;
import com.ur.polyscope.program.nodes.ProgramNodeCardContribution;
import com.ur.polyscope.program.nodes.until.contribution.UntilNodeContribution;
import com.ur.swing.CardPanel;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class G3UntilCard extends UntilCard {

    @Inject
    public G3UntilCard(Set<UntilNodeContribution> untilNodeContributions, ViewContext viewContext, Builder builder,
                       ToggleAllowChildrenService toggleAllowChildrenService,
                       Set<ProgramNodeCardContribution> programNodeCardContributions) {
        super(untilNodeContributions, viewContext, builder, toggleAllowChildrenService, programNodeCardContributions);
    }

    @Override
    protected void initComponents() {
        // UntilCard.class serves as the key for the card shown when no until type has been chosen.
        flippablePanel.addCardPanel(UntilCard.class, new G3NullUntilTypeCard());

        for (UntilNodeContribution contribution : untilConditionOptions) {
            // The cast assumes the builder returns a CardPanel for every contribution's card
            // class.
            flippablePanel.addCardPanel(contribution.getCardClass(), (CardPanel) builder.get(contribution.getCardClass()));
        }

        AllowChildrenToggleG3 allowChildrenToggle = new AllowChildrenToggleG3(toggleAllowChildrenService, viewContext);
        // Uses the same component name constant as the G5 switch, so both variants carry one name.
        allowChildrenToggle.setName(ADD_ACTIONS_SWITCH);
        // The provider calls getNode each time the service asks, rather than capturing a node now,
        // so it returns whatever node this card currently holds.
        toggleAllowChildrenService.bind(allowChildrenToggle, new ToggleAllowChildrenService.NodeProvider() {
            @Override
            public UntilNode getNode() {
                return G3UntilCard.this.getNode();
            }
        });

        // The toggle is wrapped in its own two-column form so it can be placed as one component in
        // the action strip below.
        JPanel toggleChildren = viewContext.createFormBuilder()
                .component(allowChildrenToggle, FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_1_ROW)
                .end()
                .getPanel();

        // Contributions take three columns, then a two-column spacer, then the two-column toggle
        // panel, all spanning two rows.
        JPanel addActionPanel = viewContext.createFormBuilder()
                .component(addContributions(), FormBuilder.PanelConstraints.SPAN_3_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                .spacer(2)
                .component(toggleChildren, FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                    .end(2)
                .getPanel();

        this.setLayout(new BorderLayout(0, 0));
        this.add(flippablePanel, BorderLayout.CENTER);
        this.add(addActionPanel, BorderLayout.SOUTH);
        // Called last, once every component has been added to the card.
        assignHelpIds();
    }

    @Override
    protected JPanel createContributionPanel(UntilNodeContribution contribution) {
        JPanel contributionPanel = new JPanel();
        JButton button = new JButton();
        JPanel buttonPanel = new JPanel();
        button.setText(contribution.getTitle());
        button.addActionListener(new UntilTypeSelectionListener(contribution));

        // Only the 40-pixel height gives a bound here; the requested width is unbounded.
        button.setPreferredSize(new Dimension(Integer.MAX_VALUE, 40));
        // Combines the contribution's class name with the superclass name, so a contribution class
        // C gives "C.UntilCard".
        button.setName(contribution.getClass().getSimpleName() + "." + this.getClass().getSuperclass().getSimpleName());
        // A 1×1 grid makes the button fill its panel, inside 16 pixels of empty space above and
        // below.
        buttonPanel.setLayout(new GridLayout(1, 1, 0, 0));
        buttonPanel.add(button);
        buttonPanel.setBorder(new EmptyBorder(16, 0, 16, 0));

        JLabel label = new JLabel("", SwingConstants.CENTER);
        label.setIcon(contribution.getIcon());
        label.setPreferredSize(new Dimension(Integer.MAX_VALUE, 62));

        // One row of two equal cells, the button panel and then the icon, 10 pixels apart; the
        // 20-pixel vertical gap has no effect with a single row.
        contributionPanel.setLayout(new GridLayout(1, 2, 10, 20));
        contributionPanel.add(buttonPanel);
        contributionPanel.add(label);

        return contributionPanel;
    }

    /**
     * An inner class, so it reads the outer card's viewContext, untilConditionOptions and
     * viewPartsMap and calls its createContributionPanel.
     */
    private class G3NullUntilTypeCard extends NullUntilTypeCard {

        public G3NullUntilTypeCard() {
            super();
        }

        @Override
        protected void initComponents() {
            FormBuilder formBuilder = viewContext.createFormBuilder();
            // Stacks the Until title, the stop-condition text and the long description, each
            // spanning two columns.
            formBuilder.headerLabel(viewContext.getTextResource(CommandNamesResource.class).Until(), FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                    .end()
                    .description(viewContext.getTextResource(TextResource.class).UntilStopCondition(), FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                    .end()
                    .description(viewContext.getTextResource(TextResource.class).UntilLongDescription(), FormBuilder.PanelConstraints.SPAN_2_COLUMNS)
                    .end();
            JPanel viewParts = viewContext.createWidgetFactory().verticalPanel(20);

            // Indents the contribution list 15 pixels from the left.
            viewParts.setBorder(new EmptyBorder(0, 15, 0, 0));

            for (UntilNodeContribution contribution : untilConditionOptions) {
                JPanel panel = createContributionPanel(contribution);
                viewParts.add(panel);
                // Records each panel under its contribution in the shared viewPartsMap.
                viewPartsMap.put(contribution, panel);
            }

            // The list spans two columns and 14 rows before the form is laid onto this card.
            formBuilder.component(viewParts, FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_14_ROWS).end(15)
                    .setOnPanel(this);
        }
    }
}
