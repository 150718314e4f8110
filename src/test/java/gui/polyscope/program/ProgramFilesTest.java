package gui.polyscope.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.swing.CardPanel;
import com.ur.view.action.SaveProgramAsAction;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.commandpanels.SubProgramCard;
import gui.main.MainPanel;
import gui.main.Pendant;
import gui.polyscope.DashBoard;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tree.TreePanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving and loading programs as a user does: the save icon, Load on the New Program screen, and
 * the question about unsaved changes.
 */
public class ProgramFilesTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  private JFrame frame;

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void aSavedProgramLoadsBackWithItsNodesAndMetadata() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, "Pick and Place");
    String saved = ProgramScreenSteps.tree();
    final ProgramMetaDataComponent metaData = DashBoard.getProgram().getComponent(ProgramMetaDataComponent.class);

    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    final File file = new File(home.getRoot(), "programs/job.urp");
    choose(file);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return file.isFile() && "job".equals(DashBoard.getProgram().getName()) ? Boolean.TRUE : null;
      }
    });
    String xml = FileUtils.readFileToString(file, "UTF-8");
    assertTrue(xml, xml.contains("<programVersion>") && xml.contains("<lastSavedInVersion>") && xml.contains("<serialNumberRobot"));

    final ProgramRootNode before = DashBoard.getProgram();
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        return (AbstractButton) Pendant.findText(frame, LanguagePack.getText("Load_Program"));
      }
    }));
    choose(file);
    ProgramRootNode loaded = Pendant.waitFor(new Callable<ProgramRootNode>() {
      public ProgramRootNode call() {
        return DashBoard.getProgram() != before ? DashBoard.getProgram() : null;
      }
    });
    assertEquals("job", loaded.getName());
    assertEquals(saved, ProgramScreenSteps.tree());
    ProgramMetaDataComponent loadedMetaData = loaded.getComponent(ProgramMetaDataComponent.class);
    assertEquals(metaData.getCreatedInVersion().toString(), loadedMetaData.getCreatedInVersion().toString());
    assertEquals(String.valueOf(metaData.getRobotIdentification()), String.valueOf(loadedMetaData.getRobotIdentification()));
  }

  @Test
  public void unsavedChangesAreOfferedForSavingBeforeANewProgram() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    Pendant.click((AbstractButton) Pendant.findText(frame, "Structure"));
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        return Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INTO);
      }
    }));
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        return Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "Wait");
      }
    }));
    assertEquals("Robot Program[Wait: 1.0 s]", waitForTree("Robot Program[Wait: 1.0 s]"));

    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    answer(LanguagePack.getTextResource().Cancel());
    assertSame(ProgramPanel.class, currentScreen().getClass());

    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    answer(LanguagePack.getTextResource().continueWithoutSaving());
    Pendant.waitFor(new Callable<CardPanel>() {
      public CardPanel call() {
        return currentScreen() instanceof NewProgramPanel ? currentScreen() : null;
      }
    });
  }

  @Test
  public void savingOverAnotherInstallationFileAsksFirst() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, "Pick and Place");
    File other = new File(home.getRoot(), "programs/other");
    File installation = new File(other, "default.installation");
    FileUtils.writeStringToFile(installation, "kept", "UTF-8");
    final File file = new File(other, "job.urp");

    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    choose(file);
    answer(LanguagePack.getTextResource().Cancel());
    assertTrue(!file.exists() && "kept".equals(FileUtils.readFileToString(installation, "UTF-8")));

    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    choose(file);
    answer(LanguagePack.getTextResource().confirmOverwriteFileAction());
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return file.isFile() ? Boolean.TRUE : null;
      }
    });
    assertTrue(FileUtils.readFileToString(installation, "UTF-8").startsWith("<"));
  }

  @Test
  public void onG3AProgramWhoseInstallationIsMissingAsksToKeepTheCurrentOne() throws Exception {
    frame = Pendant.start(home.getRoot(), "g3");
    ProgramScreenSteps.newProgram(frame, "Pick and Place");
    final File file = new File(home.getRoot(), "programs/other/job.urp");
    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    choose(file);
    final File installation = new File(file.getParentFile(), "default.installation");
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return file.isFile() && installation.isFile() ? Boolean.TRUE : null;
      }
    });
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g3");
    assertTrue(installation.delete());

    final ProgramRootNode before = DashBoard.getProgram();
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        return (AbstractButton) Pendant.findText(frame, LanguagePack.getText("Load_Program"));
      }
    }));
    choose(file);
    answer(LanguagePack.getTextResource().Yes());
    assertEquals("job", Pendant.waitFor(new Callable<String>() {
      public String call() {
        return DashBoard.getProgram() != before ? DashBoard.getProgram().getName() : null;
      }
    }));
  }

  @Test
  public void aSubprogramIsSavedFromItsCardAtOnceAndACancelledSaveWritesNothing() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "SubProg");
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
    ProgramScreenSteps.select(frame, "SubProgram_1");
    ProgramScreenSteps.commandTab(frame);
    final File file = new File(home.getRoot(), "pick.urp");
    saveSubprogram(file);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return file.isFile() && Pendant.findText(frame, "<html><h1>pick</h1></html>") != null ? Boolean.TRUE : null;
      }
    });
    assertTrue(FileUtils.readFileToString(file, "UTF-8").contains("WaitNode"));

    assertTrue(file.delete());
    saveSubprogram(null);
    ProgramScreenSteps.waitForTreeChange(frame);
    assertTrue(!file.exists());
  }

  /**
   * Clicks Save subprogram on the card shown and approves the file, or cancels when it is null.
   */
  private void saveSubprogram(File file) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, SubProgramCard.SAVE_SUBPROGRAM);
        return button != null && button.isShowing() ? button : null;
      }
    }));
    choose(file);
  }

  private CardPanel currentScreen() {
    return ((MainPanel) frame.getContentPane()).getCurrentCard();
  }

  private static String waitForTree(final String expected) throws Exception {
    return Pendant.waitFor(new Callable<String>() {
      public String call() {
        return expected.equals(ProgramScreenSteps.tree()) ? expected : null;
      }
    });
  }

  private void clickSaveIcon() throws Exception {
    final Component icon = Pendant.find(frame, Component.class, TreePanel.SAVE_ICON);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
      }
    });
  }

  /**
   * Picks the file in the file chooser the program shows, and approves it; cancels it when the
   * file is null.
   */
  private static void choose(final File file) throws Exception {
    final JFileChooser chooser = Pendant.waitFor(new Callable<JFileChooser>() {
      public JFileChooser call() {
        for (Window each : Window.getWindows()) {
          JFileChooser found = each.isShowing() ? Pendant.find(each, JFileChooser.class, null) : null;
          if (found != null) {
            return found;
          }
        }
        return null;
      }
    });
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (file == null) {
          chooser.cancelSelection();
          return;
        }
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      }
    });
  }

  /**
   * Clicks the button of that text in the dialog the program shows.
   */
  private static void answer(final String text) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        for (Window each : Window.getWindows()) {
          Component button = each.isShowing() ? Pendant.findText(each, text) : null;
          if (button instanceof AbstractButton) {
            return (AbstractButton) button;
          }
        }
        return null;
      }
    }));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return ProgramScreenSteps.refusal() == null ? Boolean.TRUE : null;
      }
    });
  }
}
