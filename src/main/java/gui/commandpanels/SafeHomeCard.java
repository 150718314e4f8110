/*
 * Builds a read-only card of labels. Each updateCard asks the installation whether safe home is
 * enabled and fills a status label and a position label to match. toDegrees turns the node's joint
 * angles, given in radians, into the text of the position label.
 */
package gui.commandpanels;

import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_4_COLUMNS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_COLUMNS;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.swing.ViewContext;
import com.ur.view.polyscope.persistence.installation.safehome.SafeHomeSettings;
import com.ur.view.program.CommandPanel;

import gui.program.SafeHomeNode;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Card for a safe home node. It shows whether safe home is enabled in the installation and, when
 * it is, the joint angles of the safe home position; both are edited in the installation.
 */
public class SafeHomeCard extends CommandPanel<SafeHomeNode> {

    private final ViewContext context;
    /**
     * Queried on every updateCard rather than read once, so a change to the installation shows at
     * the next refresh.
     */
    private final InstallationComponentLookup installationLookup;
    private final TextResource textResource;
    private JLabel statusLabel;
    private JLabel positionLabel;

    @Inject
    SafeHomeCard(ViewContext context, InstallationComponentLookup installationLookup) {
        super(SafeHomeNode.class);
        this.context = context;
        this.installationLookup = installationLookup;
        this.textResource = context.getTextResource(TextResource.class);
        initComponents();
        context.getHelpIdAssigner().assignHelpId(this, "gui:command_safehome");
    }

    @Override
    protected void updateCard() {
        boolean enabled = installationLookup.getComponent(SafeHomeSettings.class).isEnabled();
        statusLabel.setText(enabled ? textResource.safeHomePosition() : textResource.safeHomeNotEnabled());
        // The position is cleared while safe home is disabled, so no earlier position stays on
        // screen.
        positionLabel.setText(enabled ? toDegrees(getNode().getActualJointPositionVector()) : "");
    }

    /**
     * The joint angles in degrees with one decimal, base first, e.g. "0.0, -90.0, 0.0, -90.0, 0.0, 0.0".
     */
    static String toDegrees(JointPositionVector position) {
        StringBuilder text = new StringBuilder();
        for (double joint : position.getJoints()) {
            // A separator goes before every joint but the first; an empty joint list gives "".
            if (text.length() > 0) {
                text.append(", ");
            }
            // Locale.ROOT keeps the decimal point whatever the display language, e.g. -1.5708 rad
            // gives "-90.0".
            text.append(String.format(Locale.ROOT, "%.1f", Math.toDegrees(joint)));
        }
        return text.toString();
    }

    private void initComponents() {
        CommandNamesResource commandNamesResource = context.getTextResource(CommandNamesResource.class);
        statusLabel = new JLabel();
        positionLabel = new JLabel();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());
        // The form sits in the NORTH area, so its rows stay at the top of the card instead of
        // being stretched.
        add(context.createFormBuilder().headerLabel(commandNamesResource.Home(), SPAN_4_COLUMNS).end()
                .description(textResource.commandSafeHome(), SPAN_COLUMNS).end(2)
                .label(statusLabel, SPAN_COLUMNS).end()
                .label(positionLabel, SPAN_COLUMNS).end()
                .getPanel(), BorderLayout.NORTH);
    }
}
