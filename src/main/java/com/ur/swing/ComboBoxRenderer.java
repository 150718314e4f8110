package com.ur.swing;

import com.ur.swing.g5.DefaultComboBoxRenderer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box cell renderer that takes each cell's text and icon from a provider.
 */
public class ComboBoxRenderer extends DefaultComboBoxRenderer {

    private final IconAndLabelProvider<Object> provider;

    public ComboBoxRenderer(IconAndLabelProvider<Object> provider) {
        this.provider = provider;
    }

    /**
     * Makes the combo box show its items through the provider.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void bindRenderer(JComboBox comboBox, IconAndLabelProvider<Object> provider) {
        comboBox.setRenderer(new ComboBoxRenderer(provider));
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(provider.getText(value));
        setIcon(provider.getIcon(value));
        return this;
    }
}
