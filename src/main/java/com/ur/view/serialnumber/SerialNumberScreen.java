/*
 * Runs a serial-number entry screen: the user picks a robot type and a control box type, types
 * digits on an on-screen keypad, and presses OK once the chosen type accepts the text. The
 * constructor creates every component, and initComponents then configures them and their
 * listeners; subclasses place them through addAllPanels and size the robot-type buttons. On enter
 * the screen raises a veto on robot mode change messages and re-lays itself out whenever the
 * parent frame resizes. OK passes the selections to OnInitializeRobotSetup, cancels the veto and
 * navigates back, while exit removes the resize listener.
 */
package com.ur.view.serialnumber;

import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.polyscope.robot.configuration.robotidentification.ControlBoxType;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentificationProvider;
import com.ur.polyscope.robot.configuration.robotidentification.RobotTypeIdentifier;
import com.ur.polyscope.viewfacade.monitor.veto.VetoListener;
import com.ur.swing.CardPanel;
import com.ur.swing.JFrameUtils;
import com.ur.swing.LongPressEraseDelegate;
import com.ur.util.Optional;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import gui.main.OnInitializeRobotSetup;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Abstract Serial Number page class which all pages should extend.
 */
public abstract class SerialNumberScreen extends CardPanel {
    /**
     * Style value 1 is Font.BOLD, so both fonts are bold DejaVu Sans.
     */
    private final static Font FONT = new java.awt.Font("DejaVu Sans", 1, 14);
    private final static Font FONT_SIZE_24 = new java.awt.Font("DejaVu Sans", 1, 24);
    /**
     * Used to centre the panels: in a 1024 pixel wide frame the left edge is (1024 - 350) / 2 =
     * 337.
     */
    private final static int BUTTON_PANEL_APPX_WIDTH = 350;
    private final static Logger LOG = LogFactory.createLogger(SerialNumberScreen.class);

    private final OnInitializeRobotSetup onInitializeRobotSetup;
    /**
     * Stays null until a robot-type button is clicked; update dereferences it and is only called
     * from that click.
     */
    protected RobotTypeIdentifier robotTypeId;
    /**
     * Starts as STANDARD to match the preselected Standard button, because setSelected does not
     * fire the button's action listener.
     */
    private ControlBoxType contolBoxType = ControlBoxType.STANDARD;
    protected RobotIdentificationProvider repository;
    /**
     * Kept after enter so that exit can remove this same listener from the same frame.
     */
    private ComponentAdapter resizeListener;
    private JFrame frameInstance;

    protected JButton backspaceButton;
    private ButtonGroup robotTypeGroup;
    protected JLabel chooseRobotLabel;
    protected JToggleButton jToggleButtonEuromap67;
    protected JPanel numberButtonsPanel;
    protected JButton okButton;
    protected JPanel robotTypePanel;
    protected JFormattedTextField serialField;
    protected JLabel serialTextLabel;
    protected JLabel chooseControlBoxLabel;
    protected JPanel controlBoxTypePanel;
    private ButtonGroup controlBoxTypeGroup;
    private JToggleButton standardButton;
    private JToggleButton oemACButton;
    private JToggleButton oemDCButton;
    protected JToggleButton robotTypeButton;

    /**
     * Injected set with no defined order; sortByRobotType orders it before buttons are made.
     */
    private Set<RobotTypeIdentifier> robotTypeIdentifiers;

    /**
     * Filled by makeRobotTypeButton; its keys are the only types findSelectedType will report as
     * selected.
     */
    protected Map<RobotTypeIdentifier, JToggleButton> robotTypeButtonMappings;

    /**
     * All components are created before initComponents runs, because it configures them and wires
     * their listeners.
     */
    @Inject
    SerialNumberScreen(final OnInitializeRobotSetup onInitializeRobotSetup,
            final RobotIdentificationProvider repository,
            final Set<RobotTypeIdentifier> robotTypeIdentifiers) {

        this.onInitializeRobotSetup = onInitializeRobotSetup;
        this.repository = repository;
        this.robotTypeIdentifiers = robotTypeIdentifiers;
        this.robotTypeButtonMappings = new HashMap<>();

        robotTypeGroup = new ButtonGroup();
        serialTextLabel = new JLabel();
        numberButtonsPanel = new JPanel();
        okButton = new JButton();
        serialField = new JFormattedTextField();
        // PERSIST leaves the typed text as it is on focus loss, neither committing nor reverting
        // it, so keypad clicks elsewhere keep the digits.
        serialField.setFocusLostBehavior(JFormattedTextField.PERSIST);
        backspaceButton = new JButton();
        chooseRobotLabel = new JLabel();
        robotTypePanel = new JPanel();
        chooseControlBoxLabel = new JLabel();
        controlBoxTypePanel = new JPanel();
        jToggleButtonEuromap67 = new JToggleButton();
        controlBoxTypeGroup = new ButtonGroup();
        standardButton = new JToggleButton();
        oemACButton = new JToggleButton();
        oemDCButton = new JToggleButton();

        initComponents();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private static Box.Filler filler() {
        return new javax.swing.Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 0));
    }

    /**
     * Configures and wires components but does not add the labels and panels to this screen; that
     * is left to addAllPanels.
     */
    protected void initComponents() {
        setLayout(new AbsoluteLayout());

        serialTextLabel.setFont(FONT);
        serialTextLabel.setText("Enter serial number:");

        // The ten digit buttons fill the 4 by 4 grid row by row in the order 1 to 9, then 0.
        numberButtonsPanel.setLayout(new GridLayout(4, 4, 1, 1));

        digitKeyBinding("1");
        digitKeyBinding("2");
        digitKeyBinding("3");
        digitKeyBinding("4");
        digitKeyBinding("5");
        digitKeyBinding("6");
        digitKeyBinding("7");
        digitKeyBinding("8");
        digitKeyBinding("9");
        digitKeyBinding("0");

        okButton.setFont(FONT_SIZE_24);
        okButton.setText("OK");
        // Stays disabled until updateOKButton finds a valid serial for the chosen type.
        okButton.setEnabled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                onInitializeRobotSetup.initializeRobot(robotTypeId, contolBoxType, serialField
                                .getText(), jToggleButtonEuromap67.isSelected());

                // Lifts the veto raised in enter.
                EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {

                    @Override
                    public void notify(final VetoListener listener) {
                        listener.cancelVeto(SerialNumberScreen.class,
                                VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
                    }
                });

                navigateBack();
            }
        });

        serialField.setFont(FONT_SIZE_24);
        serialField.setHorizontalAlignment(SwingConstants.TRAILING);
        // Disabled until update sees a chosen robot type with a non-zero id.
        serialField.setEnabled(false);
        // Every insert or erase moves the caret, so the OK button is re-validated after each edit.
        serialField.addCaretListener(new CaretListener() {

            @Override
            public void caretUpdate(final CaretEvent evt) {
                updateOKButton();
            }
        });

        backspaceButton.setFont(FONT);
        backspaceButton.setText("<<");

        new LongPressEraseDelegate(backspaceButton, serialField) {

            @Override
            protected void buttonReleased() {
                // Gives focus back to the field after a press, since digit insertion works at its
                // caret position.
                serialField.requestFocusInWindow();
                serialField.requestFocus();
            }
        };

        chooseRobotLabel.setFont(FONT);
        chooseRobotLabel.setHorizontalAlignment(SwingConstants.LEFT);
        chooseRobotLabel.setText("Choose robot type:");

        robotTypePanel.setLayout(new BoxLayout(robotTypePanel, BoxLayout.LINE_AXIS));

        // The sorted order sets the left-to-right order of the robot-type buttons.
        for (RobotTypeIdentifier robotTypeIdentifier : sortByRobotType()) {
            this.makeRobotTypeButton(robotTypeIdentifier);
        }

        chooseControlBoxLabel.setFont(FONT);
        chooseControlBoxLabel.setHorizontalAlignment(SwingConstants.LEFT);
        chooseControlBoxLabel.setText("Choose control box type:");

        controlBoxTypePanel.setLayout(new BoxLayout(controlBoxTypePanel, BoxLayout.LINE_AXIS));

        makeControlBoxButton(standardButton, ControlBoxType.STANDARD);
        controlBoxTypePanel.add(filler());
        makeControlBoxButton(oemACButton, ControlBoxType.OEM_AC);
        controlBoxTypePanel.add(filler());
        makeControlBoxButton(oemDCButton, ControlBoxType.OEM_DC);

        // Selecting the button does not run its listener; contolBoxType already holds STANDARD.
        standardButton.setSelected(true);
    }

    /**
     * Sorts by the number formed from all digits in each type name, so "A3" (3) comes before "A10"
     * (10), unlike plain string order. Names without digits count as 0 and sort first; since the
     * sort is stable, ties keep the set's iteration order.
     */
    private List<RobotTypeIdentifier> sortByRobotType() {
        List<RobotTypeIdentifier> ret = new ArrayList<>(robotTypeIdentifiers);

        Collections.sort(ret, new Comparator<RobotTypeIdentifier>() {

            @Override
            public int compare(final RobotTypeIdentifier o1, final RobotTypeIdentifier o2) {
                return extractInt(o1.getRobotTypeName()) - extractInt(o2.getRobotTypeName());
            }

            int extractInt(final String s) {
                String num = s.replaceAll("\\D", "");
                // return 0 if no digits found
                return num.isEmpty() ? 0 : Integer.parseInt(num);
            }
        });

        return ret;
    }

    /**
     * Each button captures its own digit and inserts it at the caret through type.
     */
    private void digitKeyBinding(final String digit) {
        JButton button = new JButton(digit);
        button.setFont(FONT_SIZE_24);
        button.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                type(digit);
            }
        });

        numberButtonsPanel.add(button);
    }

    /**
     * The robotTypeButton field is overwritten on each call, so afterwards it holds the last
     * button made; robotTypeButtonMappings keeps all of them.
     */
    protected void makeRobotTypeButton(final RobotTypeIdentifier type) {
        robotTypeButton = new JToggleButton();

        robotTypeButton.setFont(FONT);
        robotTypeButton.setText(type.getRobotTypeName());

        robotTypeButton.setMaximumSize(getRobotTypeButtonDimensions());
        robotTypeButton.setPreferredSize(getRobotTypeButtonDimensions());
        robotTypeButton.setMinimumSize(getRobotTypeButtonDimensions());

        // Not focusable, so clicking a type does not take focus away from the serial field.
        robotTypeButton.setFocusable(false);
        robotTypeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                // Records the choice, then update refreshes the prompt, the enabled state and the
                // OK button.
                robotTypeId = type;
                update();
            }
        });

        robotTypeGroup.add(robotTypeButton);
        robotTypePanel.add(robotTypeButton);
        robotTypePanel.add(filler());

        robotTypeButtonMappings.put(type, robotTypeButton);
    }

    protected abstract Dimension getRobotTypeButtonDimensions();

    /**
     * Standard gets a 100 by 45 button; the others get 97 by 45 and show the enum name with
     * underscores turned into spaces, so OEM_AC reads "OEM AC".
     */
    protected void makeControlBoxButton(final JToggleButton controlBoxButton, final ControlBoxType type) {
        if (type == ControlBoxType.STANDARD) {
            controlBoxButton.setText("Standard");

            controlBoxButton.setMaximumSize(new Dimension(100, 45));
            controlBoxButton.setPreferredSize(new Dimension(100, 45));
            controlBoxButton.setMinimumSize(new Dimension(100, 45));
        }
        else {
            controlBoxButton.setText(type.name().replace("_", " "));

            controlBoxButton.setMaximumSize(new Dimension(97, 45));
            controlBoxButton.setPreferredSize(new Dimension(97, 45));
            controlBoxButton.setMinimumSize(new Dimension(97, 45));
        }

        controlBoxButton.setFocusable(false);
        controlBoxButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                // Only stores the choice; it does not affect whether OK is enabled.
                contolBoxType = type;
            }
        });

        controlBoxTypeGroup.add(controlBoxButton);
        controlBoxTypePanel.add(controlBoxButton);
    }

    /**
     * Called to place labels and choosers on to the panel.
     */
    protected abstract void addAllPanels(final int leftPos);

    @Override
    public void enter(final Object o) {
        // Raised on every enter and cancelled only by the OK action.
        EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {

            @Override
            public void notify(final VetoListener listener) {
                listener.veto(SerialNumberScreen.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
            }
        });

        final Optional<JFrame> frame = JFrameUtils.getParentFrame();

        // Without a parent frame no resize listener is added and addAllPanels is not called, so
        // nothing gets placed.
        if (frame.isPresent()) {
            resizeListener = new ResizePanelListener(BUTTON_PANEL_APPX_WIDTH);
            frameInstance = frame.get();
            frameInstance.addComponentListener(resizeListener);

            final int leftPos = (frameInstance.getWidth() - BUTTON_PANEL_APPX_WIDTH) / 2;
            addAllPanels(leftPos);
        }
    }

    @Override
    public Object exit() {
        // frameInstance is null only if enter never found a frame.
        if (frameInstance != null) {
            frameInstance.removeComponentListener(resizeListener);
        }
        return super.exit();
    }

    /**
     * With an expected pattern P the label reads "Enter serial number  (P):", since the outer
     * format adds a space before the inner one; with no pattern or no selected type it reads
     * "Enter serial number :".
     */
    public void update() {
        RobotTypeIdentifier selectedType = findSelectedType();

        String expectedPattern = selectedType != null ? selectedType.expectedSerialPattern() : "";

        String enterSerialText = String.format("Enter serial number %s", expectedPattern.isEmpty() ? ":" : String
                        .format(" (%s):", expectedPattern));

        serialTextLabel.setText(enterSerialText);

        // A type whose id is 0 counts as no real selection and keeps the field and backspace
        // disabled.
        boolean hasUserSelectedRobotType = robotTypeId.getRobotTypeId() != 0;

        backspaceButton.setEnabled(hasUserSelectedRobotType);
        serialField.setEnabled(hasUserSelectedRobotType);
        serialField.requestFocus();

        updateOKButton();
    }

    /**
     * OK is enabled only when the chosen type is one of the mapped types and that type accepts the
     * current text.
     */
    private void updateOKButton() {
        RobotTypeIdentifier selectedType = findSelectedType();

        boolean result = selectedType != null && selectedType.isValidSerial(serialField.getText());

        okButton.setEnabled(result);
    }

    /**
     * Returns the mapped key equal to robotTypeId, or null when it is unset or matches no key.
     */
    private RobotTypeIdentifier findSelectedType() {

        RobotTypeIdentifier result = null;

        for (RobotTypeIdentifier type : robotTypeButtonMappings.keySet()) {
            if (type.equals(robotTypeId)) {
                result = type;
                break;
            }
        }

        return result;
    }

    /**
     * Inserts at the caret rather than appending, so digits can be placed mid-text; on a bad
     * position it logs the error, leaves the text unchanged, and still returns focus to the field.
     */
    private void type(final String s) {
        final int position = serialField.getCaretPosition();

        try {
            serialField.getDocument().insertString(position, s, null);
        }
        catch (final BadLocationException ex) {
            LOG.error("Error in serial number insert position: %s", ex.getMessage());
        }
        serialField.requestFocusInWindow();
    }

    @Override
    public String toString() {
        // Returns the base class name, so every subclass gives the same string.
        return SerialNumberScreen.class.getName();
    }

    /**
     * On each frame resize it recomputes the centred left position and calls addAllPanels again,
     * so subclasses must handle repeated calls.
     */
    private class ResizePanelListener extends ComponentAdapter {

        private final int buttonPanelAppxWidth;

        public ResizePanelListener(final int buttonPanelAppxWidth) {
            super();
            this.buttonPanelAppxWidth = buttonPanelAppxWidth;
        }

        @Override
        public void componentResized(final ComponentEvent e) {
            final int leftPos = (frameInstance.getWidth() - buttonPanelAppxWidth) / 2;
            addAllPanels(leftPos);
        }
    }
}
