/*
 * Starts the program for g3 and then for g5 in one home folder while capturing everything written
 * to standard error. Each start must give a MainPanel as the content of the main window and must
 * make Activator report the matching generation. The captured text must be empty at the end.
 */
package gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.platform.api.GenerationService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ActivatorTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @After
  public void closeWindows() throws Exception {
    Pendant.closeAll();
  }

  @Test
  public void theMainWindowOpensInBothGenerationsWithoutErrors() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try {
      for (String generation : new String[] {"g3", "g5"}) {
        JFrame frame = Pendant.start(home.getRoot(), generation);
        assertTrue(frame.getContentPane() instanceof MainPanel);
        // Upper-casing maps the property value to the enum constant, so g5 becomes G5.
        assertEquals(GenerationService.Generation.valueOf(generation.toUpperCase()), Activator.getGeneration());
      }
    } finally {
      // Restored in finally, so a failing start doesn't leave later tests writing into the
      // captured buffer.
      System.setErr(err);
    }
    assertEquals("", log.toString());
  }
}
