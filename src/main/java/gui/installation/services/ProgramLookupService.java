package gui.installation.services;

import com.ur.polyscope.program.ProgramHolder;

import gui.program.ProgramRootNode;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Finds the program that is loaded now.
 */
@Singleton
public class ProgramLookupService {

  private final ProgramHolder programHolder;

  @Inject
  public ProgramLookupService(ProgramHolder programHolder) {
    this.programHolder = programHolder;
  }

  /**
   * The loaded program, or null while none is loaded.
   */
  public ProgramRootNode getProgramRootNode() {
    return (ProgramRootNode) programHolder.getProgram();
  }
}
