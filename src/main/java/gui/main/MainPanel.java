/*
 * Fills the main window with a header row of buttons above a FlippablePanel that holds the
 * screens. Each FlipManager call that names a screen first makes sure the screen is in the
 * flippable panel, getting it from the injector and handing it this panel as its FlipManager, then
 * passes the call on, so navigation inside screens also goes through here. Program control buttons
 * act through DashBoard's static methods and only while a program is loaded; after a new program
 * event, the Program screen or the New Program screen is shown. The header menu is rebuilt from
 * the contributed actions on each click.
 */
package gui.main;

import com.ur.injection.Builder;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.resources.ImageResource;
import com.ur.swing.ActionDefinition;
import com.ur.swing.CardChangedListener;
import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.SwingUtil;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.swing.g3.GlassPaneHeaderToolBar;
import com.ur.util.event.EventManager;
import com.ur.view.help.HelpLoader;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;

import gui.polyscope.DashBoard;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.setup.InstallationScreen;
import gui.polyscope.program.ProgramPanel;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The main window's content: a header with the menu of the actions contributed to it, and below
 * it the screens, one at a time. A screen is created from the injector the first time it is shown.
 */
@Singleton
public class MainPanel extends JPanel implements FlipManager {

  /**
   * Component names for the header controls; the last four go to the program control buttons.
   */
  public static final String HEADER_MENU_BUTTON = "headerMenu.MainPanel";
  public static final String PROGRAM_BUTTON = "program.MainPanel";
  public static final String NEW_PROGRAM_BUTTON = "newProgram.MainPanel";
  public static final String INSTALLATION_BUTTON = "installation.MainPanel";
  public static final String HELP_ICON = "help.MainPanel";
  public static final String PLAY_BUTTON = "play.MainPanel";
  public static final String PAUSE_BUTTON = "pause.MainPanel";
  public static final String STOP_BUTTON = "stop.MainPanel";
  public static final String STEP_BUTTON = "step.MainPanel";

  private final Builder builder;
  private final Provider<Set<ActionDefinition>> headerActions;
  /**
   * Holds every added screen; isAdded scans its children to find one by class.
   */
  private final FlippablePanel screens = new FlippablePanel();

  @Inject
  MainPanel(Builder builder, Provider<Set<ActionDefinition>> headerActions, EventManager eventManager) {
    this.builder = builder;
    this.headerActions = headerActions;
    setLayout(new BorderLayout());
    add(createHeader(), BorderLayout.NORTH);
    add(screens, BorderLayout.CENTER);
    // The screen shown until one is picked.
    screens.addCardPanel(new CardPanel());
    // Goes to the flippable panel directly, since this placeholder was added above without
    // ensureCard.
    screens.switchTo(CardPanel.class, null);
    // A new or loaded program is shown on the Program screen.
    eventManager.addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {
      @Override
      public void onPostNewProgram() {
        // showProgram runs later from the Swing event queue, not inside the listener call.
        SwingUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            showProgram();
          }
        });
      }
    });
  }

  /**
   * The Program screen with the current program, or the New Program screen when there is none.
   */
  private void showProgram() {
    // Checked each time, so the screen matches the program loaded at that moment.
    if (DashBoard.getProgram() == null) {
      switchTo(NewProgramPanel.class, null);
    } else {
      switchTo(ProgramPanel.class, null);
    }
  }

  private JPanel createHeader() {
    // Final so the listener can place the popup below it, at x 0 and y equal to its height.
    final JButton menuButton = new JButton("Menu");
    menuButton.setName(HEADER_MENU_BUTTON);
    menuButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        JPopupMenu menu = new JPopupMenu();
        // The action set is fetched on each click, and only actions whose Function value is
        // POPUP_MENU_ITEM become items, named by their InternalName value.
        for (ActionDefinition each : headerActions.get()) {
          if (each.getValue("Function") == ActionDefinition.Function.POPUP_MENU_ITEM) {
            JMenuItem item = new JMenuItem(each);
            item.setName((String) each.getValue("InternalName"));
            menu.add(item);
          }
        }
        menu.show(menuButton, 0, menuButton.getHeight());
      }
    });
    JButton programButton = new JButton(LanguagePack.getText("Program_screen"));
    programButton.setName(PROGRAM_BUTTON);
    programButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        showProgram();
      }
    });
    JButton newProgramButton = new JButton(LanguagePack.getText("New_program"));
    newProgramButton.setName(NEW_PROGRAM_BUTTON);
    newProgramButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The switch is passed as a callback; the persistence decides when, or whether, it runs
        // after asking about unsaved changes.
        builder.get(ProgramRootNodePersistence.class).requestToSaveUnsavedProgramChanges(new Runnable() {
          @Override
          public void run() {
            switchTo(NewProgramPanel.class, null);
          }
        });
      }
    });
    JButton installationButton = new JButton(LanguagePack.getText("Installation_screen"));
    installationButton.setName(INSTALLATION_BUTTON);
    installationButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        switchTo(InstallationScreen.class, null);
      }
    });
    // While help is on, the help overlay takes the clicks, the second one on the icon included.
    final JLabel helpIcon = new JLabel(LanguagePack.getText("Help"), ImageResource.help(), JLabel.LEADING);
    helpIcon.setName(HELP_ICON);
    helpIcon.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (HelpLoader.isHelpIconsShowing()) {
          HelpLoader.resetHelp();
        } else {
          HelpLoader.setHelpActivated(true);
        }
      }
    });
    JPanel header = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    header.add(programButton(PLAY_BUTTON, "Play", new Runnable() {
      @Override
      public void run() {
        // A paused program is resumed; in every other state play is called.
        if (DashBoard.getProgramState() == ProgramState.PAUSED) {
          DashBoard.resume();
        } else {
          DashBoard.play();
        }
      }
    }));
    header.add(programButton(PAUSE_BUTTON, "Pause", new Runnable() {
      @Override
      public void run() {
        DashBoard.pauseProgram();
      }
    }));
    header.add(programButton(STOP_BUTTON, "Stop", new Runnable() {
      @Override
      public void run() {
        DashBoard.stopProgram();
      }
    }));
    header.add(programButton(STEP_BUTTON, "Step", new Runnable() {
      @Override
      public void run() {
        DashBoard.stepProgram();
      }
    }));
    // A one-pixel line under the header, in the header's foreground color.
    header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, header.getForeground()));
    // With the right-aligned FlowLayout the four program controls come first, then the screen
    // buttons, the menu and help, and last the G3 toolbar.
    header.add(programButton);
    header.add(newProgramButton);
    header.add(installationButton);
    header.add(menuButton);
    header.add(helpIcon);
    // Only G3 shows the shared header toolbar; Activator.stop empties it before a restart.
    if (Activator.getGeneration() == GenerationService.Generation.G3) {
      header.add(GlassPaneHeaderToolBar.getToolBar());
    }
    return header;
  }

  /**
   * A screen added here flips through this panel, so the screens it opens are added too.
   */
  /**
   * A button of the program controls; the action runs only while a program is loaded.
   */
  private static JButton programButton(String name, String textKey, final Runnable action) {
    JButton button = new JButton(LanguagePack.getText(textKey));
    button.setName(name);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The check runs on each click, so a button pressed with no program loaded does nothing.
        if (DashBoard.getProgram() != null) {
          action.run();
        }
      }
    });
    return button;
  }

  private void ensureCard(Class<? extends CardPanel> cardClass) {
    if (!isAdded(cardClass)) {
      // The injector supplies the screen on its first request; setFlipManager makes the screen's
      // own navigation come back through this panel.
      CardPanel card = builder.get(cardClass);
      screens.addCardPanel(cardClass, card);
      card.setFlipManager(this);
    }
  }

  private boolean isAdded(Class<? extends CardPanel> cardClass) {
    for (int i = 0; i < screens.getComponentCount(); i++) {
      // Exact class match: a screen of a subclass of cardClass does not count as added, and the
      // plain CardPanel added in the constructor counts for CardPanel.class.
      if (screens.getComponent(i).getClass() == cardClass) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void switchTo(Class<? extends CardPanel> cardClass, Object entryObject) {
    // The screen must be in the flippable panel before it can be switched to;
    // stackCurrentCardAndSwitchTo follows the same order.
    ensureCard(cardClass);
    screens.switchTo(cardClass, entryObject);
  }

  @Override
  public void stackCurrentCardAndSwitchTo(Class<? extends CardPanel> cardClass, Object entryObject) {
    ensureCard(cardClass);
    screens.stackCurrentCardAndSwitchTo(cardClass, entryObject);
  }

  @Override
  public void navigateBack() {
    // Going back names no screen, so there is nothing to add first.
    screens.navigateBack();
  }

  @Override
  public CardPanel getCurrentCard() {
    return screens.getCurrentCard();
  }

  @Override
  public void addCardChangedListener(CardChangedListener listener) {
    screens.addCardChangedListener(listener);
  }

  @Override
  public SwitchSupport getSwitchSupport() {
    return screens.getSwitchSupport();
  }
}
