package com.ur.view.runtimeexception;

import com.ur.disk.Directories;
import com.ur.polyscope.filemanager.PerformingFileContainer;
import com.ur.util.logging.Log;

import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;
import gui.tools.dialogs.DialogInputStrategy;

import java.io.IOException;
import java.io.InputStream;

class ExportAttachmentPerformer extends PerformingFileContainer {
  final ExportAttachmentAction action;

  ExportAttachmentPerformer(ExportAttachmentAction action) {
    this.action = action;
  }

  /**
   * Returns true when no file is selected or the write has started. Returns false only when the
   * report is unavailable or the file name is invalid.
   */
  @Override public boolean perform() {
    if (hasFileSelected()) {
      final InputStream reportDataStream = action.attachment.exportFromStream();
      if (reportDataStream == null) {
        URDialogCreator.showErrorDialog(action.reportNotAvailable());
        return false;
      }
      // Removes the programs directory path so messages show a shorter path. The directory path is
      // matched literally, so characters such as + or ( in it need no escaping.
      String path = getFile().getPath().replace(Directories.programs().getAbsolutePath(), "");
      if (URFileUtils.isFilenameValid(getFile())) {
        // The copy runs under a progress dialog, and the writer closes the report stream when it
        // finishes.
        new DialogInputStrategy().runWithProgress(action.taskMonitor, new ExportAttachmentWriter(this, action.textResource.inProgress(), reportDataStream, path));
      } else {
        try {
          reportDataStream.close();
        } catch (IOException e) {
          // The report stream is not used further, so a failed close changes nothing here.
        }
        Log.error("Could not export report to file: \"" + path + "\"");
        URDialogCreator.showErrorDialog(action.cantSaveReportFile(path));
        return false;
      }
    }
    return true;
  }
}
