/*
 * Checks four things about the installation and its variables. An installation with an enabled
 * Immi component survives an XML round trip, also when its root element carries the legacy name.
 * It is read back at a fresh start. Closing with unsaved changes asks first and writes the file
 * only on Yes. Variables are checked before they are added, kept across a restart and keep their
 * name reserved. Each test starts the program through Pendant in a temporary home folder, and the
 * @After method closes every window.
 */
package gui.installation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.view.polyscope.persistence.installation.InstallationXMLPersistStrategy;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;
import com.ur.view.variables.InstallationVariablesPanel;
import com.ur.view.variables.core.Variable;

import gui.installation.services.LookupServiceFacade;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.setup.InstallationScreen;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installation file and its variables, as the program keeps them.
 */
public class InstallationFilesTest {

  /**
   * Each test gets an empty home folder, so the files under programs/ start absent and read gives
   * an empty string for them.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Kept in a field so that anonymous callbacks and helpers such as table() reach the current main
   * window; it is reassigned after every start.
   */
  private JFrame frame;

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void anInstallationSavedAsXmlLoadsBackEqualAlsoUnderItsLegacyName() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    String[] xml = Pendant.onEdt(new Callable<String[]>() {
      public String[] call() throws Exception {
        Installation installation = Pendant.builder().get(RobotInstallationSite.class).getInstallation();
        installation.setComponent(new Immi(true));
        String saved = RobotInstallationPersistence.toXML(installation);
        InstallationXMLPersistStrategy strategy = Pendant.builder().get(InstallationXMLPersistStrategy.class);
        // The legacy text differs from the saved XML only in the name of its outer element, so it
        // must differ from saved and yet unmarshal to the same XML.
        String legacy = saved.replaceFirst("^<Installation>", "<gui.main.RobotInstallation>")
            .replaceFirst("</Installation>\\s*$", "</gui.main.RobotInstallation>");
        // The array holds the saved XML, its round trip, the legacy text and the legacy round
        // trip, in that order; elements 1 and 3 must equal element 0.
        return new String[] {saved, RobotInstallationPersistence.toXML(strategy.unmarshal(new StringReader(saved))),
            legacy, RobotInstallationPersistence.toXML(strategy.unmarshal(new StringReader(legacy)))};
      }
    });
    assertTrue(xml[0], xml[0].contains("Immi"));
    assertEquals(xml[0], xml[1]);
    assertFalse(xml[2].equals(xml[0]));
    assertEquals(xml[0], xml[3]);
  }

  @Test
  public void theSavedInstallationIsReadAtAFreshStart() throws Exception {
    frame = Pendant.start(home.getRoot(), "g3");
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Installation installation = Pendant.builder().get(RobotInstallationSite.class).getInstallation();
        installation.setComponent(new Immi(true));
        RobotInstallationPersistence.save(installation);
        return null;
      }
    });
    Pendant.closeAll();
    // A new process starts with no injector handed to the lookup yet.
    Field lookup = LookupServiceFacade.class.getDeclaredField("builder");
    lookup.setAccessible(true);
    // The null target works because the field is static; without this reset the check below could
    // pass on the injector left in memory instead of on the saved file.
    lookup.set(null, null);
    frame = Pendant.start(home.getRoot(), "g3");
    assertTrue(Pendant.onEdt(new Callable<Boolean>() {
      public Boolean call() {
        return Pendant.builder().get(RobotInstallationSite.class).getInstallation().getComponent(Immi.class).isEnabled();
      }
    }));
  }

  @Test
  public void closingWithAnUnsavedInstallationAsksFirst() throws Exception {
    final File file = new File(home.getRoot(), "programs/default.installation");
    // All three answers run in the same home folder, so each pass starts from the file that
    // earlier passes left behind.
    for (String answer : new String[] {"Cancel", "No", "Yes"}) {
      frame = Pendant.start(home.getRoot(), "g5");
      // enable is the opposite of what the file on disk holds, and true when no file exists yet,
      // so the new component always differs from the saved one.
      final boolean enable = !read(file).contains("<enabled>true");
      Pendant.onEdt(new Callable<Void>() {
        public Void call() {
          Pendant.builder().get(RobotInstallationSite.class).getInstallation().setComponent(new Immi(enable));
          return null;
        }
      });
      String before = read(file);
      // The close event is posted without waiting, because the question it opens is modal and
      // would hold an onEdt call until it is answered.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
      });
      // The button is found by its translated label, so the test follows the active language pack.
      clickInDialog("Cancel".equals(answer) ? LanguagePack.getTextResource().Cancel()
          : "No".equals(answer) ? LanguagePack.getTextResource().continueWithoutSaving()
          : LanguagePack.getTextResource().saveChanges());
      if ("Cancel".equals(answer)) {
        assertTrue(frame.isDisplayable());
        Pendant.closeAll();
      } else {
        Pendant.waitFor(new Callable<Boolean>() {
          public Boolean call() {
            // waitFor stops only on a non-null result, so null is returned while the frame is
            // still displayable.
            return frame.isDisplayable() ? null : Boolean.TRUE;
          }
        });
        // Only Yes may change the file. For No, before equals the new contents and both sides are
        // true. For Yes, they differ and both sides are false.
        assertEquals(!"Yes".equals(answer), before.equals(read(file)));
      }
    }
  }

  @Test
  public void variablesAreAddedWithACheckedValueKeptAfterARestartAndReserved() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    openVariables();
    final JTextField name = Pendant.waitFor(new Callable<JTextField>() {
      public JTextField call() {
        JTextField field = Pendant.find(frame, JTextField.class, InstallationVariablesPanel.NAME_FIELD);
        return field != null && field.isShowing() ? field : null;
      }
    });
    // first is the name the panel proposes before any add. It must become reserved, and after a
    // restart it must no longer be the proposal.
    final String first = name.getText();
    // 1+ is a broken expression, so the add is refused and the table stays empty; 5 is then
    // accepted as the first row.
    add("1+");
    assertEquals(0, table().getRowCount());
    add("5");
    assertEquals(1, table().getRowCount());
    assertTrue(Pendant.onEdt(new Callable<Boolean>() {
      public Boolean call() {
        return Pendant.builder().get(NamingService.class).isNameUsed(Variable.class, first);
      }
    }));

    final File variables = new File(home.getRoot(), "programs/default.variables");
    // The test polls until the file names the variable, so the program is not closed before the
    // variable is written.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return read(variables).contains(first) ? Boolean.TRUE : null;
      }
    });
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g5");
    openVariables();
    // The single row is read as name=value, which gives first=5 for the value added above.
    assertEquals(first + "=5", Pendant.waitFor(new Callable<Object>() {
      public Object call() {
        return table().getRowCount() == 1 ? table().getValueAt(0, 0) + "=" + table().getValueAt(0, 1) : null;
      }
    }));
    // A different proposal after the restart shows that the restored variable still holds its
    // name.
    assertFalse(first.equals(name().getText()));
  }

  private static String read(File file) throws Exception {
    // A missing file reads as an empty string, so contains checks on it are simply false.
    return file.isFile() ? FileUtils.readFileToString(file, "UTF-8") : "";
  }

  /**
   * Opens the Installation screen on its Variables node.
   */
  private void openVariables() throws Exception {
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.INSTALLATION_BUTTON));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JTree tree = Pendant.find(frame, JTree.class, InstallationScreen.SETUP_TREE);
        if (tree == null || !tree.isShowing()) {
          return null;
        }
        for (int row = 0; row < tree.getRowCount(); row++) {
          // Rows are matched by their translated label, and only the rows the tree currently shows
          // are scanned; null keeps the poll going until the node appears.
          if (LanguagePack.getTextResource().installationTabVariables().equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
            tree.setSelectionRow(row);
            return Boolean.TRUE;
          }
        }
        return null;
      }
    });
  }

  private void add(final String value) throws Exception {
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        Pendant.find(frame, JTextField.class, InstallationVariablesPanel.VALUE_FIELD).setText(value);
        // Setting the value and clicking Add inside one event-thread task means no other event
        // runs between the two.
        Pendant.find(frame, AbstractButton.class, InstallationVariablesPanel.ADD_BUTTON).doClick();
        return null;
      }
    });
  }

  private JTable table() {
    return Pendant.find(frame, JTable.class, InstallationVariablesPanel.TABLE);
  }

  private JTextField name() {
    return Pendant.find(frame, JTextField.class, InstallationVariablesPanel.NAME_FIELD);
  }

  private static void clickInDialog(final String text) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        for (Window each : Window.getWindows()) {
          // Only showing windows other than JFrames are searched, so the button comes from the
          // question dialog and not from the main window.
          Component button = each.isShowing() && !(each instanceof JFrame) ? Pendant.findText(each, text) : null;
          if (button instanceof AbstractButton) {
            return (AbstractButton) button;
          }
        }
        return null;
      }
    }));
  }
}
