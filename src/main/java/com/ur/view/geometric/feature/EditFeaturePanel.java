/*
 * Builds a fixed-layout edit form for a feature pose. The form has a title row, a position column
 * with X, Y and Z fields in millimetres beside a rotation column with RX, RY and RZ fields, and a
 * row with Cancel and OK buttons. The constructor stacks the three rows top to bottom.
 * createPositionPanel and createRotationPanel each build their column from three rows made by
 * createAxisPanel.
 */
package com.ur.view.geometric.feature;

import com.ur.resources.ImageResource;
import com.ur.swing.g5.G5LookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class EditFeaturePanel extends JPanel {

  /**
   * Preferred size of every coordinate text field, 100 by 37 pixels, shared by both columns.
   */
  private static final int TEXT_FIELD_WIDTH = 100;
  private static final int TEXT_FIELD_HEIGHT = 37;
  private static final String MM = "mm";
  /**
   * Shared by the two columns, their heading panels and each axis row, so the column background
   * appears unbroken.
   */
  private static final Color GRAY_BACKGROUND = G5LookAndFeel.BETWEEN_CARD_COLOR;
  /**
   * Red, green and blue mark the first, second and third axis in both columns: X and RX, Y and RY,
   * Z and RZ.
   */
  private static final Color COLOR_CUSTOM_RED = new Color(250, 109, 109);
  private static final Color COLOR_CUSTOM_GREEN = new Color(100, 208, 102);
  private static final Color COLOR_CUSTOM_BLUE = new Color(82, 160, 211);

  EditFeaturePanel() {
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    JPanel topPanel = new JPanel(new BorderLayout());
    // EAST puts the title against the right edge of the top row.
    topPanel.add(new JLabel("Edit Feature"), BorderLayout.EAST);
    topPanel.setBorder(new EmptyBorder(10,  10,  0, 10));

    JPanel middlePanel = new JPanel();
    middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.X_AXIS));
    middlePanel.setBorder(new EmptyBorder(10,  10,  0, 10));
    middlePanel.add(createPositionPanel());
    // A 10-pixel-wide rigid gap separates the position and rotation columns.
    middlePanel.add(Box.createRigidArea(new Dimension(10, 1)));
    middlePanel.add(createRotationPanel());

    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
    bottomPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    // The 200-pixel leading spacer pushes Cancel and OK toward the right of the bottom row, with
    // 15 pixels between them.
    bottomPanel.add(Box.createRigidArea(new Dimension(200, 1)));
    JButton cancelButton = new JButton("Cancel", ImageResource.gtkCancel());
    cancelButton.setFocusPainted(false);
    bottomPanel.add(cancelButton);
    bottomPanel.add(Box.createRigidArea(new Dimension(15, 1)));
    JButton okButton = new JButton("OK", ImageResource.gtkOk());
    okButton.setFocusPainted(false);
    bottomPanel.add(okButton);

    this.add(topPanel);
    this.add(middlePanel);
    this.add(bottomPanel);
  }

  private JPanel createPositionPanel() {
    JPanel positionPanel = new JPanel();
    positionPanel.setLayout(new BoxLayout(positionPanel, BoxLayout.Y_AXIS));
    positionPanel.setBackground(GRAY_BACKGROUND);
    positionPanel.setBorder(new EmptyBorder(10, 5, 5, 5));

    JPanel xPanel = createAxisPanel();
    JPanel yPanel = createAxisPanel();
    JPanel zPanel = createAxisPanel();

    JLabel xLabel = new JLabel("X");
    JLabel yLabel = new JLabel("Y");
    JLabel zLabel = new JLabel("Z");
    xPanel.add(xLabel);
    yPanel.add(yLabel);
    zPanel.add(zLabel);
    // OR-ing BOLD into the existing style keeps any italic flag the default label font already
    // has. The one derived font is shared by the axis labels and the Position heading.
    Font boldFont = xLabel.getFont().deriveFont(xLabel.getFont().getStyle() | Font.BOLD);
    xLabel.setFont(boldFont);
    yLabel.setFont(boldFont);
    zLabel.setFont(boldFont);

    xLabel.setForeground(COLOR_CUSTOM_RED);
    yLabel.setForeground(COLOR_CUSTOM_GREEN);
    zLabel.setForeground(COLOR_CUSTOM_BLUE);

    // Fixed 40-pixel horizontal space between each axis letter and its text field.
    xPanel.add(Box.createRigidArea(new Dimension(40, 1)));
    yPanel.add(Box.createRigidArea(new Dimension(40, 1)));
    zPanel.add(Box.createRigidArea(new Dimension(40, 1)));

    // Each field starts with the text 0.0.
    JTextField xTextField = new JTextField("0.0");
    xTextField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    JTextField yTextField = new JTextField("0.0");
    yTextField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    JTextField zTextField = new JTextField("0.0");
    zTextField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));

    xPanel.add(xTextField);
    // Each position row ends with an mm unit label; the rotation rows get none.
    xPanel.add(new JLabel(MM));
    yPanel.add(yTextField);
    yPanel.add(new JLabel(MM));
    zPanel.add(zTextField);
    zPanel.add(new JLabel(MM));

    JLabel positionLabel = new JLabel("Position");
    positionLabel.setFont(boldFont);
    // The label sits in a BorderLayout WEST slot, which keeps it at the left of its row.
    positionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    JPanel positionLabelPanel = new JPanel(new BorderLayout());
    positionLabelPanel.setBackground(GRAY_BACKGROUND);
    positionLabelPanel.add(positionLabel, BorderLayout.WEST);
    positionPanel.add(positionLabelPanel);
    positionPanel.add(xPanel);
    positionPanel.add(yPanel);
    positionPanel.add(zPanel);

    return positionPanel;
  }

  private JPanel createRotationPanel() {
    JPanel rotationPanel = new JPanel();
    rotationPanel.setLayout(new BoxLayout(rotationPanel, BoxLayout.Y_AXIS));
    rotationPanel.setBackground(GRAY_BACKGROUND);
    rotationPanel.setBorder(new EmptyBorder(10, 5, 5, 5));

    JPanel rxPanel = createAxisPanel();
    JPanel ryPanel = createAxisPanel();
    JPanel rzPanel = createAxisPanel();

    JLabel rxLabel = new JLabel("RX");
    rxPanel.add(rxLabel);
    JLabel ryLabel = new JLabel("RY");
    ryPanel.add(ryLabel);
    JLabel rzLabel = new JLabel("RZ");
    rzPanel.add(rzLabel);
    // Derived the same way as in createPositionPanel, here from the RX label's default font.
    Font boldFont = rxLabel.getFont().deriveFont(rxLabel.getFont().getStyle() | Font.BOLD);
    rxLabel.setFont(boldFont);
    ryLabel.setFont(boldFont);
    rzLabel.setFont(boldFont);

    rxLabel.setForeground(COLOR_CUSTOM_RED);
    ryLabel.setForeground(COLOR_CUSTOM_GREEN);
    rzLabel.setForeground(COLOR_CUSTOM_BLUE);

    rxPanel.add(Box.createRigidArea(new Dimension(40, 1)));
    ryPanel.add(Box.createRigidArea(new Dimension(40, 1)));
    rzPanel.add(Box.createRigidArea(new Dimension(40, 1)));

    JTextField rxTextField = new JTextField("0.0");
    rxTextField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    JTextField ryTextField = new JTextField("0.0");
    ryTextField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    JTextField rzTextField = new JTextField("0.0");
    rzTextField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));

    rxPanel.add(rxTextField);
    ryPanel.add(ryTextField);
    rzPanel.add(rzTextField);

    JLabel rotationLabel = new JLabel("Rotation");
    rotationLabel.setFont(boldFont);
    // The heading is wrapped in its own BorderLayout panel with the gray background, so it stays
    // at the left edge.
    JPanel rotationLabelPanel = new JPanel(new BorderLayout());
    rotationLabelPanel.setBackground(GRAY_BACKGROUND);
    rotationLabelPanel.add(rotationLabel, BorderLayout.WEST);
    rotationPanel.add(rotationLabelPanel);
    rotationPanel.add(rxPanel);
    rotationPanel.add(ryPanel);
    rotationPanel.add(rzPanel);

    return rotationPanel;
  }

  /**
   * Each call returns a new horizontal row with a 5-pixel empty border and the gray background.
   * The callers add the label, spacer, field and, for position rows, the unit label in that order.
   */
  private JPanel createAxisPanel() {
    JPanel axisPanel = new JPanel();
    axisPanel.setLayout(new BoxLayout(axisPanel, BoxLayout.X_AXIS));
    axisPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    axisPanel.setBackground(GRAY_BACKGROUND);
    return axisPanel;
  }
}
