/*
 * Shows a fixed 800x600 card with the ways to start a program: load one from a file, or replace
 * the current program with the pick-and-place, empty or Euromap67 template. Each template button
 * takes its program from entityFactory and hands it to DashBoard.setProgram, while loading is
 * handed to ProgramRootNodePersistence together with the program mode service. Each call to enter
 * shows the Euromap67 button only while the Immi component is enabled. In Calibration mode enter
 * also switches off the template panel, and it records the switched-off components in
 * componentsDisabled so that a later enter in another mode turns exactly those back on.
 */
package gui.polyscope.program;

import com.ur.polyscope.filemanager.FileTypePersistence;
import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.program.ProgramModeHolder;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.view.help.HelpLoader;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;

import gui.installation.RobotInstallationLookupService;
import gui.polyscope.DashBoard;
import gui.program.EntityFactory;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewProgramPanel extends CardPanel {

  /**
   * The injected constructor applies this name after initComponents, so it replaces the name set
   * there; the accessible name keeps the earlier string.
   */
  public static final String EUROMAP67_TEMPLATE_BUTTON = "euromap67TemplateButton.NewProgramPanel";
  public static final String EMPTY_PROGRAM_BUTTON =  "emptyProgram.NewProgramPanel";
  private final FileTypePersistence filePersistence;
  private final EntityFactory entityFactory;
  private final ProgramModeHolder programModeService;
  private final RobotInstallationLookupService lookupService;
  /**
   * Filled by SwingUtil.setEnabledRecursive when enter runs in Calibration mode, and kept across
   * enter calls so that a later enter in another mode can re-enable these same components.
   */
  private List<Component> componentsDisabled = new ArrayList<Component>();

  /**
   * entityFactory stays null here, no help IDs are assigned, the Euromap67 button keeps the name
   * from initComponents, and jPanel10 stays visible.
   */
  public NewProgramPanel(
      FileTypePersistence filePersistence,
      ProgramModeHolder programModeService,
      RobotInstallationLookupService lookupService) {
    this.filePersistence = filePersistence;
    this.entityFactory = null;
    this.programModeService = programModeService;
    this.lookupService = lookupService;
    initComponents();
  }

  /**
   * The constructor used by injection; entityFactory is set only here, and the template buttons
   * read it when clicked.
   */
  @Inject
  NewProgramPanel(
      FileTypePersistence filePersistence,
      EntityFactory entityFactory,
      ProgramModeHolder programModeService,
      RobotInstallationLookupService lookupService) {
    this.filePersistence = filePersistence;
    this.entityFactory = entityFactory;
    this.programModeService = programModeService;
    this.lookupService = lookupService;
    initComponents();
    // jPanel10 fills the fourth row of the template grid and holds no children; it is hidden here.
    jPanel10.setVisible(false);
    initHelperIds();
    euromapTemplateButton.setName(EUROMAP67_TEMPLATE_BUTTON);
  }

  private void initHelperIds() {
    HelpLoader.assignHelpId(pickAndPlaceButton, "gui:polyscope_newprogram");
    HelpLoader.assignHelpId(loadProgramButton, "gui:load_screen");
    HelpLoader.assignHelpId(emptyProgramButton, "gui:polyscope_newprogram");
    HelpLoader.assignHelpId(euromapTemplateButton, "gui:euromap67_newProgramTemplate");
  }

  /**
   * The Immi component is looked up again on every call, so the Euromap67 button follows its
   * current enabled state.
   */
  @Override
  public void enter(Object contextObject) {
    Immi immi = (Immi) lookupService.getComponent(Immi.class);
    euromapTemplateButton.setVisible(immi.isEnabled());
    if (programModeService.getMode() == ProgramModeHolder.ProgramMode.Calibration) {
      // Example: entering in Calibration mode fills componentsDisabled with the template buttons
      // it switched off; the next enter in another mode finds the list non-empty, turns them back
      // on and empties it, so a third enter has nothing to restore.
      SwingUtil.setEnabledRecursive(templatePanel, false, componentsDisabled);
    } else {
      if (!componentsDisabled.isEmpty()) {
        SwingUtil.setEnabledComponents(componentsDisabled, true);
        // Emptying the list keeps later enters from turning on components that were switched off
        // elsewhere.
        componentsDisabled.clear();
      }
    }
  }

  @Override
  public Object exit() {
    return null;
  }

  /**
   * Builds the heading at the top and, in the centre, a column holding the load box above the
   * template grid; both constructors call this before anything touches the buttons.
   */
  private void initComponents() {

    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel4 = new JPanel();
    loadProgramButton = new JButton();
    templatePanel = new JPanel();
    JPanel jPanel6 = new JPanel();
    pickAndPlaceButton = new JButton();
    JPanel jPanel8 = new JPanel();
    emptyProgramButton = new JButton();
    JPanel jPanel11 = new JPanel();
    euromapTemplateButton = new JButton();
    jPanel10 = new JPanel();

    // Setting the minimum, maximum and preferred sizes to the same value pins the card at 800x600.
    setMaximumSize(new Dimension(800, 600));
    setMinimumSize(new Dimension(800, 600));
    setPreferredSize(new Dimension(800, 600));
    setLayout(new BorderLayout());

    jLabel1.setText(LanguagePack.getText("New_program_heading")); // NOI18N
    jPanel1.add(jLabel1);

    add(jPanel1, BorderLayout.NORTH);

    // The 100-pixel left and right insets narrow the centre column.
    jPanel2.setBorder(BorderFactory.createEmptyBorder(1, 100, 1, 100));
    jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

    jPanel4.setBorder(BorderFactory.createTitledBorder(LanguagePack.getText("Load_From_File"))); // NOI18N
    jPanel4.setMinimumSize(new Dimension(200, 400));

    loadProgramButton.setText(LanguagePack.getText("Load_Program")); // NOI18N
    loadProgramButton.setPreferredSize(new Dimension(300, 40));
    loadProgramButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        loadProgramButtonActionPerformed();
      }
    });
    jPanel4.add(loadProgramButton);

    jPanel2.add(jPanel4);

    templatePanel.setBorder(BorderFactory.createTitledBorder(LanguagePack.getText("Use_Template"))); // NOI18N
    templatePanel.setMinimumSize(new Dimension(200, 400));
    // One row each for the pick-and-place, empty and Euromap67 buttons, plus jPanel10.
    templatePanel.setLayout(new GridLayout(4, 1));

    pickAndPlaceButton.setText(LanguagePack.getText("Pick_and_Place")); // NOI18N
    pickAndPlaceButton.setPreferredSize(new Dimension(300, 40));
    pickAndPlaceButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        pickAndPlaceButtonActionPerformed();
      }
    });
    jPanel6.add(pickAndPlaceButton);

    templatePanel.add(jPanel6);

    emptyProgramButton.setName(EMPTY_PROGRAM_BUTTON); // NOI18N
    emptyProgramButton.setText(LanguagePack.getText("Empty_Program")); // NOI18N
    emptyProgramButton.setPreferredSize(new Dimension(300, 40));
    emptyProgramButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        emptyProgramButtonActionPerformed();
      }
    });
    jPanel8.add(emptyProgramButton);

    templatePanel.add(jPanel8);

    euromapTemplateButton.setText(LanguagePack.getText("Euromap67"));
    euromapTemplateButton.setName("newProgramEuromap67TemplateButton"); // NOI18N
    euromapTemplateButton.setPreferredSize(new Dimension(300, 40));
    euromapTemplateButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        euromapTemplateButtonActionPerformed();
      }
    });
    jPanel11.add(euromapTemplateButton);
    euromapTemplateButton.getAccessibleContext().setAccessibleName("newProgramEuromap67TemplateButton");

    templatePanel.add(jPanel11);
    templatePanel.add(jPanel10);

    jPanel2.add(templatePanel);

    add(jPanel2, BorderLayout.CENTER);
  }

  /**
   * Replaces the current program with the empty template.
   */
  private void emptyProgramButtonActionPerformed() {
    DashBoard.setProgram(entityFactory.getEmptyProgramTemplate());
  }

  private void pickAndPlaceButtonActionPerformed() {
    DashBoard.setProgram(entityFactory.getPickAndPlaceTemplate());
  }

  /**
   * The mode service is passed along so the load step can read the current program mode.
   */
  private void loadProgramButtonActionPerformed() {
    ProgramRootNodePersistence.performAdvancedLoadProgram(filePersistence, programModeService);
  }

  private void euromapTemplateButtonActionPerformed() {
    DashBoard.setProgram(entityFactory.getImmiTemplate());
  }

  private JButton emptyProgramButton;
  private JButton euromapTemplateButton;
  private JPanel jPanel10;
  private JPanel templatePanel;
  private JButton loadProgramButton;
  private JButton pickAndPlaceButton;
}
