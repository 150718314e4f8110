package com.ur.view.program.linenumbers;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.util.event.EventNotificationService;

import gui.polyscope.program.ProgramTreeChangeObserver;
import gui.tree.ProgramTreeProvider;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The nodes of the program shown in the program tree by line number, which is a node's id. The map
 * is built when first asked for and again after nodes are inserted or removed, the nodes get new
 * ids, or the tree shows another program.
 */
@Singleton
public class NodeLineNumberCache {

  private final ProgramTreeProvider programTreeProvider;
  private Map<Integer, AbstractProgramNode> nodesByLineNumber;
  private Object cachedRoot;

  @Inject
  public NodeLineNumberCache(final ProgramTreeProvider programTreeProvider) {
    this.programTreeProvider = programTreeProvider;
    EventNotificationService.register(this, ProgramTreeDecorated.class, new ProgramTreeDecorated() {
      @Override
      public void programNodesUpdatedWithIds() {
        invalidate();
      }
    });
    EventNotificationService.register(this, ProgramTreeChangeObserver.class, new ProgramTreeChangeObserver() {
      @Override
      public void handleProgramTreeEvent(ProgramTreeEvent event) {
        invalidate();
      }
    });
  }

  /**
   * The node of the shown program with that id, or null.
   */
  public synchronized AbstractProgramNode getNodeByLineNumber(int lineNumber) {
    Object root = programTreeProvider.getTree().getModel().getRoot();
    if (nodesByLineNumber == null || root != cachedRoot) {
      nodesByLineNumber = collectNodes(root);
      cachedRoot = root;
    }
    return nodesByLineNumber.get(lineNumber);
  }

  private synchronized void invalidate() {
    nodesByLineNumber = null;
  }

  private static Map<Integer, AbstractProgramNode> collectNodes(Object root) {
    Map<Integer, AbstractProgramNode> nodes = new HashMap<Integer, AbstractProgramNode>();
    if (root instanceof DefaultMutableTreeNode) {
      for (Enumeration<?> en = ((DefaultMutableTreeNode) root).preorderEnumeration(); en.hasMoreElements(); ) {
        Object node = en.nextElement();
        if (node instanceof AbstractProgramNode && ((AbstractProgramNode) node).getId() != -1) {
          nodes.put(((AbstractProgramNode) node).getId(), (AbstractProgramNode) node);
        }
      }
    }
    return nodes;
  }
}
