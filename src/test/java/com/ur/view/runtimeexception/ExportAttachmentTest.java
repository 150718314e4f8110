/*
 * Checks that ExportAttachmentPerformer writes an attachment's bytes to the chosen file when the
 * polyscope.home property names a folder whose path contains regular-expression characters. The
 * attachment only supplies a fixed five-byte stream. The property is cleared after the test.
 */
package com.ur.view.runtimeexception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.ur.log.logentry.robotmessage.Attachment;
import com.ur.swing.taskprogress.TaskMonitor;
import com.ur.util.Waiting;

import gui.tools.LanguagePack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportAttachmentTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @After
  public void clearHome() {
    System.clearProperty("polyscope.home");
  }

  @SuppressWarnings("deprecation")
  @Test
  public void theAttachmentIsWrittenUnderAHomeWhoseNameHasRegexCharacters() throws Exception {
    // An unclosed [ makes the folder path an invalid regular expression.
    File home = temp.newFolder("a+b(c)[d");
    // The target lies under this home, so its path carries the same characters.
    System.setProperty("polyscope.home", home.getPath());
    final File target = new File(new File(home, "programs"), "report.txt");
    target.getParentFile().mkdirs();
    final byte[] bytes = {1, 2, 3, 42, 7};

    ExportAttachmentAction action = new ExportAttachmentAction(new TaskMonitor(), LanguagePack.getTextResource());
    action.attachment = new Attachment() {
      @Override
      public InputStream exportFromStream() {
        return new ByteArrayInputStream(bytes);
      }
    };
    ExportAttachmentPerformer performer = new ExportAttachmentPerformer(action);
    performer.setFile(target);

    // perform is expected to return true, but the file may be written later, so the test polls for
    // up to ten seconds until the file holds all 5 bytes and only then compares its contents.
    assertTrue(performer.perform());
    assertTrue(Waiting.until(new Waiting.ItHappens() {
      @Override
      public boolean itHappened() {
        return target.length() == bytes.length;
      }
    }, 10, TimeUnit.SECONDS));
    assertArrayEquals(bytes, FileUtils.readFileToByteArray(target));
  }
}
