package com.ur.view.program.linenumbers;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

/**
 * The line number shown beside a row of the program tree: the id of the node on that row, which
 * the script labels the node with and breakpoints refer to.
 */
public class LineNumberModel {

  /**
   * The node's line number, or -1 for a row that is no program node or has no id yet.
   */
  public int getLineNumber(Object treeNode) {
    return treeNode instanceof AbstractProgramNode ? ((AbstractProgramNode) treeNode).getId() : -1;
  }
}
