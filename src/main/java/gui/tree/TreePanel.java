package gui.tree;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.swing.WidgetFactory;
import com.ur.swing.extensible.PostTreeCellRenderer;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A card with a tree on the left, under a header with the tree's name and its save and load
 * icons, and the side placeholder on the right. Each node shows its text; an undefined program
 * node also shows a warning icon.
 */
@SuppressWarnings("serial")
public class TreePanel extends CardPanel {
  public static final String SAVE_ICON = "saveIcon." + TreePanel.class.getSimpleName();

  /**
   * Rows expanded per turn of the event queue by expandTreeNonGuiBlocking.
   */
  private static final int ROWS_PER_STEP = 50;

  protected final WidgetFactory widgetFactory;
  protected final JTree tree = new JTree(new DefaultTreeModel(null));
  protected final JLabel treeNameLabel = new JLabel();
  protected final JLabel saveIcon = new JLabel(UIManager.getIcon("FileView.floppyDriveIcon"));
  private final JLabel loadIcon = new JLabel(UIManager.getIcon("FileView.directoryIcon"));
  private final JScrollPane scrollPane = new JScrollPane(tree);
  private final JPanel northPanel = new JPanel();
  private final SidePlaceholders placeholders;
  private boolean treeExpansionDone = true;
  private TreeModel expandingModel;
  private final List<PostTreeCellRenderer> postTreeCellRenderers = new ArrayList<PostTreeCellRenderer>();

  public TreePanel(WidgetFactory widgetFactory, SidePlaceholders placeholders) {
    this.widgetFactory = widgetFactory;
    this.placeholders = placeholders;

    tree.setCellRenderer(new ProgramNodeCellRenderer());
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        Object node = tree.getLastSelectedPathComponent();
        if (node instanceof AbstractProgramNode) {
          ((AbstractProgramNode) node).setSelected();
        }
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        handleTreeMouseClicked(e);
      }
    });
    saveIcon.setName(SAVE_ICON);
    saveIcon.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (saveIcon.isEnabled()) {
          handleSaveIconMouseClicked(e);
        }
      }
    });

    JPanel header = new JPanel(new BorderLayout());
    header.add(treeNameLabel, BorderLayout.CENTER);
    JPanel icons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    icons.add(saveIcon);
    icons.add(loadIcon);
    header.add(icons, BorderLayout.EAST);
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
    northPanel.add(header);

    JPanel treeSide = new JPanel(new BorderLayout());
    treeSide.add(northPanel, BorderLayout.NORTH);
    treeSide.add(scrollPane, BorderLayout.CENTER);

    setLayout(new GridLayout(1, 2));
    add(treeSide);
    add(placeholders.getRightPlaceholder());
  }

  public JTree getTree() {
    return tree;
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  /**
   * Adds a renderer that adjusts each cell after the tree's own renderer has drawn it.
   */
  public void addPostTreeCellRenderer(PostTreeCellRenderer renderer) {
    postTreeCellRenderers.add(renderer);
  }

  /**
   * Puts the component in the side placeholder, in place of what was there.
   */
  protected void insertComponentIntoPlaceholderPanel(JComponent component) {
    JPanel placeholder = placeholders.getRightPlaceholder();
    placeholder.removeAll();
    placeholder.add(component, BorderLayout.CENTER);
    placeholder.revalidate();
  }

  /**
   * Adds a toolbar between the header and the tree.
   */
  protected void addUpperToolbar() {
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    northPanel.add(toolBar);
  }

  protected void hideLoadIcon() {
    loadIcon.setVisible(false);
  }

  /**
   * False while expandTreeNonGuiBlocking is still expanding.
   */
  protected boolean isTreeExpansionDone() {
    return treeExpansionDone;
  }

  /**
   * Expands every row whose node may be expanded, a few rows per turn of the event queue so the
   * screen stays responsive, then tells the TreeExpansionComplete listeners. A new model stops it.
   */
  protected void expandTreeNonGuiBlocking() {
    treeExpansionDone = false;
    expandingModel = tree.getModel();
    expandRowsFrom(0, expandingModel);
  }

  private void expandRowsFrom(final int firstRow, final TreeModel model) {
    SwingUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (tree.getModel() != model) {
          if (expandingModel == model) {
            finishExpansion();
          }
          return;
        }
        int row = firstRow;
        while (row < tree.getRowCount() && row < firstRow + ROWS_PER_STEP) {
          if (isExpandable(tree.getPathForRow(row))) {
            tree.expandRow(row);
          }
          row++;
        }
        if (row < tree.getRowCount()) {
          expandRowsFrom(row, model);
        } else {
          finishExpansion();
        }
      }
    });
  }

  private void finishExpansion() {
    treeExpansionDone = true;
    EventNotificationService.notify(TreeExpansionComplete.class, new NotificationStrategy<TreeExpansionComplete>() {
      @Override
      public void notify(TreeExpansionComplete listener) {
        listener.expansionDone();
      }
    });
  }

  private static boolean isExpandable(TreePath path) {
    Object node = path.getLastPathComponent();
    return !(node instanceof AbstractProgramNode) || ((AbstractProgramNode) node).isTreeExpandable();
  }

  protected void handleSaveIconMouseClicked(MouseEvent evt) {
  }

  protected void handleTreeMouseClicked(MouseEvent evt) {
  }

  /**
   * The node's text, with a warning icon on an undefined program node, then adjusted by the
   * added post renderers.
   */
  private class ProgramNodeCellRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      if (value instanceof AbstractProgramNode && ((AbstractProgramNode) value).isUndefined()) {
        setIcon(ImageResource.metalWarning());
      }
      Component component = this;
      for (PostTreeCellRenderer each : postTreeCellRenderers) {
        component = each.getTreeCellRendererComponent(component, tree, value, selected, expanded, leaf, row, hasFocus);
      }
      return component;
    }
  }
}
