/*
 * Exercises help mode on a pendant started in a temporary home. A click on the header help icon
 * turns help mode on, and a click through the glass pane on a component opens the HelpScreen card
 * at that component's help id and leaves help mode. The help screen's close button returns to the
 * program panel, and a click on the icon while in help mode only turns the mode off. Further tests
 * check that a screen first opened after help was used still has its help, and that on "g3" the
 * header toolbar holds one help button even after a save and restart.
 */
package com.ur.view.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.g3.GlassPaneHeaderToolBar;
import com.ur.view.polyscope.persistence.installation.smoothtransition.G5SmoothTransitionPanel;

import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.program.NewProgramPanel;
import gui.polyscope.program.ProgramPanel;
import gui.polyscope.program.ProgramScreenSteps;
import gui.polyscope.setup.InstallationScreen;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.help.JHelpContentViewer;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help mode from the header's help icon: a click on a component opens its help page.
 */
public class ContextHelpTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  /**
   * Each test sets this so helpScreen can read the started frame's content pane.
   */
  private JFrame frame;

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void aClickInHelpModeOpensTheComponentsPageCloseGoesBackAndTheIconLeavesHelpMode() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    // Starts an empty program so the program tree exists and the program panel is the current
    // card.
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    final Component icon = Pendant.find(frame, Component.class, MainPanel.HELP_ICON);
    final JTree tree = Pendant.find(frame, JTree.class, ProgramPanel.PROGRAM_TREE);

    // Clicking the icon at its own centre sends the event straight to it, which turns help mode
    // on.
    click(icon, icon);
    assertTrue(helpMode());
    // In help mode the click goes to the glass pane at the tree's centre, so the tree's help page
    // is expected.
    click(frame.getGlassPane(), tree);
    final HelpScreen help = helpScreen();
    assertFalse(helpMode());
    assertEquals("gui:program_tree", shownId(help));

    AbstractButton close = Pendant.find(help, AbstractButton.class, null);
    // The help screen's first AbstractButton is expected to be its close button, checked by the
    // identity of its icon.
    assertTrue(close.getIcon() == ImageResource.helpClose());
    Pendant.click(close);
    // The return to the program panel is polled for rather than checked once.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return ((MainPanel) frame.getContentPane()).getCurrentCard() instanceof ProgramPanel ? Boolean.TRUE : null;
      }
    });

    click(icon, icon);
    assertTrue(helpMode());
    // Clicking the icon while in help mode only leaves the mode; no help screen opens and the
    // program panel stays current.
    click(frame.getGlassPane(), icon);
    assertFalse(helpMode());
    assertTrue(((MainPanel) frame.getContentPane()).getCurrentCard() instanceof ProgramPanel);
  }

  @Test
  public void aScreenFirstOpenedAfterHelpWasFirstPressedHasItsHelp() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    final Component icon = Pendant.find(frame, Component.class, MainPanel.HELP_ICON);
    click(icon, icon);
    // Help mode is entered and left once before the installation screen has ever been opened.
    click(frame.getGlassPane(), icon);
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.INSTALLATION_BUTTON));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JTree tree = Pendant.find(frame, JTree.class, InstallationScreen.SETUP_TREE);
        if (tree != null && tree.isShowing()) {
          // Selecting row 2 of the setup tree is expected to bring up the G5SmoothTransitionPanel
          // waited for next; the selection is retried on each poll until the tree shows.
          tree.setSelectionRow(2);
        }
        return tree != null && tree.isShowing() ? Boolean.TRUE : null;
      }
    });
    Component panel = Pendant.waitFor(new Callable<Component>() {
      public Component call() {
        Component shown = Pendant.find(frame, G5SmoothTransitionPanel.class, null);
        return shown != null && shown.isShowing() ? shown : null;
      }
    });
    click(icon, icon);
    // The page shown must belong to the screen that was first opened after help was pressed.
    click(frame.getGlassPane(), panel);
    assertEquals("gui:installation_smooth_transition", shownId(helpScreen()));
  }

  @Test
  public void onG3TheHelpButtonOfTheHeaderToolBarShowsOnceEvenAfterARestartAndTurnsHelpModeOnAndOff() throws Exception {
    // After a save and restart, the shared header toolbar is expected to hold exactly one
    // component, and that button must sit inside the new frame.
    frame = Pendant.saveAndRestart(Pendant.start(home.getRoot(), "g3"));
    assertEquals(1, GlassPaneHeaderToolBar.getToolBar().getComponentCount());
    final Component button = GlassPaneHeaderToolBar.getToolBar().getComponent(0);
    assertTrue(SwingUtilities.isDescendingFrom(button, frame));

    click(button, button);
    assertTrue(helpMode());
    click(frame.getGlassPane(), button);
    assertFalse(helpMode());
  }

  /**
   * Polls until the main panel's current card is a HelpScreen, returning null meanwhile.
   */
  private HelpScreen helpScreen() throws Exception {
    return Pendant.waitFor(new Callable<HelpScreen>() {
      public HelpScreen call() {
        CardPanel shown = ((MainPanel) frame.getContentPane()).getCurrentCard();
        return shown instanceof HelpScreen ? (HelpScreen) shown : null;
      }
    });
  }

  private static String shownId(final HelpScreen help) throws Exception {
    return Pendant.onEdt(new Callable<String>() {
      public String call() {
        // Reads the id of the page the help viewer currently shows, on the event thread.
        return Pendant.find(help, JHelpContentViewer.class, null).getModel().getCurrentID().id;
      }
    });
  }

  /**
   * Reads on the event thread whether help icons are showing, which the tests treat as being in
   * help mode.
   */
  private static boolean helpMode() throws Exception {
    return Pendant.onEdt(new Callable<Boolean>() {
      public Boolean call() {
        return HelpLoader.isHelpIconsShowing();
      }
    });
  }

  /**
   * Clicks the component in the middle of the target, which it covers.
   */
  private static void click(final Component component, final Component target) throws Exception {
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // Converts the target's centre into the receiving component's coordinates, so a click sent
        // to the glass pane lands over the target beneath it; for a 100 by 40 target the point
        // starts as (50, 20).
        Point point = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, component);
        // Sends a single MOUSE_CLICKED with a click count of 1 straight to the component, with no
        // press or release before it.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, point.x, point.y, 1, false));
        return null;
      }
    });
  }
}
