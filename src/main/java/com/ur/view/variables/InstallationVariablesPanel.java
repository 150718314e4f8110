/*
 * Card that shows the installation's InstallationVariables component as a read-only table and
 * edits it through two fields and two buttons. Each visit and each successful add or remove
 * rebuild the table from the component, so the table only mirrors it. Add checks the name with the
 * naming strategy, then the value with the expression validator, and shows the first failure in
 * the label under the fields; Remove deletes by the name in the selected row.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.naming.NamingStrategyProvider;
import com.ur.swing.CardPanel;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;
import com.ur.view.variables.validation.ExpressionValueValidator;

import gui.installation.RobotInstallationLookupService;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The installation's variables: a table of names and initial values, with Add and Remove. A name
 * must be free and legal, and a value a valid expression.
 */
public class InstallationVariablesPanel extends CardPanel {
  /**
   * Names given to the widgets with setName, so they can be found by name.
   */
  public static final String NAME_FIELD = "name.InstallationVariablesPanel";
  public static final String VALUE_FIELD = "value.InstallationVariablesPanel";
  public static final String ADD_BUTTON = "add.InstallationVariablesPanel";
  public static final String REMOVE_BUTTON = "remove.InstallationVariablesPanel";
  public static final String TABLE = "table.InstallationVariablesPanel";

  private final RobotInstallationLookupService lookupService;
  private final NamingService namingService;
  private final NamingStrategyProvider namingStrategies;
  private final ValidationStrategy valueValidator;
  private final TextResource textResource = LanguagePack.getTextResource();
  /**
   * No cell can be edited, so every change goes through Add or Remove and the component.
   */
  private final DefaultTableModel rows = new DefaultTableModel(
      new Object[] {textResource.Variables(), textResource.Value()}, 0) {
    @Override
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };
  private final JTable table = new JTable(rows);
  private final JTextField nameField = new JTextField(12);
  private final JTextField valueField = new JTextField(12);
  /**
   * A single space rather than empty text keeps the label one line high, so the layout does not
   * shift when an error appears.
   */
  private final JLabel error = new JLabel(" ");

  @Inject
  InstallationVariablesPanel(RobotInstallationLookupService lookupService, NamingService namingService,
                             NamingStrategyProvider namingStrategies, @ExpressionValueValidator ValidationStrategy valueValidator) {
    this.lookupService = lookupService;
    this.namingService = namingService;
    this.namingStrategies = namingStrategies;
    this.valueValidator = valueValidator;
    setLayout(new BorderLayout());
    table.setName(TABLE);
    add(new JLabel(textResource.installationTabInstallationVariables()), BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);

    nameField.setName(NAME_FIELD);
    valueField.setName(VALUE_FIELD);
    JButton addButton = new JButton(LanguagePack.getText("Add_variable"));
    addButton.setName(ADD_BUTTON);
    addButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        addVariable();
      }
    });
    JButton removeButton = new JButton(LanguagePack.getText("Remove_variable"));
    removeButton.setName(REMOVE_BUTTON);
    removeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        removeVariable();
      }
    });
    JPanel edit = new JPanel(new FlowLayout(FlowLayout.LEFT));
    edit.add(nameField);
    edit.add(valueField);
    edit.add(addButton);
    edit.add(removeButton);
    JPanel south = new JPanel(new BorderLayout());
    south.add(edit, BorderLayout.CENTER);
    south.add(error, BorderLayout.SOUTH);
    add(south, BorderLayout.SOUTH);
  }

  @Override
  public void enter(Object entryObject) {
    super.enter(entryObject);
    // Rebuilt on every entry from the current installation, so rows from an earlier visit are
    // never shown.
    refresh();
  }

  /**
   * Looked up on each use rather than kept, so it follows whichever installation the lookup
   * service returns at that moment.
   */
  private InstallationVariables variables() {
    return lookupService.getComponent(InstallationVariables.class);
  }

  /**
   * Shows the variables and suggests a free name for the next one.
   */
  private void refresh() {
    // All rows are dropped and re-added in the component's order.
    rows.setRowCount(0);
    for (InstallationVariable each : variables().getInstallationVariables()) {
      rows.addRow(new Object[] {each.getName(), each.getValue()});
    }
    // The naming service proposes a name based on i_var that it considers unused; the value field
    // is emptied for the next entry.
    nameField.setText(namingService.makeUniqueName(InstallationVariable.class, "i_var"));
    valueField.setText("");
  }

  private void addVariable() {
    // Both inputs are trimmed, so surrounding spaces neither fail the checks nor get stored.
    String name = nameField.getText().trim();
    String value = valueField.getText().trim();
    // The name is checked first; with both inputs bad, only the illegal-name message shows.
    if (!namingStrategies.getStrategy(InstallationVariable.class).isNameValid(name)) {
      error.setText(textResource.illegalName());
    } else if (!valueValidator.isValid(value)) {
      error.setText(textResource.undefinedexpressionTitle());
    } else {
      // The error is cleared only on success; refresh then replaces the fields with a new
      // suggested name.
      error.setText(" ");
      variables().addInstallationVariable(name, value);
      refresh();
    }
  }

  private void removeVariable() {
    int row = table.getSelectedRow();
    // With no selection the row is -1 and nothing happens; otherwise the variable is identified by
    // the name in column 0.
    if (row >= 0) {
      variables().removeInstallationVariable((String) rows.getValueAt(row, 0));
      refresh();
    }
  }
}
