package com.ur.swing;

import com.ur.swing.number.NumberField;
import com.ur.swing.units.ValueConverter;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdesktop.swingx.VerticalLayout;

/**
 * Creates the program's widgets. Buttons made from an action take its "InternalName" value as
 * their component name, and a PRIMARY action's button has a bold font.
 */
public class WidgetFactory {

  private final URFontFactory fontFactory;

  @Inject
  public WidgetFactory(URFontFactory fontFactory) {
    this.fontFactory = fontFactory;
  }

  public JButton createButton(Action action) {
    JButton button = new JButton(action);
    nameAfter(action, button);
    if (action.getValue("Function") == ActionDefinition.Function.PRIMARY) {
      button.setFont(button.getFont().deriveFont(Font.BOLD));
    }
    return button;
  }

  public JRadioButton createRadioButton(Action action) {
    JRadioButton radioButton = new JRadioButton(action);
    nameAfter(action, radioButton);
    return radioButton;
  }

  public JCheckBox createCheckBox(String text) {
    return new JCheckBox(text);
  }

  public <E> JComboBox<E> createComboBox() {
    return new JComboBox<E>();
  }

  /**
   * A number field holding a Double, telling the listener when a number is entered.
   */
  public NumberField createNumberField(ActionListener listener) {
    NumberField field = new NumberField();
    field.addActionListener(listener);
    return field;
  }

  /**
   * A number field whose value the converter makes, telling the listener when a number is entered.
   */
  public NumberField createNumberField(ActionListener listener, ValueConverter<String, ?> converter) {
    NumberField field = new NumberField(converter);
    field.addActionListener(listener);
    return field;
  }

  public JLabel createLabel(String text) {
    return new JLabel(text);
  }

  public JLabel createLabel(Icon icon) {
    return new JLabel(icon);
  }

  public JLabel createPageTitle(String title) {
    JLabel label = new JLabel(title);
    label.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.MAIN_HEADING_SIZE));
    return label;
  }

  /**
   * A text area that wraps its lines at word boundaries.
   */
  public JTextArea createTextArea(String text) {
    JTextArea textArea = new JTextArea(text);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    return textArea;
  }

  /**
   * A tree with an empty root, to be given its model by the caller.
   */
  public JTree createTree() {
    return new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
  }

  /**
   * The company logo, taken from the look and feel's "Logo.icon"; without it the label is empty.
   */
  public JLabel createURLogo() {
    return new JLabel(UIManager.getIcon("Logo.icon"));
  }

  /**
   * The web address shown as an underlined link.
   */
  public JLabel createURL(String url) {
    return new JLabel("<html><u><font color=\"#0000ee\">" + url + "</font></u></html>");
  }

  /**
   * A panel that stacks its components top to bottom, the given number of pixels apart.
   */
  public JPanel verticalPanel(int gap) {
    return new JPanel(new VerticalLayout(gap));
  }

  private static void nameAfter(Action action, JComponent component) {
    Object internalName = action.getValue("InternalName");
    if (internalName != null) {
      component.setName(internalName.toString());
    }
  }
}
