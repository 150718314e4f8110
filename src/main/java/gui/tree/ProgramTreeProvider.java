package gui.tree;

import javax.swing.JTree;

/**
 * Gives the tree that shows the program.
 */
public interface ProgramTreeProvider {

  JTree getTree();
}
