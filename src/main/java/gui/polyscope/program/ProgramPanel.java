/*
 * Shows the current DashBoard program as a tree beside a flippable tabbed panel that holds one
 * contributed card for the selected node. The constructor builds either the upper toolbar or a
 * line-number gutter, depending on the generation, then adds the tabs and the previous/next
 * toolbar card. It also wires the execution indicator renderer, a save-state listener and program
 * event listeners that rebind the tree after a new program, a save or a new installation. enter
 * and exit show and clear the toolbar and register and unregister the program-state and
 * tree-decoration listeners. updateProgram swaps the tree model only when it differs or the swap
 * is forced, then selects the main program and expands the tree. The DefinedCache is enabled
 * around model swaps and painting and disabled again in finally blocks.
 */
package gui.polyscope.program;

import com.ur.i18n.TextResource;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.program.ProgramStateListener;
import com.ur.polyscope.program.cache.DefinedCache;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.program.nodes.ProgramModel;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.swing.ToolbarSite;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.extensible.ExtensionPoint;
import com.ur.swing.flippable.FlippableTabbedPanel;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.help.HelpLoader;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;
import com.ur.view.program.OverlayPainter;
import com.ur.view.program.linenumbers.BreakPointHitListener;
import com.ur.view.program.linenumbers.BreakPointModel;
import com.ur.view.program.linenumbers.LineNumberModel;
import com.ur.view.program.linenumbers.ProgramTreeDecorated;

import gui.main.Activator;
import gui.polyscope.DashBoard;
import gui.polyscope.SaveProgramService;
import gui.polyscope.program.linenumbers.LineNumberComponent;
import gui.tree.ProgramTreeProvider;
import gui.tree.SidePlaceholders;
import gui.tree.TreeExpansionComplete;
import gui.tree.TreePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeModel;

@Singleton
@ExtensionPoint("EditProgramTree")
public class ProgramPanel extends TreePanel
    implements ProgramStateListener, RightTabbedView, ProgramTreeProvider, BreakPointHitListener {

  public static final String PROGRAM_PANEL = "ProgramPanel";
  public static final String PROGRAM_PANEL_TABS = "programPanelTabs." + ProgramPanel.class.getSimpleName();
  public static final String PROGRAM_TREE = "programTree." + ProgramPanel.class.getSimpleName();
  /**
   * The toolbar card key: the constructor registers the previous/next panel under it and enter
   * shows it.
   */
  public static final String PREV_NEXT_CARD = "PrevNextCard";
  /**
   * Stored as the "InternalName" value of the previous and next button actions.
   */
  public static final String PREVIOUS_PROGRAM_NODE = "previous.dashBoard";
  public static final String NEXT_PROGRAM_NODE = "next.dashBoard";

  /**
   * Holds one card per contributed panel; the constructor makes this panel its card parent.
   */
  private final FlippableTabbedPanel selectedNodeTabbedPanel = new FlippableTabbedPanel();
  /**
   * Captured from the current program in enter and set to null in exit.
   */
  private ProgramModel programTreeModel;
  private final SaveProgramService saveProgramService;
  private ProgramPanelContribution panelsContribution;
  private final ToolbarSite toolbarSite;
  /**
   * When set, it paints over the children and gets the first chance to handle clicks on the tree.
   */
  OverlayPainter overlayPainter;
  /**
   * The first card in the contribution's ordered map; a double click on the tree switches to a tab
   * of its class.
   */
  private CardPanel doubleClickDefault;
  private LineNumberComponent lineNumberComponent;
  /**
   * The same breakpoint model instance handed to the line-number gutter, exposed by
   * getCurrentBreakPointModel.
   */
  private BreakPointModel currentBreakPointModel;
  private final Provider<LineNumberModel> lineNumberModelProvider;
  private final Provider<BreakPointModel> breakPointModelProvider;
  private ProgramRootNodePersistence programRootNodePersistence;
  private final DefinedCache programNodeDefinedCache;

  /**
   * Builds a panel with no widget factory, save service, toolbar or cache; enableCache and
   * disableCache return early because the cache is null.
   */
  public ProgramPanel(final SidePlaceholders placeholders) {
    super(null, placeholders);
    saveProgramService = null;
    toolbarSite = null;
    lineNumberModelProvider = null;
    breakPointModelProvider = null;
    programNodeDefinedCache = null;
  }

  @Inject
  ProgramPanel(final ProgramPanelContribution panelsContribution,
      final ViewContext viewContext,
      final SidePlaceholders placeholders,
      final SaveProgramService saveProgramService,
      final ToolbarSite toolbarSite,
      final EventManager eventManager,
      final ProgramTreeExecutionIndicatorRenderer programTreeExecutionIndicatorRenderer,
      final Provider<LineNumberModel> lineNumberModelProvider,
      final Provider<BreakPointModel> breakPointModelProvider,
      final ProgramRootNodePersistence programRootNodePersistence,
      final DefinedCache programNodeDefinedCache) {
    super(viewContext.createWidgetFactory(), placeholders);
    this.panelsContribution = panelsContribution;
    this.saveProgramService = saveProgramService;
    this.toolbarSite = toolbarSite;
    this.lineNumberModelProvider = lineNumberModelProvider;
    this.breakPointModelProvider = breakPointModelProvider;
    this.programRootNodePersistence = programRootNodePersistence;
    this.programNodeDefinedCache = programNodeDefinedCache;

    // G3 gets the upper toolbar and no gutter, so lineNumberComponent and currentBreakPointModel
    // stay null there. enter, exit and breakPointHit check for that.
    if (Activator.getGeneration() == GenerationService.Generation.G3) {
      addUpperToolbar();
    } else {
      initLineNumberComponent();
    }

    addTabs();

    hideLoadIcon();
    tree.setRootVisible(false);
    // Starts enabled; updateProgram disables it on each model swap, and updateSaveIcon then makes
    // it follow hasChanges.
    saveIcon.setEnabled(true);

    // The same renderer draws the tree and is registered as this panel's RobotMessageListener, so
    // robot messages reach the tree rendering.
    tree.setUI(programTreeExecutionIndicatorRenderer);
    EventNotificationService
        .register(this, RobotMessageListener.class, programTreeExecutionIndicatorRenderer);
    selectedNodeTabbedPanel.setCardParent(this);
    selectedNodeTabbedPanel.setName(PROGRAM_PANEL_TABS);
    saveProgramService.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        updateSaveIcon();
      }
    });
    this.setName(PROGRAM_PANEL);
    this.getTree().setName(PROGRAM_TREE);
    // The previous/next panel is built once here, and enter shows it by PREV_NEXT_CARD.
    toolbarSite.addToolPanel(PREV_NEXT_CARD,
        new PreviousNextButtonPanel(widgetFactory,
            viewContext.getTextResource(TextResource.class)));
    assignHelpIds();
    eventManager.addStrongListener(BreakPointHitListener.class, this);

    // Each callback runs its work on the event thread through invokeAndWait, so the caller waits
    // until the view is updated. After a save the tree model stays the same, so only the name and
    // save icon are refreshed; a new installation forces a rebind even when the model object is
    // unchanged.
    eventManager.addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {
      public void onPostNewProgram() {
        SwingUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            updateProgram();
            updateProgramName();
            updateSaveIcon();
          }
        });
      }

      public void onPostProgramSave() {
        SwingUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            updateProgramName();
            updateSaveIcon();
          }
        });
      }

      public void onPostNewInstallation() {
        SwingUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            updateProgram(true);
          }
        });
      }
    });
  }

  /**
   * The gutter is updated on the event thread once a bulk expansion completes, on each expansion
   * only after expansion is done, and on every collapse.
   */
  private void initLineNumberComponent() {
    currentBreakPointModel = breakPointModelProvider.get();
    lineNumberComponent = new LineNumberComponent(lineNumberModelProvider.get(),
        currentBreakPointModel).initComponent();
    lineNumberComponent.setBackground(Color.WHITE);
    lineNumberComponent.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
    EventNotificationService.register(lineNumberComponent, TreeExpansionComplete.class, new TreeExpansionComplete() {
      @Override
      public void expansionDone() {
        SwingUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            lineNumberComponent.update();
          }
        });
      }
    });

    getScrollPane().setRowHeaderView(lineNumberComponent);
    tree.addTreeExpansionListener(new TreeExpansionListener() {
      @Override
      public void treeExpanded(final TreeExpansionEvent treeExpansionEvent) {
        // While isTreeExpansionDone is false, the TreeExpansionComplete callback above supplies
        // the single update, which avoids updating on each intermediate expansion.
        if (isTreeExpansionDone()) {
          lineNumberComponent.update();
        }
      }

      @Override
      public void treeCollapsed(final TreeExpansionEvent treeExpansionEvent) {
        lineNumberComponent.update();
      }
    });
  }

  /**
   * Assign Help IDs.
   */
  private void assignHelpIds() {
    HelpLoader.assignHelpId(getTree(), "gui:program_tree");
  }

  public JTree getProgramTree() {
    return tree;
  }

  /**
   * Order: show the toolbar card, hook up gutter refresh, rebind the tree, refresh the name, save
   * icon and active tab, then start listening for program state.
   */
  @Override
  public void enter(final Object contextObject) {
    toolbarSite.showCard(PREV_NEXT_CARD);
    if (lineNumberComponent != null) {
      // Registered on each enter and unregistered in exit, so the gutter refreshes only while the
      // panel is shown.
      EventNotificationService.register(this, ProgramTreeDecorated.class, new ProgramTreeDecorated() {
        @Override
        public void programNodesUpdatedWithIds() {
          lineNumberComponent.update();
        }
      });
    }
    if (DashBoard.getProgram() != null) {
      programTreeModel = DashBoard.getProgram().getProgramTreeModel();
    }
    // The two try blocks keep a failure in updateProgram from skipping the name and icon refresh;
    // exceptions are logged and not passed on.
    try {
      updateProgram();
    } catch (Exception e) {
      Log.error("updateProgram() threw Exception: ", e);
    }

    try {
      updateProgramName();
      updateSaveIcon();
      selectedNodeTabbedPanel.enterActiveChild(null);
    } catch (Exception e) {
      Log.error("Exception caught: ", e);
    }
    // Registered last, so programStateChanged repaints only after the view is up to date.
    EventNotificationService.register(this, ProgramStateListener.class, this);
  }

  /**
   * Undoes enter: stops listening, leaves the active tab, drops the model and clears the toolbar
   * tool panels.
   */
  @Override
  public Object exit() {
    EventNotificationService.unregister(this, ProgramStateListener.class);
    if (lineNumberComponent != null) {
      EventNotificationService.unregister(this, ProgramTreeDecorated.class);
    }
    selectedNodeTabbedPanel.exitActiveChild();
    if (programTreeModel != null) {
      programTreeModel = null;
    }
    toolbarSite.clearToolPanels();
    return null;
  }

  private void updateProgram() {
    updateProgram(false);
  }

  /**
   * Example: when the tree already shows the current program's model and forceUpdate is false,
   * nothing changes; when a new program is loaded, the model is swapped, the main program is
   * selected, the save icon is disabled and the tree expands without blocking the GUI. The cache
   * is disabled in finally even when a step throws.
   */
  private void updateProgram(boolean forceUpdate) {
    enableCache();
    try {
      if (DashBoard.getProgram() != null && (tree.getModel() != DashBoard.getProgram().getProgramTreeModel() || forceUpdate)) {
        tree.setModel((TreeModel) DashBoard.getProgram().getProgramTreeModel());
        DashBoard.getProgram().getComponent(ProgramSelectionModel.class).setSelected(DashBoard.getProgram().getMainProgram());
        saveIcon.setEnabled(false);
        expandTreeNonGuiBlocking();
      }
    } finally {
      disableCache();
    }
  }

  /**
   * The label is set only when the name differs, and shows "<null>" while there is no program.
   */
  public void updateProgramName() {
    if (DashBoard.getProgram() != null) {
      final String name = DashBoard.getProgram().getName();
      if (!name.equals(treeNameLabel.getText())) {
        treeNameLabel.setText(name);
      }
    } else {
      treeNameLabel.setText("<null>");
    }

  }

  /**
   * The icon is changed only when the save service's change state differs from it.
   */
  private void updateSaveIcon() {
    final boolean enabled = saveProgramService.hasChanges();
    if (enabled != saveIcon.isEnabled()) {
      saveIcon.setEnabled(enabled);
    }
  }

  /**
   * The iteration order of getOrderedMap sets both the tab order and which card becomes the
   * double-click default.
   */
  private void addTabs() {
    selectedNodeTabbedPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

    final JPanel surroundsTabbedPanel = new JPanel(new BorderLayout());
    surroundsTabbedPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
    surroundsTabbedPanel.setOpaque(false);
    surroundsTabbedPanel.add(selectedNodeTabbedPanel, BorderLayout.CENTER);
    // The first contributed panel becomes the double-click default
    doubleClickDefault = null;
    for (Map.Entry<CardPanel, String> each : panelsContribution.getOrderedMap().entrySet()) {
      if (doubleClickDefault == null) {
        doubleClickDefault = each.getKey();
      }
      selectedNodeTabbedPanel.addCardPanel(each.getKey(), each.getValue());
    }
    insertComponentIntoPlaceholderPanel(surroundsTabbedPanel);
  }

  @Override
  public void selectTab(Class<? extends CardPanel> tabClass) {
    selectedNodeTabbedPanel.switchTo(tabClass);
  }

  //////////////////////////////////////////////////
  // GUI Event Handlers
  //////////////////////////////////////////////////
  @Override
  protected void handleSaveIconMouseClicked(final MouseEvent evt) {
    // Saves the current program through the persistence service, passing EMPTY_ACTION.
    programRootNodePersistence.save(ProgramRootNodePersistence.EMPTY_ACTION);
  }

  @Override
  protected void handleTreeMouseClicked(final MouseEvent evt) {
    // When the overlay reports that it handled the click, the tree ignores it.
    if (relayClickToOverlay(evt)) {
      return;
    }
    // Any click count of two or more switches the tabs to the default card's class.
    if (evt.getClickCount() >= 2) {
      selectedNodeTabbedPanel.switchTo(doubleClickDefault.getClass());
    }
  }
  ///////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////

  @Override
  public void paintChildren(final Graphics g) {
    try {
      enableCache();
      super.paintChildren(g);
      if (overlayPainter != null) {
        overlayPainter.paintOverlay(g); // Draw overlay mask
      }
    } finally {
      disableCache();
    }
  }

  /**
   * The null check covers the plain constructor, which has no cache.
   */
  private void disableCache() {
    if (programNodeDefinedCache == null) {
      return;
    }
    programNodeDefinedCache.disable();
  }

  private void enableCache() {
    if (programNodeDefinedCache == null) {
      return;
    }
    programNodeDefinedCache.enable();
  }

  public void setOverlayPainter(final OverlayPainter overlayPainter) {
    this.overlayPainter = overlayPainter;
  }

  private boolean relayClickToOverlay(final MouseEvent e) {
    if (overlayPainter != null) {
      return overlayPainter.processMouseClickEvent(e);
    }
    return false;
  }

  public BreakPointModel getCurrentBreakPointModel() {
    return currentBreakPointModel;
  }

  /**
   * Repaints the gutter so the breakpoint hit shows; on G3 there is no gutter and nothing happens.
   */
  @Override
  public void breakPointHit(int labelID) {
    if (lineNumberComponent != null) {
      lineNumberComponent.repaint();
    }
  }


  /**
   * A toolbar panel whose buttons move the selection of the current program's
   * ProgramSelectionModel one node back or forward.
   */
  private static class PreviousNextButtonPanel extends JPanel {

    public PreviousNextButtonPanel(WidgetFactory widgetFactory, TextResource textResource) {
      JButton previousButton = widgetFactory.createButton(new PreviousButtonAction(textResource));
      add(previousButton);
      final JButton nextButton = widgetFactory.createButton(new NextButtonAction(textResource));
      // Puts the text before the icon, so the next button reads text first.
      nextButton.setHorizontalTextPosition(SwingConstants.LEADING);
      add(nextButton);
    }

    private final class PreviousButtonAction extends AbstractAction {
      private PreviousButtonAction(TextResource textResource) {
        super(textResource.Previous(), ImageResource.gtkGoBackLtr());
        this.putValue("InternalName", PREVIOUS_PROGRAM_NODE);
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
        DashBoard.getProgram().getComponent(ProgramSelectionModel.class).selectPreviousNode();
      }
    }

    private final class NextButtonAction extends AbstractAction {
      private NextButtonAction(TextResource textResource) {
        super(textResource.Next(), ImageResource.gtkGoBackRtl());
        this.putValue("InternalName", NEXT_PROGRAM_NODE);
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
        DashBoard.getProgram().getComponent(ProgramSelectionModel.class).selectNextNode();
      }
    }
  }

  /**
   * Supplies the cards for the tabbed panel with their tab titles; the map's iteration order sets
   * the tab order.
   */
  public interface ProgramPanelContribution {
    Map<CardPanel, String> getOrderedMap();
  }

  /**
   * Repaints on any state change; this listener is registered only between enter and exit.
   */
  @Override
  public void programStateChanged(ProgramState oldState, ProgramState newState) {
    repaint();
  }
}
