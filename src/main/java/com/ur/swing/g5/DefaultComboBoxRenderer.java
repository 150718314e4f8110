package com.ur.swing.g5;

import javax.swing.DefaultListCellRenderer;

/**
 * The base renderer for list and combo box cells; subclasses set the text and icon per value.
 */
public class DefaultComboBoxRenderer extends DefaultListCellRenderer {
}
