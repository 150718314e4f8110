package gui.polyscope.setup.treenodes.geom;

import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.polyscope.visualizer.viewfacade.ISetupFeatureContainerNode;
import com.ur.swing.SwingUtil;
import com.ur.util.Predicate;

import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows one shared feature model as two trees: contributed top-level features go in one, all
 * others in the other. Display nodes wrap the shared nodes as user objects, and userDataMap maps
 * each shared node to its wrapper.
 */
public class FeatureTreeModelAdapter {
	private DefaultTreeModel sharedDefaultTreeModel;
	private HashMap<DefaultMutableTreeNode, DefaultMutableTreeNode> userDataMap;
	/**
	 * Decides which of the two trees a top-level shared node, and its whole sub-tree, goes into.
	 */
	private final Predicate isContributedFeature = new Predicate() {
		@Override
		public boolean test(Object o) {
			return o instanceof GeomPoseNodeContributed;
		}
	};

	public FeatureTreeModelAdapter(FeaturesLookup featuresLookupService) {
		// Construct the shared feature default tree model
		sharedDefaultTreeModel = new DefaultTreeModel(featuresLookupService.getFeatureContainer().getRoot());
	}

	public void attachTreesToSharedFeatureModel(final JTree features, final JTree contributedFeatures) {

		// Create a listener on the shared feature tree to update the features tree visibility when anything
		// changes in the 'main' features tree, and select the node which was added.
		sharedDefaultTreeModel.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent selectionEvent) {
				// Runs later on the event thread. Only the first changed child decides which tree
				// is reloaded and reselected.
				SwingUtil.invokeLater(new Runnable() {
					@Override
					public void run() {
						// When the node is modified, we need to reload the treemodel so that the update can be seen in the view (change in the name of he Node for instance).
						JTree tree = selectTree((DefaultMutableTreeNode) selectionEvent.getChildren()[0], features, contributedFeatures);
						((DefaultTreeModel) tree.getModel()).reload();
						selectTreeNode(selectionEvent);
					}
				});
			}

			private JTree selectTree(DefaultMutableTreeNode node, JTree features, JTree contributedFeatures) {
				if (isContributedFeature.test(node)) {
					return contributedFeatures;
				}
				return features;
			}

			@Override
			public void treeNodesInserted(final TreeModelEvent e) {
				SwingUtil.invokeLater(new Runnable() {
					@Override
					public void run() {
						populateFeatureTrees(features, contributedFeatures);
						selectTreeNode(e);
					}
				});
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				// Runs at once, not deferred. The old position is read from the old wrapper and
				// root before populateFeatureTrees replaces the map and both models.
				Object removedChild = e.getChildren()[0];
				JTree tree = selectTree((DefaultMutableTreeNode) removedChild, features, contributedFeatures);
				DefaultMutableTreeNode wrappedNode = userDataMap.get(removedChild);
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				int deletedindex = root.getIndex(wrappedNode);
				populateFeatureTrees(features, contributedFeatures);
				// Selects the previous sibling in the rebuilt tree. Example: removing index 3
				// selects index 2; removing index 0 selects the new first node, or the first row
				// of the features tree if the tree is empty.
				if (deletedindex > 0)
					--deletedindex;
				else {
					int nodesCount = tree.getModel().getChildCount(tree.getModel().getRoot());
					if (nodesCount <= 0) {
						features.setSelectionRow(0);
						return;
					}
					deletedindex = 0;
				}
				// tree.getModel() is now the rebuilt model, so the index refers to the new
				// children.
				Object selectChild = tree.getModel().getChild(tree.getModel().getRoot(), deletedindex);
				TreeNode[] nodePath = ((DefaultTreeModel) tree.getModel()).getPathToRoot((TreeNode) selectChild);
				TreePath treePath = new TreePath(nodePath);
				tree.setSelectionPath(treePath);
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				populateFeatureTrees(features, contributedFeatures);
			}

			// Looks the node up in userDataMap, so it must run after the rebuild that made the
			// current wrappers.
			private void selectTreeNode(TreeModelEvent e) {
				Object[] path = e.getChildren();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path[0];
				DefaultMutableTreeNode wrappedNode = userDataMap.get(node);
				JTree tree = selectTree(node, features, contributedFeatures);
				TreeNode[] nodePath = ((DefaultTreeModel) tree.getModel()).getPathToRoot(wrappedNode);
				TreePath treePath = new TreePath(nodePath);
				tree.setSelectionPath(treePath);
			}
		});
	}

	/*
	 * Detect if the feature tree needs to be rebuild from scratch
	 */
	public boolean hasSharedRootChanged(FeaturesLookup featuresLookupService) {
		ISetupFeatureContainerNode featureContainer = featuresLookupService.getFeatureContainer();
		// Compares by identity: any new container object counts as changed, even one with equal
		// content.
		if (featureContainer != sharedDefaultTreeModel.getRoot())
			return true;
		return false;
	}

	public void setSharedRoot(FeaturesLookup featuresLookupService) {
		ISetupFeatureContainerNode featureContainer = featuresLookupService.getFeatureContainer();
		// DefaultTreeModel.setRoot fires treeStructureChanged, which also repopulates both trees
		// through the listener once it is attached.
		sharedDefaultTreeModel.setRoot(featureContainer);
		// the tree model is needed to bubble up changes to data layer, such as name
		// when it is changed in the edit panel.
		featureContainer.setTreeModel(sharedDefaultTreeModel);
	}

	/**
	 * Populate the feature trees from scratch.
	 */
	public void populateFeatureTrees(JTree features, JTree contributedFeatures) {

		// Replaced on every rebuild, so wrappers from earlier lookups no longer match the
		// displayed trees.
		userDataMap = new HashMap<DefaultMutableTreeNode, DefaultMutableTreeNode>();

		DefaultMutableTreeNode featureModelRoot = new DefaultMutableTreeNode();
		DefaultTreeModel featureModel = new DefaultTreeModel(featureModelRoot);

		DefaultMutableTreeNode contFeatureModelRoot = new DefaultMutableTreeNode();
		DefaultTreeModel contFeatureModel = new DefaultTreeModel(contFeatureModelRoot);

		MutableTreeNode sharedRoot = (MutableTreeNode) sharedDefaultTreeModel.getRoot();
		int childCount = sharedDefaultTreeModel.getChildCount(sharedRoot);

		int featIndex = 0;
		int contFeatIndex = 0;
		// Each tree keeps its own running index so the shared order is kept. Example: children [A,
		// C, B] with C contributed give features [A, B] and contributed [C].
		for (int i = 0; i < childCount; ++i) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) sharedDefaultTreeModel.getChild(sharedRoot, i);
			DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(child);
			DefaultMutableTreeNode root;
			DefaultTreeModel model;
			int selectedIndex;
			if (isContributedFeature.test(child)) {
				root = contFeatureModelRoot;
				model = contFeatureModel;
				selectedIndex = contFeatIndex;
				contFeatIndex++;
			} else {
				root = featureModelRoot;
				model = featureModel;
				selectedIndex = featIndex;
				featIndex++;
			}
			model.insertNodeInto(newChild, root, selectedIndex);
			// we need to keep locate the wrapped versions of nodes in the Tree
			// so we can find the location of things we need to remove or what to
			// select.
			userDataMap.put(child, newChild);
			// populate sub-tree
			if (!child.isLeaf()) {
				// Descendants go into the same model as their top-level ancestor, whatever their
				// own type.
				copySubTree(child, newChild, model);
			}
		}

		// Models are set only after they are fully built, so each tree switches to its complete
		// content in one step.
		contributedFeatures.setModel(contFeatureModel);
		features.setModel(featureModel);
	}

	private void copySubTree(MutableTreeNode fromRoot, DefaultMutableTreeNode toRoot, DefaultTreeModel toModel) {
		int childCount = sharedDefaultTreeModel.getChildCount(fromRoot);
		for (int i = 0; i < childCount; ++i) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) sharedDefaultTreeModel.getChild(fromRoot, i);
			// don't add children that are contributed features
			if (!(child instanceof GeomPoseNodeContributed)) {
				DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(child);
				toModel.insertNodeInto(newChild, toRoot, toRoot.getChildCount());
				userDataMap.put(child, newChild);
				// populate sub-tree
				if (!child.isLeaf()) {
					copySubTree(child, newChild, toModel);
				}
			}
		}

	}
}
