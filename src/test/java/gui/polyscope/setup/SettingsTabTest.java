/*
 * Checks the Settings screen opened from the header menu: the speed slider checkbox is saved into
 * the default installation and is still selected after the window restarts, Close returns to the
 * main panel, and the menu opens settings again after the Program button has been used.
 * openSettings clicks the menu item and waits for a showing SetupPanel, and every window is closed
 * after each test.
 */
package gui.polyscope.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ur.i18n.TextResource;
import com.ur.polyscope.settings.SetupPanel;

import gui.main.MainPanel;
import gui.main.Pendant;
import gui.tools.LanguagePack;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTabTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void theSpeedSliderSettingIsSavedAndTheWindowRestarts() throws Exception {
    final JFrame frame = Pendant.start(home.getRoot(), "g5");
    final SetupPanel setup = openSettings(frame);
    // The first checkbox in the panel is the speed slider option, and it starts unselected in a
    // fresh home folder.
    JCheckBox showSpeedSlider = Pendant.find(setup, JCheckBox.class, null);
    assertFalse(showSpeedSlider.isSelected());

    Pendant.click(showSpeedSlider);
    Pendant.click((AbstractButton) Pendant.findText(setup, "Save and restart"));

    // The restart produces a different frame, and the later checks run against that new frame.
    JFrame restarted = Pendant.restarted(frame);
    assertNotSame(frame, restarted);
    // The setting must reach programs/default.installation as a showSpeedSlider element set to
    // true.
    String saved = FileUtils.readFileToString(new File(home.getRoot(), "programs/default.installation"), "UTF-8");
    assertTrue(saved, saved.contains("<showSpeedSlider>true</showSpeedSlider>"));
    assertTrue(Pendant.find(openSettings(restarted), JCheckBox.class, null).isSelected());
  }

  @Test
  public void closeGoesBackAndTheMenuShowsTheBoundTexts() throws Exception {
    JFrame frame = Pendant.start(home.getRoot(), "g3");
    SetupPanel setup = openSettings(frame);
    TextResource texts = LanguagePack.getTextResource();

    Pendant.click((AbstractButton) Pendant.findText(setup, texts.Close()));

    // After Close, every card stack on the main panel must be empty, meaning no screen remains
    // stacked over it.
    final MainPanel main = (MainPanel) frame.getContentPane();
    assertTrue(Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return main.getSwitchSupport().isAllCardStacksEmpty() ? Boolean.TRUE : null;
      }
    }));
    assertFalse(setup.isShowing());
    // The header label inside the hidden panel must still carry the bound Setup tab text.
    assertEquals(texts.tabSetup(), Pendant.find(setup, javax.swing.JLabel.class, null).getText());
  }

  @Test
  public void afterTheProgramButtonLeavesSetupTheMenuOpensItAgain() throws Exception {
    JFrame frame = Pendant.start(home.getRoot(), "g5");
    openSettings(frame);
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.PROGRAM_BUTTON));
    // Opening settings a second time must succeed after the Program button has switched screens.
    openSettings(frame);
  }

  private static SetupPanel openSettings(final JFrame frame) throws Exception {
    Pendant.clickMenuItem(frame, "settingsScreen.HeaderMenu");
    return Pendant.waitFor(new Callable<SetupPanel>() {
      public SetupPanel call() {
        SetupPanel setup = Pendant.find(frame, SetupPanel.class, null);
        return setup != null && setup.isShowing() ? setup : null;
      }
    });
  }
}
