/*
 * Builds the Until node editor for the G5 layout, with the same card structure as G3. A flippable
 * panel holds a no-type card under UntilCard.class and one builder-made card for each
 * contribution. Below it, the contribution panels sit beside an on/off switch bound to the shared
 * service through a provider that fetches the current node on each call. Contribution rows are
 * laid out with GridBagLayout using fixed-size buttons and icons, plus a full-width info line when
 * the contribution has info. The no-type card stacks a header above these rows, and each row is
 * recorded in viewPartsMap.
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
import com.ur.swing.WidgetFactory;
import com.ur.util.swing.HTML;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;

public class G5UntilCard extends UntilCard {

    @Inject
    public G5UntilCard(Set<UntilNodeContribution> untilNodeContributions, ViewContext viewContext, Builder builder,
                       ToggleAllowChildrenService toggleAllowChildrenService,
                       Set<ProgramNodeCardContribution> programNodeCardContributions) {
        super(untilNodeContributions, viewContext, builder, toggleAllowChildrenService, programNodeCardContributions);
    }

    @Override
    protected void initComponents() {
        // UntilCard.class keys the card shown before any until type is chosen; the contribution
        // cards follow in iteration order.
        flippablePanel.addCardPanel(UntilCard.class, new G5NullUntilTypeCard());

        for (UntilNodeContribution contribution : untilConditionOptions) {
            // The cast assumes the builder returns a CardPanel for every contribution's card
            // class.
            flippablePanel.addCardPanel(contribution.getCardClass(), (CardPanel) builder.get(contribution.getCardClass()));
        }

        AllowChildrenToggleG5 allowChildrenToggle = new AllowChildrenToggleG5(toggleAllowChildrenService, viewContext);
        allowChildrenToggle.setName(ADD_ACTIONS_SWITCH);
        // Puts the label text left of the switch and aligns the pair to the right edge of its
        // cell.
        allowChildrenToggle.setHorizontalTextPosition(SwingConstants.LEFT);
        allowChildrenToggle.setHorizontalAlignment(SwingConstants.RIGHT);
        // Leaves 7 pixels of space below the switch and 15 to its right.
        allowChildrenToggle.setBorder(new EmptyBorder(new Insets(0, 0, 7, 15)));
        // getNode is called on each request, so the service always sees the node this card
        // currently shows.
        toggleAllowChildrenService.bind(allowChildrenToggle, new ToggleAllowChildrenService.NodeProvider() {
            @Override
            public UntilNode getNode() {
                return G5UntilCard.this.getNode();
            }
        });

        JPanel actionPanel = initActionPanel(allowChildrenToggle);

        this.setLayout(new BorderLayout(0, 0));
        this.add(flippablePanel, BorderLayout.CENTER);
        this.add(actionPanel, BorderLayout.SOUTH);
        assignHelpIds();
    }

    private JPanel initActionPanel(AllowChildrenToggleG5 allowChildrenToggle) {
        // Contributions take four columns, then a spacer, then three columns for the switch, both
        // spanning two rows.
        return viewContext.createFormBuilder()
                    .component(addContributions(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                    .spacer()
                    .component(allowChildrenToggle, FormBuilder.PanelConstraints.SPAN_3_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                .end(2)
                .getPanel();
    }

    @Override
    protected JPanel createContributionPanel(UntilNodeContribution contribution) {
        JButton button = new JButton();
        button.setText(contribution.getTitle());
        button.addActionListener(new UntilTypeSelectionListener(contribution));
        // Combines the contribution's class name with the superclass name, so a contribution class
        // C gives "C.UntilCard".
        button.setName(contribution.getClass().getSimpleName() + "." + this.getClass().getSuperclass().getSimpleName());
        // Setting minimum, preferred and maximum to the same 210×70 gives the button one declared
        // size; the icon label beside it declares 205×70.
        button.setMinimumSize(new Dimension(210, 70));
        button.setPreferredSize(new Dimension(210, 70));
        button.setMaximumSize(new Dimension(210, 70));

        JLabel iconLabel = new JLabel("", SwingConstants.CENTER);
        iconLabel.setIcon(contribution.getIcon());
        iconLabel.setMinimumSize(new Dimension(205, 70));
        iconLabel.setPreferredSize(new Dimension(205, 70));
        iconLabel.setMaximumSize(new Dimension(205, 70));

        JPanel contributionPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // With horizontal fill and equal weightx on both cells, extra width is shared equally
        // between the two columns and each component is stretched to its cell's width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;

        // Row 0 holds the button in column 0 and the icon in column 1.
        c.gridy = 0;
        c.gridx = 0;
        contributionPanel.add(button, c);

        c.gridy = 0;
        c.gridx = 1;
        contributionPanel.add(iconLabel, c);

        // The constraints object is reused, so the info row keeps the horizontal fill and weight;
        // gridwidth 2 makes it span both columns beneath the button and icon.
        if (contribution.hasInfo()) {
            // The info text is passed through HTML.html before it is set on the label, and the
            // info icon is shown beside it.
            JLabel infoLabel = new JLabel(HTML.html(contribution.getInfo()));
            infoLabel.setIcon(contribution.getInfoIcon());

            c.gridy = 1;
            c.gridx = 0;
            c.gridwidth = 2;
            contributionPanel.add(infoLabel, c);
        }

        return contributionPanel;
    }

    private class G5NullUntilTypeCard extends NullUntilTypeCard {

        /**
         * Private, so only the outer card can create it; as an inner class it reads the outer
         * card's fields and calls its createContributionPanel.
         */
        private G5NullUntilTypeCard() {
            super();
        }

        @Override
        protected void initComponents() {
            TextResource textResource = viewContext.getTextResource(TextResource.class);
            JPanel headerPanel = initHeaderPanel(textResource);
            JPanel viewParts = initViewPartsPanel();

            // Header on top and contribution list in the centre, which takes the remaining space.
            this.setLayout(new BorderLayout());
            this.add(headerPanel, BorderLayout.NORTH);
            this.add(viewParts, BorderLayout.CENTER);
        }

        private JPanel initViewPartsPanel() {
            // A vertical widget panel with 30 pixels of padding on the left and right.
            JPanel viewParts = viewContext.createWidgetFactory().verticalPanel(25);
            viewParts.setBorder(new EmptyBorder(0, 30, 0, 30));

            for (UntilNodeContribution contribution : untilConditionOptions) {
                JPanel panel = createContributionPanel(contribution);
                viewParts.add(panel);
                // Records each row under its contribution in the shared viewPartsMap.
                viewPartsMap.put(contribution, panel);
            }

            return viewParts;
        }

        private JPanel initHeaderPanel(TextResource textResource) {
            WidgetFactory widgetFactory = viewContext.createWidgetFactory();
            // VerticalLayout stacks the page title and the two description labels; the 30-pixel
            // left inset matches the list below, and 10 pixels separate them.
            JPanel headerPanel = new JPanel(new VerticalLayout());
            headerPanel.add(widgetFactory.createPageTitle(viewContext.getTextResource(CommandNamesResource.class).Until()));
            headerPanel.add(widgetFactory.createLabel(textResource.UntilStopCondition()));
            headerPanel.add(widgetFactory.createLabel(textResource.UntilLongDescription()));
            headerPanel.setBorder(new EmptyBorder(0, 30, 10, 0));
            return headerPanel;
        }
    }
}
