/*
 * Exports a log attachment: export() keeps the attachment, opens a save dialog over the active
 * window, and on approval hands this action to an ExportAttachmentPerformer with the chosen file.
 * The package-private fields and error-message builders are reachable by other code in the
 * package.
 */
package com.ur.view.runtimeexception;

import com.ur.disk.Directories;
import com.ur.i18n.TextResource;
import com.ur.log.ExportAction;
import com.ur.log.logentry.robotmessage.Attachment;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.taskprogress.TaskMonitor;

import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user choose a file, starting in the programs folder, and writes the attachment to it.
 */
public class ExportAttachmentAction implements ExportAction {

  /**
   * Set at the start of every export, before the dialog, even when the user then cancels.
   */
  Attachment attachment;
  final TaskMonitor taskMonitor;
  final TextResource textResource;

  public ExportAttachmentAction(TaskMonitor taskMonitor, TextResource textResource) {
    this.taskMonitor = taskMonitor;
    this.textResource = textResource;
  }

  @Override
  public void export(Attachment attachment) {
    this.attachment = attachment;
    File programs = Directories.programs();
    // Created first so the chooser opens in an existing folder; the result of mkdirs is not
    // checked.
    programs.mkdirs();
    JFileChooser chooser = new JFileChooser(programs);
    // On cancel or a dialog error nothing is written and no performer is made.
    if (chooser.showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) == JFileChooser.APPROVE_OPTION) {
      ExportAttachmentPerformer performer = new ExportAttachmentPerformer(this);
      performer.setFile(chooser.getSelectedFile());
      performer.perform();
    }
  }

  ErrorMessage reportNotAvailable() {
    return new ErrorMessage(textResource.Error(), textResource.reportNotAvailable());
  }

  /**
   * The chosen path is put into the message text.
   */
  ErrorMessage cantSaveReportFile(String path) {
    return new ErrorMessage(textResource.Error(), textResource.couldNotSaveFile(path),
        textResource.ensureSelectedSaveDirectoryExists());
  }
}
