package com.ur.polyscope.filemanager;

import com.ur.disk.Directories;
import com.ur.view.program.filemanager.ProgramFileManagerConfiguration;

import java.io.File;

import javax.inject.Singleton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Lets the user pick a file to open or to save to, then hands it to the container and performs it.
 * The dialog starts at the container's file, else in the programs folder.
 */
@Singleton
public class FileTypePersistence {

  public void openFile(PerformingFileContainer container, ProgramFileManagerConfiguration configuration) {
    JFileChooser chooser = createChooser(container, configuration);
    if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
      container.setFile(new File(chooser.getSelectedFile().getPath()));
      container.perform();
    }
  }

  /**
   * The extension, such as ".urp", is added to a chosen name that lacks it.
   */
  public void saveFile(PerformingFileContainer container, ProgramFileManagerConfiguration configuration, String extension) {
    JFileChooser chooser = createChooser(container, configuration);
    chooser.setFileFilter(new FileNameExtensionFilter(extension, extension.substring(1)));
    if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
      File file = new File(chooser.getSelectedFile().getPath());
      if (!file.getName().endsWith(extension)) {
        file = new File(file.getPath() + extension);
      }
      container.setFile(file);
      container.perform();
    }
  }

  private JFileChooser createChooser(PerformingFileContainer container, ProgramFileManagerConfiguration configuration) {
    Directories.programs().mkdirs();
    JFileChooser chooser = new JFileChooser(Directories.programs());
    chooser.setDialogTitle(configuration.getTitle());
    if (container.hasFileSelected()) {
      chooser.setSelectedFile(container.getFile());
    }
    return chooser;
  }
}
