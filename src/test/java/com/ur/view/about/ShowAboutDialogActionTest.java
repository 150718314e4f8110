package com.ur.view.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.view.action.CopyrightPanel;
import com.ur.view.action.LegalNoticePanel;

import gui.main.Pendant;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShowAboutDialogActionTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void aboutShowsTheVersionAndTheLegalNoticesInTheHomeFolder() throws Exception {
    // Two files are written, but only Some_Library is expected in the selector; the file named
    // empty is expected to be left out.
    File notices = home.newFolder("legal_notices");
    FileUtils.writeStringToFile(new File(notices, "Some_Library"), "Licensed to everyone.", "UTF-8");
    FileUtils.writeStringToFile(new File(notices, "empty"), "never listed", "UTF-8");

    // Starts against the temporary home that now holds the legal_notices folder.
    final JTabbedPane tabs = openAbout(Pendant.start(home.getRoot(), "g5"));

    assertEquals(2, tabs.getTabCount());
    // The version text is searched for repeatedly through waitFor rather than once.
    assertNotNull(Pendant.waitFor(new Callable<java.awt.Component>() {
      public java.awt.Component call() {
        return Pendant.findText(tabs.getComponentAt(0), "1.0.0");
      }
    }));
    assertNotNull(Pendant.find(tabs.getComponentAt(0), CopyrightPanel.class, null));

    final LegalNoticePanel legal = Pendant.find(tabs.getComponentAt(1), LegalNoticePanel.class, null);
    final JComboBox selector = Pendant.find(legal, JComboBox.class, LegalNoticePanel.LEGAL_NOTICE_COMBOBOX);
    assertEquals(1, selector.getItemCount());
    assertEquals("Some_Library", ((File) selector.getItemAt(0)).getName());

    // Selecting the tab and the item happens on the event dispatch thread, as Swing requires, and
    // the text area is fetched after the selection so it holds the chosen file's text.
    JTextArea text = Pendant.onEdt(new Callable<JTextArea>() {
      public JTextArea call() {
        tabs.setSelectedIndex(1);
        selector.setSelectedIndex(0);
        return Pendant.find(legal, JTextArea.class, LegalNoticePanel.LEGAL_NOTICE_TEXTAREA);
      }
    });
    assertEquals("Licensed to everyone.", text.getText());
  }

  @Test
  public void legalTabShowsTheCopyrightWhenThereIsNoNotice() throws Exception {
    // No legal_notices folder is made here, so the selector is expected to be empty.
    final JTabbedPane tabs = openAbout(Pendant.start(home.getRoot(), "g3"));
    final LegalNoticePanel legal = Pendant.find(tabs.getComponentAt(1), LegalNoticePanel.class, null);

    boolean copyrightShows = Pendant.onEdt(new Callable<Boolean>() {
      public Boolean call() {
        tabs.setSelectedIndex(1);
        // isShowing can only be true once the legal tab is selected, which is why the selection
        // and both checks run in one call on the event thread.
        return Pendant.find(legal, JComboBox.class, LegalNoticePanel.LEGAL_NOTICE_COMBOBOX).getItemCount() == 0
            && Pendant.find(legal, javax.swing.JPanel.class, LegalNoticePanel.LEGAL_NOTICE_COPYRIGHTPANEL).isShowing();
      }
    });
    assertTrue(copyrightShows);
  }

  /**
   * Clicks the About menu item, then polls until a showing JDialog exists and returns its tabbed
   * pane; the callable returns null while there is none.
   */
  private static JTabbedPane openAbout(JFrame frame) throws Exception {
    Pendant.clickMenuItem(frame, ShowAboutDialogAction.ABOUT_DIALOG_BUTTON);
    return Pendant.waitFor(new Callable<JTabbedPane>() {
      public JTabbedPane call() {
        for (Window each : Window.getWindows()) {
          if (each instanceof JDialog && each.isShowing()) {
            return Pendant.find(each, JTabbedPane.class, null);
          }
        }
        return null;
      }
    });
  }
}
