package gui.polyscope.program.linenumbers;

import com.ur.view.program.linenumbers.BreakPointModel;
import com.ur.view.program.linenumbers.LineNumberModel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The gutter beside the program tree, set as the row header of the tree's scroll pane: the line
 * number of each row and its breakpoint; a click on a row toggles its breakpoint.
 */
@SuppressWarnings("serial")
public class LineNumberComponent extends JComponent {

  private static final int WIDTH = 48;

  private final LineNumberModel lineNumberModel;
  private final BreakPointModel breakPointModel;

  public LineNumberComponent(LineNumberModel lineNumberModel, BreakPointModel breakPointModel) {
    this.lineNumberModel = lineNumberModel;
    this.breakPointModel = breakPointModel;
  }

  public LineNumberComponent initComponent() {
    setOpaque(true);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        toggleBreakpoint(e.getY());
      }
    });
    return this;
  }

  /**
   * Follows the tree after rows were expanded, collapsed or renumbered.
   */
  public void update() {
    revalidate();
    repaint();
  }

  @Override
  public Dimension getPreferredSize() {
    JTree tree = getTree();
    Insets insets = getInsets();
    return new Dimension(WIDTH + insets.left + insets.right, tree == null ? 0 : tree.getPreferredSize().height);
  }

  @Override
  protected void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    JTree tree = getTree();
    if (tree == null) {
      return;
    }
    g.setColor(getForeground());
    FontMetrics metrics = g.getFontMetrics();
    int right = getWidth() - getInsets().right;
    Rectangle clip = g.getClipBounds();
    for (int row = 0; row < tree.getRowCount(); row++) {
      Rectangle bounds = tree.getRowBounds(row);
      if (bounds == null || (clip != null && (bounds.y > clip.y + clip.height || bounds.y + bounds.height < clip.y))) {
        continue;
      }
      int line = getLineNumber(tree, row);
      if (line < 0) {
        continue;
      }
      if (breakPointModel.hasBreakpoint(line)) {
        Image image = breakPointModel.getBreakPointImage(line);
        g.drawImage(image, getInsets().left, bounds.y + (bounds.height - image.getHeight(null)) / 2, null);
      }
      String text = String.valueOf(line);
      int baseline = bounds.y + (bounds.height + metrics.getAscent() - metrics.getDescent()) / 2;
      g.drawString(text, right - metrics.stringWidth(text), baseline);
    }
  }

  private void toggleBreakpoint(int y) {
    JTree tree = getTree();
    if (tree == null) {
      return;
    }
    int row = tree.getClosestRowForLocation(0, y);
    Rectangle bounds = tree.getRowBounds(row);
    if (bounds == null || y < bounds.y || y >= bounds.y + bounds.height) {
      return;
    }
    int line = getLineNumber(tree, row);
    if (breakPointModel.canSetBreakPoint(line)) {
      breakPointModel.setBreakpoint(line, !breakPointModel.hasBreakpoint(line));
      repaint();
    }
  }

  private int getLineNumber(JTree tree, int row) {
    TreePath path = tree.getPathForRow(row);
    return path == null ? -1 : lineNumberModel.getLineNumber(path.getLastPathComponent());
  }

  /**
   * The tree is the view of the scroll pane this gutter is the row header of.
   */
  private JTree getTree() {
    JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
    if (scrollPane != null && scrollPane.getViewport().getView() instanceof JTree) {
      return (JTree) scrollPane.getViewport().getView();
    }
    return null;
  }
}
