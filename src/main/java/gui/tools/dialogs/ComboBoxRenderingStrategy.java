/*
 * Renders each row of a combo box drop-down with this one reused label component. It picks text
 * and icon by the row value's type, using the pin, feature and variable strategies. UrCap and
 * contributed headings get a bold header style and return early. The string "--" yields a
 * horizontal separator instead of the label. Other rows get list or selection colours, the list
 * font and, optionally, a fixed 450 pixel width.
 */
package gui.tools.dialogs;

import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.swing.g5.DefaultComboBoxRenderer;
import com.ur.swing.renderers.contributed.ContributedHeading;
import com.ur.view.variables.core.Variable;

import gui.program.position.WaypointNode;
import gui.swing.renderers.FeatureRenderingStrategy;
import gui.swing.renderers.PinRenderingStrategy;
import gui.swing.renderers.VariableRenderingStrategy;
import gui.tools.ExpressionFunctionComboBoxContent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ComboBoxRenderingStrategy extends DefaultComboBoxRenderer {

  private static final int DOUBLE_WIDTH = 450;
  private static final Color HEADER_FOREGROUND = UIManager.getColor("DropDownHeaderForeground");
  private static final Color HEADER_BACKGROUND = UIManager.getColor("DropDownHeaderBackground");
  private static final int HEADER_FONT_SIZE = UIManager.getInt("DropDownHeaderFontSize");

  private final JSeparator separator;
  private final PinRenderingStrategy pinRenderingStrategy;
  private final FeatureRenderingStrategy featureRenderingStrategy;
  private final VariableRenderingStrategy variableRenderingStrategy;
  private final boolean doubleWidth;

  /**
   * Uses normal width and a newly created FeatureRenderingStrategy.
   */
  public ComboBoxRenderingStrategy() {
    this(false);
  }

  /**
   * The feature strategy is supplied by the caller, while the pin and variable strategies are
   * always created here.
   */
  public ComboBoxRenderingStrategy(boolean doubleWidth, FeatureRenderingStrategy featureRenderingStrategy) {
    this.doubleWidth = doubleWidth;
    setOpaque(true);
    setBorder(new EmptyBorder(1, 1, 1, 1));
    this.separator = new JSeparator(SwingConstants.HORIZONTAL);
    this.pinRenderingStrategy = new PinRenderingStrategy();
    this.featureRenderingStrategy = featureRenderingStrategy;
    this.variableRenderingStrategy = new VariableRenderingStrategy();
  }

  public ComboBoxRenderingStrategy(boolean doubleWidth) {
    this(doubleWidth, new FeatureRenderingStrategy());
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
    boolean cellHasFocus) {

    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    // The same label is returned for every row, so the previous row's icon and text must be
    // cleared, or they would show on rows that set neither (for example a null value).
    setIcon(null);
    setText("");

    // Both Pin and PinReference values go to the pin strategy.
    if (value instanceof Pin || value instanceof PinReference) {
      setText(pinRenderingStrategy.getText(value));
      setIcon(pinRenderingStrategy.getIcon(value));
    } else if (value instanceof WaypointNode) {
      // Waypoints show only their toString text and no icon.
      setText(value.toString());
    } else if (value instanceof GeomFeature) {
      setText(featureRenderingStrategy.getText(value));
      setIcon(featureRenderingStrategy.getIcon(value));
    } else if (value instanceof Variable) {
      setText(variableRenderingStrategy.getText(value));
      setIcon(variableRenderingStrategy.getIcon(value));
    } else if (value instanceof ExpressionFunctionComboBoxContent.UrCapHeading) {
      ExpressionFunctionComboBoxContent.UrCapHeading urCapHeading = (ExpressionFunctionComboBoxContent.UrCapHeading) value;
      renderUrCapTitle(list, urCapHeading);
      // Headings return before the width, colour and font steps, so they keep the header colours
      // and bold font whether or not they are selected.
      return this;
    } else if (value instanceof ContributedHeading) {
      ContributedHeading heading = (ContributedHeading) value;
      renderHeadingTitle(list, heading);
      return this;
    } else {
      // The "--" sentinel returns the shared separator rather than this label; a null value falls
      // through and leaves the row blank.
      if (value instanceof String && "--".equals(value)) {
        return this.separator;
      } else if (value != null) {
        setText(value.toString());
      }
    }

    if (doubleWidth) {
      // Only the width is forced; the height stays the preferred height computed from the text and
      // icon just set.
      setPreferredSize(new Dimension(DOUBLE_WIDTH, getPreferredSize().height));
    }

    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    // Restoring the list font here undoes the bold header font left on the reused label by an
    // earlier heading row.
    setFont(list.getFont());

    return this;
  }

  private void renderUrCapTitle(JList list, ExpressionFunctionComboBoxContent.UrCapHeading urCapHeading) {
    setFont(new Font(list.getFont().getFontName(), Font.BOLD, HEADER_FONT_SIZE));
    // For example, title "Tools" and vendor "Acme" render as "Tools - Acme".
    setText(urCapHeading.getTitle() + " - " + urCapHeading.getVendor());
    setBackground(HEADER_BACKGROUND);
    setForeground(HEADER_FOREGROUND);
  }

  private void renderHeadingTitle(JList list, ContributedHeading contributedHeading) {
    setFont(new Font(list.getFont().getFontName(), Font.BOLD, HEADER_FONT_SIZE));
    setText(contributedHeading.getDisplayName());
    setBackground(HEADER_BACKGROUND);
    setForeground(HEADER_FOREGROUND);
  }

}
