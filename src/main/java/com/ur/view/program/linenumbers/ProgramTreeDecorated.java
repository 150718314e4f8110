package com.ur.view.program.linenumbers;

/**
 * Told when the program's nodes have been given new ids, which are their line numbers.
 */
public interface ProgramTreeDecorated {

  void programNodesUpdatedWithIds();
}
