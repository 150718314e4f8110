package gui.polyscope.setup;

import com.ur.i18n.TextResource;
import com.ur.injection.Builder;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.swing.CardPanel;
import com.ur.swing.ShowScreenAction;
import com.ur.swing.card.GetCardClass;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.swing.platform.ActionPanelDefinition;
import com.ur.view.geometric.feature.G3FeaturesCardPanel;
import com.ur.view.modbus.SetupModbusTreeNode;
import com.ur.view.polyscope.module.SetupContributionsProvider;
import com.ur.view.polyscope.module.SetupView;
import com.ur.view.polyscope.persistence.installation.smoothtransition.G5SmoothTransitionPanel;
import com.ur.view.setup.SetupActionFactory;
import com.ur.view.variables.InstallationVariablesPanel;

import gui.installation.RobotInstallationLookupService;
import gui.main.Activator;
import gui.polyscope.setup.treenodes.SetupCardTreeNode;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.G5FeaturesTab;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The Installation screen: the setup tree on the left (features, variables, smooth transition,
 * Modbus, then the contributed setup screens by action name) and the selected node's screen on the
 * right. On G3 the features are nodes of the setup tree; G5 lists them in its features screen. A
 * contributed full-screen setup screen is stacked over this screen instead.
 */
@Singleton
public class InstallationScreen extends CardPanel implements SetupView {

  public static final String SETUP_TREE = "setupTree." + InstallationScreen.class.getSimpleName();

  private final boolean g3 = Activator.getGeneration() == GenerationService.Generation.G3;
  private final Builder builder;
  private final SetupContributionsProvider contributions;
  private final SetupActionFactory actionFactory;
  private final FlippablePanel screens = new FlippablePanel();
  private final Set<Class<? extends CardPanel>> addedCards = new HashSet<Class<? extends CardPanel>>();
  private final SetupTreeContainer root;
  private final DefaultTreeModel model;
  private final JTree tree;
  /**
   * The node whose screen is shown on the right.
   */
  private TreePath shownPath;
  private SetupFeatureContainerNode shownContainer;
  private boolean restoringSelection;

  @Inject
  public InstallationScreen(Builder builder, SetupTreeContainer setupTree, RobotInstallationLookupService lookupService,
                            SetupContributionsProvider contributions, SetupActionFactory actionFactory) {
    this.builder = builder;
    this.root = setupTree;
    this.contributions = contributions;
    this.actionFactory = actionFactory;

    TextResource text = LanguagePack.getTextResource();
    shownContainer = root.getFeatureContainerNode();
    root.add(new SetupCardTreeNode(text.installationTabVariables(), InstallationVariablesPanel.class));
    root.add(new SetupCardTreeNode(text.smoothTransitionTitle(),
        g3 ? G3SmoothTransitionPanel.class : G5SmoothTransitionPanel.class));
    root.add(new SetupModbusTreeNode(lookupService));
    model = new DefaultTreeModel(root) {
      @Override
      public int getChildCount(Object parent) {
        return isFeatureListHidden(parent) ? 0 : super.getChildCount(parent);
      }

      @Override
      public boolean isLeaf(Object node) {
        return isFeatureListHidden(node) || super.isLeaf(node);
      }
    };
    if (g3 && shownContainer != null) {
      shownContainer.setTreeModel(model);
    }
    tree = new JTree(model);
    tree.setName(SETUP_TREE);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        if (!restoringSelection && e.getNewLeadSelectionPath() != null) {
          select(e.getNewLeadSelectionPath());
        } else if (!restoringSelection && shownPath != null && shownPath.getLastPathComponent() instanceof GeomFeature
            && ((GeomFeature) shownPath.getLastPathComponent()).getParent() == null) {
          // The shown feature was deleted: its parent is shown instead.
          tree.setSelectionPath(shownPath.getParentPath());
        }
      }
    });
    JScrollPane treePane = new JScrollPane(tree);
    treePane.setPreferredSize(new Dimension(220, 0));

    // Screens stacked from a setup screen are stacked over this whole screen.
    screens.setCardParent(this);

    setLayout(new BorderLayout(5, 5));
    add(treePane, BorderLayout.WEST);
    add(screens, BorderLayout.CENTER);
  }

  /**
   * The first time, adds the contributed setup screens and shows the first node's screen; later,
   * enters the screen shown again.
   */
  @Override
  public void enter(Object entryObject) {
    super.enter(entryObject);
    actionFactory.setFlipManagers(screens, flipManager);
    contributions.registerPanelsOnce(this);
    SetupFeatureContainerNode container = root.getFeatureContainerNode();
    if (container != shownContainer) {
      // Another installation: its features replace those shown.
      shownContainer = container;
      if (g3) {
        container.setTreeModel(model);
      }
      model.reload();
      if (shownPath != null) {
        if (isFeatureNode(shownPath.getLastPathComponent())) {
          shownPath = new TreePath(new Object[] {root, container});
          entryObject = g3 ? container : null;
        }
        restoreSelection();
      }
    }
    if (shownPath == null) {
      tree.setSelectionRow(0);
    } else {
      screens.enterActiveChild(entryObject);
    }
  }

  /**
   * Exits the screen shown and returns what it returned, to enter it with when this screen is
   * shown again after a stack.
   */
  @Override
  public Object exit() {
    super.exit();
    return screens.exitActiveChild();
  }

  @Override
  public void addPanelToView(ActionPanelDefinition actionDef) {
    CardPanel card = actionDef.getCardPanel();
    screens.addCardPanel(card);
    addedCards.add(card.getClass());
    ShowScreenAction action = actionFactory.createContributedAction(actionDef);
    model.insertNodeInto(new ActionTreeNode(action, card), root, root.getChildCount());
  }

  private void select(TreePath path) {
    Object node = path.getLastPathComponent();
    if (isFeatureNode(node)) {
      // The G3 features screen shows the selected feature, or the container's overview.
      show(g3 ? G3FeaturesCardPanel.class : G5FeaturesTab.class, g3 ? node : null);
      shownPath = path;
    } else if (node instanceof GetCardClass) {
      show(((GetCardClass) node).getCardClass(), null);
      shownPath = path;
    } else if (node instanceof ActionTreeNode) {
      ActionTreeNode actionNode = (ActionTreeNode) node;
      if (actionNode.action.isEnabled()) {
        actionNode.action.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null));
      }
      if (screens.getCurrentCard() == actionNode.card) {
        shownPath = path;
      } else {
        // Shown full screen, or locked: the tree keeps pointing at the screen on the right.
        restoreSelection();
      }
    }
  }

  private void show(Class<? extends CardPanel> cardClass, Object entryObject) {
    if (!addedCards.contains(cardClass)) {
      screens.addCardPanel(cardClass, builder.get(cardClass));
      addedCards.add(cardClass);
    }
    screens.switchTo(cardClass, entryObject);
  }

  private void restoreSelection() {
    restoringSelection = true;
    tree.setSelectionPath(shownPath);
    restoringSelection = false;
  }

  private static boolean isFeatureNode(Object node) {
    return node instanceof SetupFeatureContainerNode || node instanceof GeomFeature;
  }

  /**
   * On G5 the features are listed in the features screen, not in the setup tree.
   */
  private boolean isFeatureListHidden(Object node) {
    return !g3 && node instanceof SetupFeatureContainerNode;
  }

  /**
   * A contributed setup screen's node: selecting it performs the screen's action.
   */
  private static class ActionTreeNode extends DefaultMutableTreeNode {

    private final Action action;
    private final CardPanel card;

    ActionTreeNode(Action action, CardPanel card) {
      super(action.getValue(Action.NAME), false);
      this.action = action;
      this.card = card;
    }
  }
}
