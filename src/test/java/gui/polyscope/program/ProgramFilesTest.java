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
import gui.program.SubProgramNode;
import gui.tools.LanguagePack;
import gui.tree.TreePanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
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
  public void aSubprogramLoadedToKeepInSyncIsWrittenWithTheProgramWhichLoadsBackWhole() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
    final File sub = new File(home.getRoot(), "programs/sub.urp");
    saveAs(sub);
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "SubProg"));
    waitForSubprogramChildren(1);
    ProgramScreenSteps.select(frame, "SubProgram_1");
    ProgramScreenSteps.commandTab(frame);
    Pendant.click(shown(SubProgramCard.LOAD_FROM_FILE));
    choose(sub);
    ProgramScreenSteps.select(frame, "Robot Program");
    ProgramScreenSteps.select(frame, "SubProgram_1");
    Pendant.click(shown(SubProgramCard.KEEP_SELECTED_FILE_ENABLED));
    ProgramScreenSteps.select(frame, "Wait: 1.0 s");
    ProgramScreenSteps.structureTab(frame);
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.AFTER));
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "Comment"));
    waitForSubprogramChildren(2);
    final File main = new File(home.getRoot(), "programs/main.urp");
    saveAs(main);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return FileUtils.readFileToString(sub, "UTF-8").contains("CommentNode") ? Boolean.TRUE : null;
      }
    });
    assertTrue(FileUtils.readFileToString(main, "UTF-8").trim().endsWith("</Program>"));

    final ProgramRootNode saved = DashBoard.getProgram();
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        return (AbstractButton) Pendant.findText(frame, LanguagePack.getText("Load_Program"));
      }
    }));
    choose(main);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return DashBoard.getProgram() != saved ? Boolean.TRUE : null;
      }
    });
    waitForSubprogramChildren(2);
  }

  private void saveAs(final File file) throws Exception {
    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    choose(file);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return file.isFile() && DashBoard.getProgram().getName().equals(file.getName().replace(".urp", "")) ? Boolean.TRUE : null;
      }
    });
  }

  private AbstractButton shown(final String name) throws Exception {
    return Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        AbstractButton button = Pendant.find(frame, AbstractButton.class, name);
        return button != null && button.isShowing() && button.isEnabled() ? button : null;
      }
    });
  }

  private static void waitForSubprogramChildren(final int count) throws Exception {
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        List<SubProgramNode> subprograms = DashBoard.getProgram().getSubProgramList(false);
        return subprograms.size() == 1 && subprograms.get(0).getChildCount() == count ? Boolean.TRUE : null;
      }
    });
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
   * Picks the file in the file chooser the program shows, from the chooser's list when it is
   * there as a user clicks it, and approves it.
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
        File listed = file;
        if (file.getParentFile().isDirectory()) {
          for (File each : chooser.getFileSystemView().getFiles(file.getParentFile(), true)) {
            listed = each.getName().equals(file.getName()) ? each : listed;
          }
        }
        chooser.setSelectedFile(listed);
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
