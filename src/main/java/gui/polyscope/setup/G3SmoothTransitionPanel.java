/*
 * A Swing settings card lets the user choose between hard and soft smooth transition, and writes
 * that choice into the installation's SmoothTransitionSettings component. The constructor builds
 * the form and assigns the help id. enter() sets the radio buttons from the current component and
 * registers a listener, so the buttons are set again whenever an installation is loaded. Each
 * radio button's action calls setTransitionHardness. That method hands its body to
 * InstallationChangeEventAspect's around advice through a join point and a closure. The body
 * updates the settings and sends them to the controller.
 */
package gui.polyscope.setup;

import com.ur.i18n.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationChangedEvent;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.installation.aspect.InstallationChangeEventAspect;
import com.ur.resources.IllustrationImageResource;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.CardPanel;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.util.swing.HTML;
import com.ur.view.help.HelpLoader;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSendToController;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class G3SmoothTransitionPanel extends CardPanel {
    private InstallationComponentLookup lookupService;
    private ViewContext viewContext;
    private JRadioButton hardTransitionRadioButton;
    private JRadioButton softTransitionRadioButton;
    private ButtonGroup radioButtons;
    private ControllerInterface controllerInterface;
    /**
     * The static join-point description for setTransitionHardness. Every call reads it, so it must
     * be built before the first call; the static initializer below does that when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    @Inject
    public G3SmoothTransitionPanel(InstallationComponentLookup lookupService,
	                               ViewContext viewContext,
	                               ControllerInterface controllerInterface) {
	    this.lookupService = lookupService;
	    this.viewContext = viewContext;
	    this.controllerInterface = controllerInterface;
	    // initComponents must run before enter(), because updateCard uses the radio button and
	    // ButtonGroup fields that it creates.
	    initComponents();
	    initHelpIds();
    }

    private void initComponents() {
	    TextResource textResource = viewContext.getTextResource(TextResource.class);
	    WidgetFactory widgetFactory = viewContext.createWidgetFactory();
	    JPanel formPanel;
	    setLayout(new BorderLayout(5, 5));
	    setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);
	    JLabel smoothTransitionIllustration = widgetFactory.createLabel(IllustrationImageResource.smoothTransitionGraph());
	    JLabel velocityLabel = widgetFactory.createLabel(textResource.smoothTransitionVelocity());
	    JLabel timeLabel = widgetFactory.createLabel(textResource.smoothTransitionTime());
	    JLabel hardTransitionLabel = widgetFactory.createLabel(textResource.smoothTransitionHardTransition());
	    JLabel softTransitionLabel = widgetFactory.createLabel(textResource.smoothTransitionSoftTransition());
	    hardTransitionLabel.setIcon(ImageResource.hardTransitionLegend());
	    softTransitionLabel.setIcon(ImageResource.softTransitionLegend());


	    // Each action's NAME supplies the button text, and its actionPerformed writes the matching
	    // hardness. A click is therefore the only path from the UI back into the settings.
	    hardTransitionRadioButton = widgetFactory.createRadioButton(new HardTransitionAction(textResource));
	    softTransitionRadioButton = widgetFactory.createRadioButton(new SoftTransitionAction(textResource));
        // The group keeps at most one of the two buttons selected.
        radioButtons = new ButtonGroup();
	    radioButtons.add(hardTransitionRadioButton);
	    radioButtons.add(softTransitionRadioButton);

	    JPanel illustrationPanel = new JPanel();
	    JPanel illustrationLabelsPanel = new JPanel();
	    JPanel radioButtonPanel = new JPanel();
	    // The axis labels and legend entries sit in a vertical stack beside the graph, with a
	    // 25-pixel strut between the axis labels and the legend.
	    BoxLayout boxLayout = new BoxLayout(illustrationLabelsPanel, BoxLayout.Y_AXIS);
	    illustrationLabelsPanel.setLayout(boxLayout);
	    illustrationPanel.add(smoothTransitionIllustration);
	    illustrationLabelsPanel.add(velocityLabel);
	    illustrationLabelsPanel.add(timeLabel);
	    illustrationLabelsPanel.add(Box.createVerticalStrut(25));
	    illustrationLabelsPanel.add(hardTransitionLabel);
	    illustrationLabelsPanel.add(softTransitionLabel);
	    illustrationPanel.add(illustrationLabelsPanel);

	    radioButtonPanel.add(hardTransitionRadioButton);
	    radioButtonPanel.add(Box.createHorizontalStrut(80));
	    radioButtonPanel.add(softTransitionRadioButton);

	    FormBuilder builder = viewContext.createFormBuilder()
                .description(HTML.html(textResource.smoothTransitionDescription()), FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS).end(2)
	            .description(HTML.html(textResource.smoothTransitionAffectedDescription()), FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS).end(2)
	            .description(ImageResource.formInformation(), HTML.html(textResource.smoothTransitionInfoSafetyDescription()), FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_1_ROW).end(1)
	            .description(HTML.html(textResource.smoothTransitionSafetySystemDescriptionG3()), FormBuilder.PanelConstraints.SPAN_2_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS).end(2)
	            .component(illustrationPanel, FormBuilder.PanelConstraints.SPAN_COLUMNS, FormBuilder.PanelConstraints.SPAN_8_ROWS).component(radioButtonPanel, FormBuilder.PanelConstraints.SPAN_COLUMNS, FormBuilder.PanelConstraints.SPAN_2_ROWS).end(2);


	    formPanel = builder.getPanel();
	    add(formPanel, BorderLayout.CENTER);
    }

    private void initHelpIds() {
	    HelpLoader.assignHelpId(this, "gui:installation_smooth_transition");
    }

    @Override
    public void enter(final Object context) {
	    // The card is synced before the listener is registered, so it shows the current value as
	    // soon as it is entered. super.enter runs last, after both steps.
	    updateCard(getInstallationComponent());
	    EventNotificationService.register(this, InstallationStateListener.class, new InstallationStateListener.Template() {
            @Override
            public void installationLoaded(Installation installation) {
                updateCard(getInstallationComponent());
            }
        });
        super.enter(context);
    }

    private void updateCard(SmoothTransitionSettings settings) {
	    // The selection is cleared first, so an unmatched value leaves neither button selected
	    // instead of a stale one. setSelected does not fire an ActionEvent, so this sync never
	    // writes back through the actions. A null hardness throws NullPointerException at the
	    // switch.
	    radioButtons.clearSelection();
	    switch (settings.getTransitionHardness()) {
		    case HARD:
			    hardTransitionRadioButton.setSelected(true);
			    break;
		    case SOFT:
			    softTransitionRadioButton.setSelected(true);
			    break;
		    default:
			    // Both buttons stay unselected in this case.
			    Log.error("Unknown enum " + settings.getTransitionHardness());
	    }
    }


    // The body runs inside InstallationChangeEventAspect's around advice.
    @InstallationChangedEvent
    private
    void setTransitionHardness(SmoothTransitionSettings.TransitionHardness transitionHardness) {
	    // The join point records this panel as both this and target, with the chosen hardness as
	    // the only argument.
	    JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, transitionHardness);
	    InstallationChangeEventAspect aspect = InstallationChangeEventAspect.aspectOf();
	    // The closure's run method casts these entries by position, so the order panel, hardness,
	    // join point must be kept. The advice decides when the body runs by proceeding through the
	    // closure.
	    Object[] state = new Object[]{this, transitionHardness, point};
	    aspect.aroundAnnotatedMethod(new G3SmoothTransitionPanel$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    static final void setTransitionHardness_aroundBody0(G3SmoothTransitionPanel panel,
	        SmoothTransitionSettings.TransitionHardness transitionHardness, JoinPoint point) {
	    // The settings object is fetched from the lookup, changed in place, and then the same
	    // object is sent. Sending after the setter is what lets the controller receive the new
	    // hardness.
	    SmoothTransitionSettings s = panel.getInstallationComponent();
	    s.setTransitionHardness(transitionHardness);
	    panel.sendToController(s);
    }

    private static void ajc$preClinit() {
	    // Builds the static part that describes the execution of setTransitionHardness: its
	    // declaring class, its one parameter type and name, and its void return type.
	    Factory factory = new Factory("G3SmoothTransitionPanel.java", G3SmoothTransitionPanel.class);
	    ajc$tjp_0 = factory.makeSJP("method-execution",
	            factory.makeMethodSig("2", "setTransitionHardness", "gui.polyscope.setup.G3SmoothTransitionPanel",
	            "com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings$TransitionHardness",
	            "transitionHardness", "", "void"), 139);
    }

    private void sendToController(SmoothTransitionSettings settings) {
	    // A new sender is created on each call, wrapping the injected controller interface; the
	    // panel keeps no sender between calls.
	    SmoothTransitionSendToController send = new SmoothTransitionSendToController(controllerInterface);
	    send.setSmoothTransition(settings);
    }

    protected SmoothTransitionSettings getInstallationComponent() {
        // The component is looked up again on every call, and the panel keeps no reference to it.
        // Both updateCard and the setter body use whatever the lookup returns at that moment.
        return lookupService.getComponent(SmoothTransitionSettings.class);
    }

	private class HardTransitionAction extends AbstractActionDefinition {
	    public HardTransitionAction(final TextResource textResource) {
	        putValue(NAME, textResource.smoothTransitionHardTransition());
	    }

	    @Override
	    public void actionPerformed(ActionEvent e) {
            // Selecting the hard button writes HARD through the advised setter.
            setTransitionHardness(com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings.TransitionHardness.HARD);
	    }
    }

	private class SoftTransitionAction extends AbstractActionDefinition {
	    public SoftTransitionAction(final TextResource textResource) {
	        putValue(NAME, textResource.smoothTransitionSoftTransition());
	    }

	    @Override
	    public void actionPerformed(ActionEvent e) {
            // Selecting the soft button writes SOFT through the same advised path as the hard
            // action.
            setTransitionHardness(com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings.TransitionHardness.SOFT);

	    }
    }
}
