package gui.tree;

/**
 * Told when a tree panel has finished expanding its whole tree.
 */
public interface TreeExpansionComplete {

  void expansionDone();
}
