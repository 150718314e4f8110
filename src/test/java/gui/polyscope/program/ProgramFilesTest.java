/*
 * Drives the pendant's user interface to save and load programs and checks the files and program
 * trees that result. Each test starts a pendant in its own temporary home, builds a program from a
 * template or through the Structure tab, and saves it with Save program as. Loading goes through
 * Load on the New Program screen. The choose helper works the file chooser the program shows, and
 * answer clicks a button in the dialog that follows, then waits until that dialog is gone. saveAs
 * waits until the program is named after the file, and load waits until the DashBoard holds a
 * different program root, so the steps after them see the finished change.
 */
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
import gui.program.PopupNode;
import gui.program.ProgramRootNode;
import gui.program.SubProgramNode;
import gui.tools.LanguagePack;
import gui.tree.TreePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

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

  /**
   * Pendant home; the programs folder inside it is where the file chooser opens first and where
   * most files are written.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * Reassigned by each test's Pendant.start, and again after a restart.
   */
  private JFrame frame;

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void aSavedProgramLoadsBackWithItsNodesAndMetadata() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, "Pick and Place");
    // The program text before saving, which must come back unchanged after loading.
    String saved = ProgramScreenSteps.program();
    final ProgramMetaDataComponent metaData = DashBoard.getProgram().getComponent(ProgramMetaDataComponent.class);

    final File file = new File(home.getRoot(), "programs/job.urp");
    saveAs(file);
    String xml = FileUtils.readFileToString(file, "UTF-8");
    // The serial number element is matched without its closing bracket, so it may carry attributes
    // or be empty.
    assertTrue(xml, xml.contains("<programVersion>") && xml.contains("<lastSavedInVersion>") && xml.contains("<serialNumberRobot"));

    ProgramRootNode loaded = load(file, null);
    // The loaded program is named after the file without its .urp extension.
    assertEquals("job", loaded.getName());
    assertEquals(saved, ProgramScreenSteps.program());
    ProgramMetaDataComponent loadedMetaData = loaded.getComponent(ProgramMetaDataComponent.class);
    assertEquals(metaData.getCreatedInVersion().toString(), loadedMetaData.getCreatedInVersion().toString());
    // String.valueOf makes a null identification compare as "null" on both sides instead of
    // throwing.
    assertEquals(String.valueOf(metaData.getRobotIdentification()), String.valueOf(loadedMetaData.getRobotIdentification()));
  }

  @Test
  public void theFirstSaveOpensInTheProgramsFolderAndWritesThere() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, "Pick and Place");
    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    // Both sides are made canonical, so a relative path or a linked folder does not break the
    // equality.
    File programs = new File(home.getRoot(), "programs").getCanonicalFile();
    assertEquals(programs, chooser().getCurrentDirectory().getCanonicalFile());
    choose(new File(programs, "job.urp"));
    // A first save writes the installation, default.installation, into the same folder as the
    // program.
    final File[] files = {new File(programs, "job.urp"), new File(programs, "default.installation")};
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return files[0].isFile() && files[1].isFile() ? Boolean.TRUE : null;
      }
    });
  }

  @Test
  public void aProgramOfEveryKindTheStructureTabInsertsSavesWholeAndLoadsBackAfterARestart() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    String placement = ControlProgramTreeStructure.INTO;
    // The names are collected on the event thread from every Insert button in the frame. The first
    // kind goes INTO the tree and each later kind goes AFTER the one inserted before it; a kind
    // that cannot be placed there brings up a refusal, which is closed so the loop can go on.
    for (String kind : Pendant.onEdt(new Callable<List<String>>() {
      public List<String> call() {
        return insertKinds(frame, new ArrayList<String>());
      }
    })) {
      ProgramScreenSteps.insert(frame, placement, kind);
      if (ProgramScreenSteps.refusal() != null) {
        ProgramScreenSteps.closeRefusal();
      }
      placement = ControlProgramTreeStructure.AFTER;
    }
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        // Every Popup node gets the message "hello" so that its text shows up in the saved program
        // string.
        for (Enumeration<?> en = DashBoard.getProgram().preorderEnumeration(); en.hasMoreElements(); ) {
          Object node = en.nextElement();
          if (node instanceof PopupNode) {
            ((PopupNode) node).setMessage("hello");
          }
        }
        return null;
      }
    });
    String saved = ProgramScreenSteps.program();
    assertTrue(saved, saved.contains("Popup: hello") && saved.contains("Folder") && saved.contains("If") && saved.contains("Waypoint_1"));
    File file = new File(home.getRoot(), "programs/every.urp");
    saveAs(file);
    // The pendant is restarted on the same home, so loading reads only the file and not state kept
    // in memory.
    Pendant.closeAll();
    frame = Pendant.start(home.getRoot(), "g5");
    load(file, null);
    assertEquals(saved, ProgramScreenSteps.program());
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
    // The Insert Wait button under INTO gives a tree of the root with one Wait of 1.0 s.
    assertEquals("Robot Program[Wait: 1.0 s]", waitForTree("Robot Program[Wait: 1.0 s]"));

    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    // The dialog's label is HTML, so its shown text is read from the document of the BasicHTML
    // view and trimmed; the expected text is the program name followed by ": " and the Unsaved
    // text.
    assertEquals(DashBoard.getProgram().getName() + ": " + LanguagePack.getTextResource().Unsaved(), Pendant.waitFor(new Callable<String>() {
      public String call() throws Exception {
        JLabel label = ProgramScreenSteps.refusal() == null ? null : Pendant.find(ProgramScreenSteps.refusal(), JLabel.class, null);
        View shown = label == null ? null : (View) label.getClientProperty(BasicHTML.propertyKey);
        return shown == null ? null : shown.getDocument().getText(0, shown.getDocument().getLength()).trim();
      }
    }));
    answer(LanguagePack.getTextResource().Cancel());
    // Cancel must leave the Program screen showing.
    assertSame(ProgramPanel.class, currentScreen().getClass());

    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    // Continuing without saving must switch to the New Program screen.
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
    // A folder that already holds an installation, default.installation, containing "kept". Saving
    // there asks before that file is replaced.
    File other = new File(home.getRoot(), "programs/other");
    File installation = new File(other, "default.installation");
    FileUtils.writeStringToFile(installation, "kept", "UTF-8");
    final File file = new File(other, "job.urp");

    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    choose(file);
    answer(LanguagePack.getTextResource().Cancel());
    // After Cancel, neither file is written and the installation keeps its text.
    assertTrue(!file.exists() && "kept".equals(FileUtils.readFileToString(installation, "UTF-8")));

    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    choose(file);
    answer(LanguagePack.getTextResource().confirmOverwriteFileAction());
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return file.isFile() ? Boolean.TRUE : null;
      }
    });
    // After confirming the overwrite, the installation is replaced by XML, so it starts with "<".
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
    // Deleted after the restart, so loading the program finds no installation beside it; Yes keeps
    // the current installation and the load still finishes.
    assertTrue(installation.delete());

    assertEquals("job", load(file, LanguagePack.getTextResource().Yes()).getName());
  }

  @Test
  public void aSubprogramLoadedToKeepInSyncIsWrittenWithTheProgramWhichLoadsBackWhole() throws Exception {
    frame = Pendant.start(home.getRoot(), "g5");
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    ProgramScreenSteps.insert(frame, ControlProgramTreeStructure.INTO, "Wait");
    final File sub = new File(home.getRoot(), "programs/sub.urp");
    // sub.urp holds one Wait and is then loaded into a subprogram of a second program.
    saveAs(sub);
    ProgramScreenSteps.newProgram(frame, NewProgramPanel.EMPTY_PROGRAM_BUTTON);
    ProgramScreenSteps.structureTab(frame);
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "SubProg"));
    waitForSubprogramChildren(1);
    ProgramScreenSteps.select(frame, "SubProgram_1");
    ProgramScreenSteps.commandTab(frame);
    Pendant.click(shown(SubProgramCard.LOAD_FROM_FILE));
    choose(sub);
    // Keeping the file in sync makes the later save of the main program write the subprogram back
    // to sub.urp as well.
    Pendant.click(shown(SubProgramCard.KEEP_SELECTED_FILE_ENABLED));
    ProgramScreenSteps.select(frame, "Wait: 1.0 s");
    ProgramScreenSteps.structureTab(frame);
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.AFTER));
    Pendant.click(Pendant.find(frame, AbstractButton.class, ControlProgramTreeStructure.INSERT_PREFIX + "Comment"));
    // The subprogram holds the Wait and the new Comment after it.
    waitForSubprogramChildren(2);
    final File main = new File(home.getRoot(), "programs/main.urp");
    saveAs(main);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        // sub.urp has to pick up the Comment, which shows that saving the main program also
        // rewrote the subprogram file.
        return FileUtils.readFileToString(sub, "UTF-8").contains("CommentNode") ? Boolean.TRUE : null;
      }
    });
    // The main file has to end with its closing root tag.
    assertTrue(FileUtils.readFileToString(main, "UTF-8").trim().endsWith("</Program>"));

    load(main, null);
    // After loading main.urp, its single subprogram must have both children again.
    waitForSubprogramChildren(2);
  }

  /**
   * Waits for a named button that is showing and enabled on the current card.
   */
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
        // Requires exactly one subprogram in the program, with exactly count children; anything
        // else keeps the wait going.
        return subprograms.size() == 1 && subprograms.get(0).getChildCount() == count ? Boolean.TRUE : null;
      }
    });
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
        // Saving from the card renames the subprogram after the file, so its heading shows pick.
        return file.isFile() && Pendant.findText(frame, "<html><h1>pick</h1></html>") != null ? Boolean.TRUE : null;
      }
    });
    assertTrue(FileUtils.readFileToString(file, "UTF-8").contains("WaitNode"));

    assertTrue(file.delete());
    // A null file cancels the chooser; after the tree changes, nothing may have been written back
    // to the deleted path.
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
        // Only showing is required here, not enabled.
        return button != null && button.isShowing() ? button : null;
      }
    }));
    choose(file);
  }

  private CardPanel currentScreen() {
    // The frame's content pane is the MainPanel whose current card is the screen on display.
    return ((MainPanel) frame.getContentPane()).getCurrentCard();
  }

  private static String waitForTree(final String expected) throws Exception {
    return Pendant.waitFor(new Callable<String>() {
      public String call() {
        // Yields the expected text only when the tree matches it, so the wait ends exactly on that
        // tree.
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
   * Saves the program with "Save program as" to the file, and waits until it is named after it.
   */
  private void saveAs(final File file) throws Exception {
    Pendant.clickMenuItem(frame, SaveProgramAsAction.SAVE_PROGRAM_AS);
    choose(file);
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // The program name plus .urp must equal the file name, so job.urp leaves the program named
        // job.
        return file.isFile() && file.getName().equals(DashBoard.getProgram().getName() + ".urp") ? Boolean.TRUE : null;
      }
    });
  }

  /**
   * Loads the file with Load on the New Program screen, giving the answer to the question it asks
   * when one is given, and returns the loaded program.
   */
  private ProgramRootNode load(File file, String answer) throws Exception {
    // Success is judged by identity: the wait ends only when the DashBoard holds a different root
    // than before the click.
    final ProgramRootNode before = DashBoard.getProgram();
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.NEW_PROGRAM_BUTTON));
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        // The Load button is found by its translated text, so the search works in any language
        // pack.
        return (AbstractButton) Pendant.findText(frame, LanguagePack.getText("Load_Program"));
      }
    }));
    choose(file);
    if (answer != null) {
      answer(answer);
    }
    return Pendant.waitFor(new Callable<ProgramRootNode>() {
      public ProgramRootNode call() {
        return DashBoard.getProgram() != before ? DashBoard.getProgram() : null;
      }
    });
  }

  /**
   * Depth-first in component order. Each button whose name starts with the insert prefix adds the
   * rest of its name, so the prefix plus "Wait" adds "Wait".
   */
  private static List<String> insertKinds(Component root, List<String> into) {
    if (root instanceof AbstractButton && root.getName() != null && root.getName().startsWith(ControlProgramTreeStructure.INSERT_PREFIX)) {
      into.add(root.getName().substring(ControlProgramTreeStructure.INSERT_PREFIX.length()));
    }
    // A component that is not a Container has no children, so an empty array ends the recursion
    // there.
    for (Component each : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
      insertKinds(each, into);
    }
    return into;
  }

  /**
   * Picks the file in the file chooser the program shows, from the chooser's list when it is
   * there as a user clicks it, and approves it; cancels it when the file is null.
   */
  private static void choose(final File file) throws Exception {
    // Waits for a shown chooser first, then posts the selection to the event thread without
    // waiting for it.
    final JFileChooser chooser = chooser();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (file == null) {
          chooser.cancelSelection();
          return;
        }
        File listed = file;
        // When the folder exists, the chooser's own listed File with the same name replaces the
        // given one, as if a user clicked it. When no such file is listed, for example a new
        // job.urp, the given file is selected.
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

  private static JFileChooser chooser() throws Exception {
    return Pendant.waitFor(new Callable<JFileChooser>() {
      public JFileChooser call() {
        // Scans all windows and takes the first chooser found in one that is showing.
        for (Window each : Window.getWindows()) {
          JFileChooser found = each.isShowing() ? Pendant.find(each, JFileChooser.class, null) : null;
          if (found != null) {
            return found;
          }
        }
        return null;
      }
    });
  }

  /**
   * Clicks the button of that text in the dialog the program shows.
   */
  private static void answer(final String text) throws Exception {
    Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        // Looks through every showing window for a component with that text and takes it only if
        // it is a button.
        for (Window each : Window.getWindows()) {
          Component button = each.isShowing() ? Pendant.findText(each, text) : null;
          if (button instanceof AbstractButton) {
            return (AbstractButton) button;
          }
        }
        return null;
      }
    }));
    // Returns only after the dialog is gone, so the next step does not act on the old dialog.
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return ProgramScreenSteps.refusal() == null ? Boolean.TRUE : null;
      }
    });
  }
}
