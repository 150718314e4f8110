/*
 * Builds a singleton setup tab with a left column and a centre panel. The left column holds two
 * trees, one for ordinary features and one for contributed features, above buttons that add a
 * point, a line or a plane. The centre is a flippable panel of edit cards. FeatureTreeModelAdapter
 * mirrors one shared feature model into both trees and keeps them in step with its changes.
 * enter() rebuilds the trees only when the feature container has changed, and while the tab is
 * entered it rebuilds them again on every installation load. Selecting a node in either tree
 * clears the other tree and passes the node's user object to the current edit card.
 */
package gui.polyscope.setup.treenodes.geom;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.swing.CardPanel;
import com.ur.swing.WidgetFactory;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.util.event.EventNotificationService;
import com.ur.view.geometric.feature.AddGeomFeatureCardPanel;
import com.ur.view.geometric.feature.FeaturesCardPanel;
import com.ur.view.geometric.feature.G5EditGeomFeatureCardPanel;
import com.ur.view.geometric.feature.G5FeaturesCardPanel;
import com.ur.view.geometric.feature.G5PlaneTeachWizardCardPanel;
import com.ur.view.geometric.feature.ViewGeomFeatureCardPanel;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.tools.LanguagePack;
import gui.tree.TreeWillNotExpandIfChildrenAreHidden;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

@Singleton
public class G5FeaturesTab extends CardPanel {

	public static final String FEATURES_TREE = "featuresTree." + G5FeaturesTab.class.getSimpleName();
	private static final String URCAP_FEATURES_TREE = "urcap.featuresTree." + G5FeaturesTab.class.getSimpleName();

	public static final String ADD_POINT_FEATURE = "addPointFeature." + G5FeaturesTab.class.getSimpleName();
	public static final String ADD_LINE_FEATURE = "addLineFeature." + G5FeaturesTab.class.getSimpleName();
	public static final String ADD_PLANE_FEATURE = "addPlaneFeature." + G5FeaturesTab.class.getSimpleName();

	private final FeatureTreeModelAdapter featureTreeModelAdapter;

	private final FlippablePanel editFeatureCardPanel;

	private final JTree features;
	private final JTree contributedFeatures;
	private FeaturesLookup featuresLookupService;
	private JScrollPane contributedFeatureScrollPane;
	private JScrollPane featureScrollPane;
	private JPanel treePanel;

	@Inject
	public G5FeaturesTab(FeaturesLookup featuresLookupService, WidgetFactory widgetFactory, final G5FeaturesCardPanel featuresTab,
			final GeomFeatureFactory factory, final Provider<SetupTreeContainer> provideTreeContainer,
			final PoweredOnRobotRequirement poweredOnRobotRequirement) {
		this.featuresLookupService = featuresLookupService;

		setLayout(new BorderLayout(5, 5));
		setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);

		// The adapter owns the shared model and rebuilds the two trees' models. The trees
		// themselves are only filled later, in initializeFeatureTrees.
		featureTreeModelAdapter = new FeatureTreeModelAdapter(featuresLookupService);

		// Construct the features tree
		features = widgetFactory.createTree();
		features.setBorder(new CardBorder(LanguagePack.getTextResource().Features()));
		features.setShowsRootHandles(false);
		// Because the root is hidden, the top-level features are the visible rows starting at row
		// 0, which is what setSelectionRow(0) in initializeFeatureTrees relies on.
		features.setRootVisible(false);
		features.setCellRenderer(new FeaturesCellRenderer());
		features.setName(FEATURES_TREE);
		features.addTreeWillExpandListener(new TreeWillNotExpandIfChildrenAreHidden());

		// Construct the urcap provided features tree
		contributedFeatures = widgetFactory.createTree();
		contributedFeatures.setBorder(new CardBorder(LanguagePack.getTextResource().urcapFeatures()));
		contributedFeatures.setShowsRootHandles(false);
		contributedFeatures.setRootVisible(false);
		contributedFeatures.setCellRenderer(new FeaturesCellRenderer());
		contributedFeatures.setName(URCAP_FEATURES_TREE);
		contributedFeatures.addTreeWillExpandListener(new TreeWillNotExpandIfChildrenAreHidden());
		
		// The listeners must be attached before the first population. Each rebuild they trigger
		// replaces both tree models, so nothing else should keep references to the old models.
		featureTreeModelAdapter.attachTreesToSharedFeatureModel(features, contributedFeatures);

		// Create the order features tree scroll pane
		featureScrollPane = new JScrollPane(features);
		featureScrollPane.setPreferredSize(new Dimension(280, 350));

		// Create the contributed features tree scroll pane
		contributedFeatureScrollPane = new JScrollPane(contributedFeatures);
		contributedFeatureScrollPane.setPreferredSize(new Dimension(280, -1));

		// edit features panel
		editFeatureCardPanel = new FlippablePanel();

		treePanel = new JPanel();
		treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));

		add(treePanel, BorderLayout.WEST);
		treePanel.add(featureScrollPane);
		treePanel.add(contributedFeatureScrollPane);

		// The buttons that add a point, a line or a plane (taught through the plane wizard) to the
		// installation's features.
		JPanel addButtons = new JPanel(new GridLayout(1, 3, 5, 5));
		addButtons.add(addFeatureButton(ADD_POINT_FEATURE, LanguagePack.getCommandNamesResource().geomPoint(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GeomPoseNode point = factory.createPoseNode(false, false);
				point.setShowAxes(true);
				provideTreeContainer.get().insertGeomNode(point);
			}
		}));
		addButtons.add(addFeatureButton(ADD_LINE_FEATURE, LanguagePack.getCommandNamesResource().geomLine(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GeomLineNode line = factory.createLineNode();
				GeomPoseNode point1 = factory.createPoseNode(true, false);
				GeomPoseNode point2 = factory.createPoseNode(true, false);
				point1.setJoggableEnabled(false);
				point2.setJoggableEnabled(false);
				line.setShowAxes(true);
				// A line is created with two pose nodes as its endpoints, and jogging is disabled
				// on both points.
				provideTreeContainer.get().insertGeomLineNodeBetweenPoints(line, point1, point2);
			}
		}));
		addButtons.add(addFeatureButton(ADD_PLANE_FEATURE, LanguagePack.getCommandNamesResource().geomPlane(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The plane is taught through a wizard. It opens only if checkAndNotify reports
				// true, and the current card is stacked so that the wizard can return to it.
				if (poweredOnRobotRequirement.checkAndNotify()) {
					stackCurrentCardAndSwitchTo(G5PlaneTeachWizardCardPanel.class, new AddGeomFeatureCardPanel.CreatePlaneTeachWizardCallback(
							factory, provideTreeContainer.get().getFeatureContainerNode()));
				}
			}
		}));
		treePanel.add(addButtons);

		add(editFeatureCardPanel, BorderLayout.CENTER);

		// Setup the default features tab
		editFeatureCardPanel.setCardParent(this);
		// The features card is registered and made current, then exited right away. It is entered
		// later, in enter(), through enterActiveChild.
		editFeatureCardPanel.addCardPanel(FeaturesCardPanel.class, featuresTab);
		editFeatureCardPanel.switchTo(FeaturesCardPanel.class, null);
		featuresTab.exit();

		// Register for selection events on the features tree
		features.addTreeSelectionListener(new FeatureTreeSelectionListener());

		// Register for selection events on the contributed features tree
		contributedFeatures.addTreeSelectionListener(new ContributedFeatureTreeSelectionListener());

	}

	@Override
	public void enter(Object o) {
		super.enter(o);
		// Passes o on to whichever edit card is currently active.
		editFeatureCardPanel.enterActiveChild(o);

		// Initialize the feature tree with the installation data
		initializeFeatureTrees();

		// Registered on every enter and unregistered in exit, so installation loads rebuild the
		// trees only while this tab is active.
		EventNotificationService.register(this, InstallationStateListener.class, new InstallationStateListener.Template() {
			@Override
			public void installationLoaded(Installation installation) {
				initializeFeatureTrees();
			}
		});

		repaint();
		revalidate();
	}

	private static JButton addFeatureButton(String name, String text, ActionListener action) {
		JButton button = new JButton(text);
		button.setName(name);
		button.addActionListener(action);
		return button;
	}

	/**
	 * Rebuilds both trees only when the lookup's feature container is not the shared model's root.
	 * Otherwise the existing models are kept and the adapter's listeners update them. The
	 * visibility of the contributed pane is worked out again on every call.
	 */
	private void initializeFeatureTrees() {

		if (featureTreeModelAdapter.hasSharedRootChanged(featuresLookupService)) {
			featureTreeModelAdapter.setSharedRoot(featuresLookupService);
			featureTreeModelAdapter.populateFeatureTrees(features, contributedFeatures);
			// Selecting row 0 fires FeatureTreeSelectionListener, which loads the first feature
			// into the edit card.
			features.setSelectionRow(0);
		}

		// Hide the contributed feature view if there are no contributed features.
		if (contributedFeatures.getModel().getChildCount(contributedFeatures.getModel().getRoot()) > 0) {
			contributedFeatureScrollPane.setVisible(true);
		} else {
			contributedFeatureScrollPane.setVisible(false);
		}
	}

	@Override
	public Object exit() {
		// The installation listener is dropped before the active edit card is exited.
		EventNotificationService.unregister(this, InstallationStateListener.class);
		editFeatureCardPanel.exitActiveChild();

		return super.exit();
	}

	/**
	 * Clearing the features tree below fires that tree's listener with a null new lead path. That
	 * call skips its selection step and runs only its collapse step.
	 */
	private class ContributedFeatureTreeSelectionListener implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			if (e.getNewLeadSelectionPath() != null) {
				features.clearSelection();
				Object selection = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
				updateInfo(selection);
			}
		}
	}

	private class FeatureTreeSelectionListener implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			if (e.getNewLeadSelectionPath() != null) {
				contributedFeatures.clearSelection();

				Object selection = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
				updateInfo(selection);

				// The user object is cast to GeomFeature here. If a child is selected under an
				// expanded parent, the method returns early and the old path is never collapsed. A
				// top-level feature that is selected while collapsed is expanded.
				if (!isTopLevelNode((GeomFeature) selection) && features.isExpanded(e.getPath().getParentPath())) {
					// keep the same state of the tree as the user left it
					return;
				} else if (isTopLevelNode((GeomFeature) selection) && !features.isExpanded(e.getPath())) {
					features.expandPath(e.getPath());
				}
			}

			// A previously selected top-level node is collapsed. For a previously selected child,
			// its parent is collapsed unless the old path lies at or under the new path. For
			// example, moving from a point under line A to top-level line B expands B and
			// collapses A.
			TreePath oldTreePath = e.getOldLeadSelectionPath();
			if (oldTreePath != null) {
				DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode) oldTreePath.getLastPathComponent();
				Object oldUserNode = oldNode.getUserObject();
				if (isTopLevelNode((GeomFeature) oldUserNode)) {
					features.collapsePath(oldTreePath);
				} else {
					if (!e.getPath().isDescendant(oldTreePath) && features.isExpanded(oldTreePath.getParentPath())) {
						features.collapsePath(oldTreePath.getParentPath());
					}
				}
			}
		}

		/**
		 * True when the feature has no parent or its parent is a SetupFeatureContainerNode,
		 * meaning it sits directly under the feature container.
		 */
		private boolean isTopLevelNode(GeomFeature featureNode) {
			if (featureNode.getParent() == null) {
				return true;
			}
			return featureNode.getParent() instanceof SetupFeatureContainerNode;
		}
	}

	/**
	 * On a feature screen the current card is exited and entered again with the new selection.
	 * Otherwise, if the current card is a FeaturesCardPanel, only its selected feature is updated.
	 * In any other case the selection is ignored.
	 */
	private void updateInfo(Object selection) {
		if (isOnFeatureScreen()) {
			editFeatureCardPanel.getCurrentCard().exit();
			editFeatureCardPanel.getCurrentCard().enter(selection);
		} else if (editFeatureCardPanel.getCurrentCard() instanceof FeaturesCardPanel) {
			((FeaturesCardPanel) editFeatureCardPanel.getCurrentCard()).updateSelectedFeature(selection);
		}
	}

	/**
	 * True when the current panel is this tab or the edit panel's current card, or is exactly a
	 * G5EditGeomFeatureCardPanel or ViewGeomFeatureCardPanel. The class comparison uses equals, so
	 * subclasses of those two do not match.
	 */
	private boolean isOnFeatureScreen() {
		if (getCurrentPanel() == this || getCurrentPanel().equals(editFeatureCardPanel.getCurrentCard()) || getCurrentPanel().getClass().equals(G5EditGeomFeatureCardPanel.class)
				|| getCurrentPanel().getClass().equals(ViewGeomFeatureCardPanel.class)) {
			return true;
		}
		return false;
	}
}
