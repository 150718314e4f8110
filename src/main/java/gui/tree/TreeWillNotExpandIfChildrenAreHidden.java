package gui.tree;

import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;

/**
 * Keeps a tree from expanding a feature whose child features are hidden, such as a plane taught
 * with the wizard. The tree's nodes may be the features or nodes holding them as user objects.
 */
public class TreeWillNotExpandIfChildrenAreHidden implements TreeWillExpandListener {

  @Override
  public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
    Object node = event.getPath().getLastPathComponent();
    if (!(node instanceof ViewableGeomFeature) && node instanceof DefaultMutableTreeNode) {
      node = ((DefaultMutableTreeNode) node).getUserObject();
    }
    if (node instanceof ViewableGeomFeature && ((ViewableGeomFeature) node).hasHiddenSubFeatureChildren()) {
      throw new ExpandVetoException(event);
    }
  }

  @Override
  public void treeWillCollapse(TreeExpansionEvent event) {
  }
}
