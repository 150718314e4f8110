/*
 * Edits the digital input condition of an Until node. enter fills the input list from the IO
 * service and shows the node's current pin and level. The listeners of the radio button, the input
 * combo box and the level combo box then each replace the node's selected type node with a new
 * UntilIONode, built from the current reference with one part changed. The updating flag is raised
 * while enter sets the widgets, so the events those programmatic changes fire do nothing. enter
 * must run before any listener acts, since all of them read node. setButtonGroup must run before a
 * pin is picked, since picking one selects the digital button in that group.
 */
package gui.program.until.types.infrastructure;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.viewfacade.pin.IOServiceType;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ComboBoxRenderer;
import com.ur.swing.EnumButtonGroup;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.util.CollectionUtils;
import com.ur.util.Optional;
import com.ur.util.Predicate;

import gui.program.services.ProgramReferenceService;
import gui.program.until.UntilNode;
import gui.program.until.types.DigitalPinReference;
import gui.program.until.types.UntilIONode;
import gui.swing.renderers.PinComboBoxModel;
import gui.swing.renderers.PinRenderingStrategy;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.inject.Inject;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Editor row for the "until digital input" condition: a radio button, an input selector and the
 * level (HI or LO). Every edit gives the node a new UntilIONode.
 */
public class DigitalInputPanel extends JPanel implements UntilIONodeViewPart {

    private final IOService ioService;
    private final ViewContext viewContext;
    private final ProgramReferenceService programReferenceService;

    private final JRadioButton selection;
    private final JComboBox digitalSensorSelection;
    private final JComboBox levelComboBox;

    /**
     * The group shared with the other rows; it is set by setButtonGroup and used to switch to the
     * digital button when a pin is picked.
     */
    private EnumButtonGroup<UntilIONode.IOType> buttonGroup;
    private UntilNode node;
    /**
     * True while enter sets the widgets, so their action listeners ignore those changes instead of
     * writing the node back.
     */
    private boolean updating;

    @Inject
    public DigitalInputPanel(IOService ioService, ViewContext viewContext, ProgramReferenceService programReferenceService) {
        this.ioService = ioService;
        this.viewContext = viewContext;
        this.programReferenceService = programReferenceService;
        WidgetFactory widgetFactory = viewContext.createWidgetFactory();
        CommandNamesResource names = viewContext.getTextResource(CommandNamesResource.class);

        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        selection = widgetFactory.createRadioButton(new SelectionActionDefinition());

        digitalSensorSelection = widgetFactory.createComboBox();
        digitalSensorSelection.setPreferredSize(new Dimension(200, 28));
        digitalSensorSelection.setName("digitalInput.UntilIOCard");
        ComboBoxRenderer.bindRenderer(digitalSensorSelection, new PinRenderingStrategy());
        digitalSensorSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    digitalSensorSelectionActionPerformed();
                }
            }
        });

        // Index 0 is HI and index 1 is LO.
        levelComboBox = widgetFactory.createComboBox();
        levelComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {names.HI(), names.LO()}));
        levelComboBox.setPreferredSize(new Dimension(90, 28));
        levelComboBox.setName("digitalLevel.UntilIOCard");
        levelComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating) {
                    levelComboBoxActionPerformed();
                }
            }
        });

        add(selection);
        add(digitalSensorSelection);
        add(levelComboBox);
    }

    private class SelectionActionDefinition extends AbstractActionDefinition {
        SelectionActionDefinition() {
            putValue("Name", viewContext.getTextResource(TextResource.class).untilIODigitalInput());
            putValue("InternalName", "untilDigitalInput.UntilIOCard");
        }

        public void actionPerformed(ActionEvent e) {
            // Choosing the radio button again keeps the current pin and level.
            if (!updating && selection.isSelected() && !getUntilIONode().getDigitalPinReference().isPresent()) {
                // A fresh reference has no pin, so enter shows the placeholder and disables the
                // level box until an input is picked.
                node.setSelectedTypeNode(new UntilIONode(new DigitalPinReference()));
                enter(node);
            }
        }
    }

    /**
     * Lists the digital inputs and the named boolean registers, and shows the node's choice.
     */
    @SuppressWarnings("unchecked")
    public void enter(UntilNode node) {
        // Raised before the models and selections change, because setModel, setSelectedItem and
        // setSelectedIndex all fire the listeners registered in the constructor.
        updating = true;
        this.node = node;

        PinComboBoxModel model = new PinComboBoxModel();
        // Placeholder at index 0; choosing it clears the pin.
        model.addElement(viewContext.getTextResource(TextResource.class).tokenInputAbbrev());
        // Only the digital inputs kept by the UnassignedOfType filter follow the placeholder, in
        // the order getInputs returns them; the raw Predicate casts let CollectionUtils.filter
        // take these IOService predicates.
        model.addAllElements(CollectionUtils.filter(Arrays.asList(ioService.getInputs()), (Predicate) new IOService.UnassignedOfType(IOServiceType.DIGITAL)));
        // Boolean inputs are added after the digital ones, but only those that pass both the
        // UnassignedOfType filter for BOOLEAN and WithUserDefinedName, so a boolean input without
        // a user name is not offered.
        model.addAllElements(CollectionUtils.filter(
                CollectionUtils.filter(Arrays.asList(ioService.getInputs()), (Predicate) new IOService.UnassignedOfType(IOServiceType.BOOLEAN)),
                (Predicate) new IOService.WithUserDefinedName()));
        digitalSensorSelection.setModel(model);

        // When the node watches an analog input, this yields a fresh reference without a pin, so
        // the placeholder is shown and the level box is disabled.
        DigitalPinReference reference = getDigitalPinReference();
        if (reference.getPinReference().isPresent()) {
            // If the referenced pin is not in the list, selectPinReference selects nothing rather
            // than the placeholder.
            model.selectPinReference(reference.getPinReference().get());
        } else {
            model.setSelectedItem(model.getElementAt(0));
        }
        levelComboBox.setSelectedIndex(reference.getValue() ? 0 : 1);
        // The level can be edited only while a pin is chosen; the same rule is applied again after
        // each input pick.
        levelComboBox.setEnabled(reference.getPinReference().isPresent());
        updating = false;
    }

    public void exit() {
        // Once cleared, enter must be called again before the widgets edit a node.
        node = null;
    }

    public JComponent getPanel() {
        return this;
    }

    public void setButtonGroup(EnumButtonGroup<UntilIONode.IOType> buttonGroup) {
        this.buttonGroup = buttonGroup;
        buttonGroup.add(UntilIONode.IOType.DIGITAL_INPUT, selection);
    }

    private UntilIONode getUntilIONode() {
        // Casts the node's selected type node; any type other than UntilIONode throws
        // ClassCastException here.
        return (UntilIONode) node.getSelectedTypeNode();
    }

    /**
     * The node's digital reference, or a new one without a pin when the node watches another kind.
     */
    private DigitalPinReference getDigitalPinReference() {
        Optional<DigitalPinReference> reference = getUntilIONode().getDigitalPinReference();
        return reference.isPresent() ? reference.get() : new DigitalPinReference();
    }

    private void digitalSensorSelectionActionPerformed() {
        Object selected = digitalSensorSelection.getSelectedItem();
        DigitalPinReference reference = getDigitalPinReference();
        // A Pin item is a real input; the only other item in the list is the placeholder text at
        // index 0.
        if (selected instanceof Pin) {
            PinReference pinReference = programReferenceService.getPinReference((Pin<?>) selected);
            // A new node is written when the pin differs or the node was not digital, and the
            // current level is kept. For example, a digital node on pin A at LO becomes pin B at
            // LO when B is picked. Picking A again writes nothing.
            if (!reference.getPinReference().isPresent() || !reference.getPinReference().get().equals(pinReference)
                    || !getUntilIONode().getDigitalPinReference().isPresent()) {
                node.setSelectedTypeNode(new UntilIONode(new DigitalPinReference(Optional.of(pinReference), reference.getValue())));
                // Switching the radio group matters when the node was analog, since the pick has
                // just made it digital.
                buttonGroup.select(UntilIONode.IOType.DIGITAL_INPUT);
            }
        } else if (reference.getPinReference().isPresent()) {
            // Picking the placeholder clears the pin but keeps the level; if no pin was set,
            // nothing is written.
            node.setSelectedTypeNode(new UntilIONode(new DigitalPinReference(Optional.<PinReference>empty(), reference.getValue())));
        }
        // Disabled whenever the placeholder is chosen, which matches what enter does for a node
        // without a pin.
        levelComboBox.setEnabled(selected instanceof Pin);
    }

    private void levelComboBoxActionPerformed() {
        boolean value = levelComboBox.getSelectedIndex() == 0;
        Optional<DigitalPinReference> reference = getUntilIONode().getDigitalPinReference();
        // Writes only when the node is digital and the level really changed, keeping the pin; an
        // analog node is left unchanged.
        if (reference.isPresent() && reference.get().getValue() != value) {
            node.setSelectedTypeNode(new UntilIONode(new DigitalPinReference(reference.get().getPinReference(), value)));
        }
    }
}
