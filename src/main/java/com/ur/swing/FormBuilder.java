package com.ur.swing;

import com.ur.util.swing.HTML;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Builds a form on a grid, row by row. Each item takes the next columns of the current row, one
 * unless a constraint spans more; end closes the row and moves down one row or the given number of
 * rows, and every row is at least ROW_HEIGHT high, so empty rows leave space. Extra width is shared
 * evenly by the columns.
 */
public class FormBuilder {

  private static final int ROW_HEIGHT = 28;
  private static final int INDENT_WIDTH = 20;

  /**
   * How an item is placed: the columns and rows it spans, its alignment and its indent.
   * SPAN_COLUMNS spans the rest of the row.
   */
  public enum PanelConstraints {
    SPAN_COLUMNS(GridBagConstraints.REMAINDER, 0),
    SPAN_2_COLUMNS(2, 0),
    SPAN_3_COLUMNS(3, 0),
    SPAN_4_COLUMNS(4, 0),
    SPAN_5_COLUMNS(5, 0),
    SPAN_6_COLUMNS(6, 0),
    SPAN_7_COLUMNS(7, 0),
    SPAN_8_COLUMNS(8, 0),
    SPAN_10_COLUMNS(10, 0),
    SPAN_1_ROW(0, 1),
    SPAN_2_ROWS(0, 2),
    SPAN_3_ROWS(0, 3),
    SPAN_8_ROWS(0, 8),
    SPAN_12_ROWS(0, 12),
    SPAN_14_ROWS(0, 14),
    LEFT_ALIGN(0, 0),
    CENTER(0, 0),
    INDENT(0, 0);

    private final int columns;
    private final int rows;

    PanelConstraints(int columns, int rows) {
      this.columns = columns;
      this.rows = rows;
    }

    private void applyTo(GridBagConstraints constraints) {
      if (columns != 0) {
        constraints.gridwidth = columns;
      }
      if (rows != 0) {
        constraints.gridheight = rows;
        constraints.fill = GridBagConstraints.BOTH;
      }
      if (this == LEFT_ALIGN) {
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
      } else if (this == CENTER) {
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
      } else if (this == INDENT) {
        constraints.insets.left += INDENT_WIDTH;
      }
    }
  }

  private final URFontFactory fontFactory;
  private final GridBagLayout layout = new GridBagLayout();
  private final JPanel panel = new JPanel(layout);
  private int row;
  private int column;
  private int columnCount;

  public FormBuilder(URFontFactory fontFactory) {
    this.fontFactory = fontFactory;
  }

  public FormBuilder label(String text, PanelConstraints... constraints) {
    return label(new JLabel(text), constraints);
  }

  public FormBuilder label(JLabel label, PanelConstraints... constraints) {
    return component(label, constraints);
  }

  public FormBuilder headerLabel(String text, PanelConstraints... constraints) {
    JLabel label = new JLabel(text);
    label.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.MAIN_HEADING_SIZE));
    return component(label, constraints);
  }

  public FormBuilder description(String text, PanelConstraints... constraints) {
    return description(null, text, constraints);
  }

  /**
   * A text that wraps within its cells, with the icon before it when one is given.
   */
  public FormBuilder description(Icon icon, String text, PanelConstraints... constraints) {
    JLabel label = new JLabel(text.startsWith("<html>") ? text : HTML.html(text), icon, SwingConstants.LEADING);
    label.setVerticalAlignment(SwingConstants.TOP);
    label.setVerticalTextPosition(SwingConstants.TOP);
    return component(label, constraints);
  }

  public FormBuilder component(Component component, PanelConstraints... constraints) {
    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.gridx = column;
    gridConstraints.gridy = row;
    gridConstraints.anchor = GridBagConstraints.LINE_START;
    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridConstraints.insets = new Insets(2, 4, 2, 4);
    for (PanelConstraints each : constraints) {
      each.applyTo(gridConstraints);
    }
    panel.add(component, gridConstraints);
    // An item spanning the rest of the row counts as one column here; the row takes no more items.
    column += gridConstraints.gridwidth == GridBagConstraints.REMAINDER ? 1 : gridConstraints.gridwidth;
    columnCount = Math.max(columnCount, column);
    return this;
  }

  /**
   * Buttons side by side, right-aligned unless LEFT_ALIGN is given, over the rest of the row.
   */
  public FormBuilder buttonRow(JComponent... buttons) {
    return addButtonRow(Arrays.asList(buttons), new PanelConstraints[0]);
  }

  public FormBuilder buttonRow(JComponent first, JComponent second, PanelConstraints... constraints) {
    return addButtonRow(Arrays.asList(first, second), constraints);
  }

  private FormBuilder addButtonRow(Iterable<JComponent> buttons, PanelConstraints[] constraints) {
    boolean leftAligned = Arrays.asList(constraints).contains(PanelConstraints.LEFT_ALIGN);
    JPanel buttonPanel = new JPanel(new FlowLayout(leftAligned ? FlowLayout.LEADING : FlowLayout.TRAILING, 4, 0));
    for (JComponent each : buttons) {
      buttonPanel.add(each);
    }
    PanelConstraints[] spanning = new PanelConstraints[constraints.length + 1];
    spanning[0] = PanelConstraints.SPAN_COLUMNS;
    System.arraycopy(constraints, 0, spanning, 1, constraints.length);
    return component(buttonPanel, spanning);
  }

  public FormBuilder spacer() {
    return spacer(1);
  }

  /**
   * Leaves the given number of columns of the current row empty.
   */
  public FormBuilder spacer(int columns) {
    GridBagConstraints gridConstraints = new GridBagConstraints();
    gridConstraints.gridx = column;
    gridConstraints.gridy = row;
    gridConstraints.gridwidth = columns;
    panel.add(Box.createGlue(), gridConstraints);
    column += columns;
    columnCount = Math.max(columnCount, column);
    return this;
  }

  public FormBuilder end() {
    return end(1);
  }

  /**
   * Closes the row and moves down the given number of rows, e.g. past an item spanning them.
   */
  public FormBuilder end(int rows) {
    row += rows;
    column = 0;
    return this;
  }

  /**
   * The form, kept at the top of the panel.
   */
  public JPanel getPanel() {
    double[] columnWeights = new double[columnCount];
    Arrays.fill(columnWeights, 1.0);
    layout.columnWeights = columnWeights;
    int[] rowHeights = new int[row + 1];
    Arrays.fill(rowHeights, ROW_HEIGHT);
    rowHeights[row] = 0;
    layout.rowHeights = rowHeights;
    double[] rowWeights = new double[row + 1];
    rowWeights[row] = 1.0;
    layout.rowWeights = rowWeights;
    return panel;
  }

  /**
   * The form under the title in heading font.
   */
  public JPanel getCardPanel(String title) {
    JPanel cardPanel = new JPanel(new BorderLayout());
    JLabel titleLabel = new JLabel(title);
    titleLabel.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.MAIN_HEADING_SIZE));
    cardPanel.add(titleLabel, BorderLayout.NORTH);
    cardPanel.add(getPanel(), BorderLayout.CENTER);
    return cardPanel;
  }

  /**
   * Puts the form onto the panel, which gets a BorderLayout for it.
   */
  public void setOnPanel(JPanel target) {
    target.setLayout(new BorderLayout());
    target.add(getPanel(), BorderLayout.CENTER);
  }
}
