/*
 * Each call of pickInto builds a new application-modal dialog. It fills one combo box per list
 * from the content provider and puts a Close button below them. Picking any entry but the first
 * puts that entry's script text into the field in place of its selection. Close disposes the
 * dialog, then posts an action event on the field. For an ExpressionField, that event validates
 * the text and parses it into the node's expression.
 */
package com.ur.view.gui.textfield;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.view.variables.core.Variable;

import gui.tools.LanguagePack;
import gui.tools.dialogs.ComboBoxRenderingStrategy;
import gui.tools.dialogs.ExpressionContentProvider;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The expression editor's pickers: the inputs, outputs, variables, poses and functions an expression
 * may use. A picked entry goes into the field at its caret; closing confirms the field.
 */
public class ExpressionPicker {
    public static final String PICKER = "picker." + ExpressionPicker.class.getSimpleName();
    /**
     * Entries equal to this string are separators and insert nothing.
     */
    private static final String SEPARATOR = "--";

    /**
     * Asked for content once per pickInto, so the lists are read when the dialog opens.
     */
    private final Provider<ExpressionContentProvider> content;

    @Inject
    ExpressionPicker(Provider<ExpressionContentProvider> content) {
        this.content = content;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void pickInto(final JTextField field) {
        ExpressionContentProvider provider = content.get();
        // Application modal, so setVisible at the end blocks until Close disposes the dialog.
        final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(field), Dialog.ModalityType.APPLICATION_MODAL);
        // Zero rows means a single column that grows by one row per picker.
        JPanel pickers = new JPanel(new GridLayout(0, 1, 4, 4));
        DefaultComboBoxModel[] models = {provider.getInputs(), provider.getOutputs(), provider.getVariables(),
                provider.getPoses(), provider.getFunctions()};
        for (DefaultComboBoxModel model : models) {
            final JComboBox picker = new JComboBox(model);
            picker.setName(PICKER);
            picker.setRenderer(new ComboBoxRenderingStrategy(true));
            picker.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Index 0 never inserts anything, and neither does an entry that scriptText
                    // maps to null.
                    String text = picker.getSelectedIndex() > 0 ? scriptText(picker.getSelectedItem()) : null;
                    if (text != null) {
                        // With no selection this inserts at the caret, so picking several entries
                        // in turn puts them one after another.
                        field.replaceSelection(text);
                    }
                }
            });
            pickers.add(picker);
        }
        JButton close = new JButton(LanguagePack.getTextResource().Close());
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
                // Acts like pressing Enter in the field, running its action listeners on the
                // edited text.
                field.postActionEvent();
            }
        });
        dialog.getContentPane().add(pickers, BorderLayout.CENTER);
        dialog.getContentPane().add(close, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(field);
        dialog.setVisible(true);
    }

    /**
     * What an entry stands for in script; a feature goes in by its name, as typed, so the field
     * links it. Null for headings and separators.
     */
    private static String scriptText(Object entry) {
        // Checked in this order and the first match wins. A String entry goes in as it is, unless
        // it equals the separator.
        if (entry instanceof Pin) {
            return ((Pin<?>) entry).getShortName();
        } else if (entry instanceof Variable) {
            return ((Variable) entry).getScriptName();
        } else if (entry instanceof GeomFeature) {
            return ((GeomFeature) entry).getName();
        } else if (entry instanceof AbstractProgramNode) {
            // Program nodes go in by their name.
            return ((AbstractProgramNode) entry).getName();
        } else if (entry instanceof String && !SEPARATOR.equals(entry)) {
            return (String) entry;
        }
        return null;
    }
}
