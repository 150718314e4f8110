/*
 * A Swing card that explains hard and soft motion transitions with text and an illustration, and
 * lets the user pick one of the two with a pair of radio buttons. The base card class supplies the
 * SmoothTransitionSettings component, and updateCard copies that component's hardness into the
 * buttons. A click runs the button's action. The action writes the new hardness into the settings
 * object, sends the settings to the controller, and then tells installation state listeners that
 * the installation was modified.
 */
package com.ur.view.polyscope.persistence.installation.smoothtransition;

import com.ur.i18n.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.resources.IllustrationImageResource;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.util.swing.HTML;

import gui.installation.RobotInstallationLookupService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class G5SmoothTransitionPanel extends InstallationComponentCardPanel<SmoothTransitionSettings> {

    /**
     * Each key is its prefix plus the simple class name, e.g.
     * "hardRadioButton.G5SmoothTransitionPanel".
     */
    public static final String SHOW_SMOOTH_TRANSITION_ACTION = "showSmoothTransitionAction." + G5SmoothTransitionPanel.class.getSimpleName();
    public static final String HARD_TRANSITION_RADIO_BUTTON = "hardRadioButton." + G5SmoothTransitionPanel.class.getSimpleName();
    public static final String SOFT_TRANSITION_RADIO_BUTTON = "softRadioButton." + G5SmoothTransitionPanel.class.getSimpleName();

    private ViewContext viewContext;

    private JRadioButton hardTransitionRadioButton;
    private JRadioButton softTransitionRadioButton;
    /**
     * Groups the two buttons so that selecting one deselects the other, and lets updateCard clear
     * both at once.
     */
    private ButtonGroup radioButtons;

    private ControllerInterface controllerInterface;

    private final HelpIdAssigner helpIdAssigner;

    @Inject
    public G5SmoothTransitionPanel(RobotInstallationLookupService lookupService, ViewContext viewContext, ControllerInterface controllerInterface, HelpIdAssigner helpIdAssigner) {
        super(lookupService, viewContext, SmoothTransitionSettings.class);
        this.viewContext = viewContext;
        this.controllerInterface = controllerInterface;
        this.helpIdAssigner = helpIdAssigner;

        // Must run before any updateCard call from this class, because it assigns the radio button
        // fields and the group that updateCard reads.
        initComponents();
        initHelpIds();
    }

    private void initComponents() {
        TextResource textResource = viewContext.getTextResource(TextResource.class);
        WidgetFactory widgetFactory = viewContext.createWidgetFactory();

        // BorderLayout with 5-pixel gaps; the finished form card is added at CENTER so it fills
        // the panel.
        setLayout(new BorderLayout(5, 5));
        setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);

        JLabel smoothTransitionIllustration = widgetFactory.createLabel(IllustrationImageResource.smoothTransitionGraph());
        JLabel velocityLabel = widgetFactory.createLabel(textResource.smoothTransitionVelocity());
        JLabel timeLabel = widgetFactory.createLabel(textResource.smoothTransitionTime());
        JLabel hardTransitionLabel = widgetFactory.createLabel(textResource.smoothTransitionHardTransition());
        JLabel softTransitionLabel = widgetFactory.createLabel(textResource.smoothTransitionSoftTransition());

        hardTransitionLabel.setIcon(ImageResource.hardTransitionLegend());
        softTransitionLabel.setIcon(ImageResource.softTransitionLegend());

        // Each button is built from an action whose NAME supplies the button label and whose
        // actionPerformed applies that hardness.
        hardTransitionRadioButton = widgetFactory.createRadioButton(new HardTransitionAction(textResource));
        softTransitionRadioButton = widgetFactory.createRadioButton(new SoftTransitionAction(textResource));

        radioButtons = new ButtonGroup();
        radioButtons.add(hardTransitionRadioButton);
        radioButtons.add(softTransitionRadioButton);

        JPanel illustrationPanel = new JPanel();
        JPanel illustrationLabelsPanel = new JPanel();
        JPanel radioButtonPanel = new JPanel();

        illustrationLabelsPanel.setLayout(new BoxLayout(illustrationLabelsPanel, BoxLayout.Y_AXIS));
        
        illustrationPanel.add(smoothTransitionIllustration);
        
        illustrationLabelsPanel.add(velocityLabel);
        illustrationLabelsPanel.add(timeLabel);
        // A 25-pixel vertical gap separates the velocity and time axis labels from the two legend
        // labels.
        illustrationLabelsPanel.add(Box.createVerticalStrut(25));
        illustrationLabelsPanel.add(hardTransitionLabel);
        illustrationLabelsPanel.add(softTransitionLabel);
        
        illustrationPanel.add(illustrationLabelsPanel);

        radioButtonPanel.add(hardTransitionRadioButton);
        // An 80-pixel horizontal gap spaces the hard and soft buttons apart.
        radioButtonPanel.add(Box.createHorizontalStrut(80));
        radioButtonPanel.add(softTransitionRadioButton);

        // Stacks four text blocks (two descriptions, an information line with an icon, and the
        // safety-system note), then the illustration with its labels, then the radio buttons, into
        // one card titled with the smooth transition title.
        JPanel jPanel = viewContext.createFormBuilder()
                .description(HTML.html(textResource.smoothTransitionDescription()), FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                .end(2)

                .description(HTML.html(textResource.smoothTransitionAffectedDescription()), FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                .end(2)

                .description(ImageResource.formInformation(), HTML.html(textResource.smoothTransitionInfoSafetyDescription()), FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_1_ROW)
                .end(1)

                .description(HTML.html(textResource.smoothTransitionSafetySystemDescriptionG5()), FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_1_ROW)
                .end(3)

                .component(illustrationPanel, FormBuilder.PanelConstraints.SPAN_COLUMNS, FormBuilder.PanelConstraints.SPAN_8_ROWS)
                .end(8)

                .component(radioButtonPanel, FormBuilder.PanelConstraints.SPAN_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS)
                .end(2)
                .getCardPanel(textResource.smoothTransitionTitle());

        add(jPanel, BorderLayout.CENTER);
    }

    private void initHelpIds() {
        helpIdAssigner.assignHelpId(this, "gui:installation_smooth_transition");
    }

    @Override
    protected void updateCard(SmoothTransitionSettings component) {
        // Clearing first means that a hardness matching neither case leaves no button selected,
        // rather than keeping an earlier selection.
        radioButtons.clearSelection();

        switch (component.getTransitionHardness()) {
            case HARD: {
                // setSelected fires no ActionEvent, so refreshing the card does not send anything
                // to the controller or mark the installation modified.
                hardTransitionRadioButton.setSelected(true);
            }
            break;

            case SOFT: {
                softTransitionRadioButton.setSelected(true);
            }
            break;

            // An unknown value is only logged and both buttons stay cleared; a null hardness
            // throws NullPointerException in the switch before any case is reached.
            default:
                Log.error("Unknown enum " + component.getTransitionHardness());
        }
    }

    /**
     * The order is: update the installation's settings object, push it to the controller, then
     * announce the modification, so listeners see the new value already stored.
     */
    private void setTransitionHardness(SmoothTransitionSettings.TransitionHardness transitionHardness) {
        SmoothTransitionSettings s = getInstallationComponent();
        s.setTransitionHardness(transitionHardness);
        sendToController(s);
        fireTransitionHardnessChanged();
    }

    private void sendToController(SmoothTransitionSettings settings) {
        // A new sender is created for each change and bound to the injected controller interface.
        SmoothTransitionSendToController send = new SmoothTransitionSendToController(controllerInterface);
        send.setSmoothTransition(settings);
    }

    private void fireTransitionHardnessChanged() {
        // Notification goes through the event service, with a strategy that calls
        // installationModified on each listener it is given.
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }

    /**
     * A non-static inner class, so actionPerformed can call the enclosing panel's
     * setTransitionHardness; SoftTransitionAction below works the same way with SOFT.
     */
    private class HardTransitionAction extends AbstractActionDefinition {

        public HardTransitionAction(TextResource text) {
            putValue(NAME, text.smoothTransitionHardTransition());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setTransitionHardness(SmoothTransitionSettings.TransitionHardness.HARD);
        }

    }

    private class SoftTransitionAction extends AbstractActionDefinition {

        public SoftTransitionAction(TextResource text) {
            putValue(NAME, text.smoothTransitionSoftTransition());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setTransitionHardness(SmoothTransitionSettings.TransitionHardness.SOFT);
        }

    }
}
