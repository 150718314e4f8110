/*
 * Supplies an ExpressionContentProvider with no content: short IO names and nothing in any list.
 */
package gui.tools.dialogs;

import javax.swing.DefaultComboBoxModel;

public class EmptyExpressionContentProvider implements ExpressionContentProvider {

  @Override
  public boolean longIONames() {
    return false;
  }

  @Override
  public DefaultComboBoxModel getInputs() {
    // Each getter returns a new empty model per call, so nothing added by one caller appears in
    // another's model.
    return new DefaultComboBoxModel();
  }

  @Override
  public DefaultComboBoxModel getOutputs() {
    return new DefaultComboBoxModel();
  }

  @Override
  public DefaultComboBoxModel getVariables() {
    return new DefaultComboBoxModel();
  }

  @Override
  public DefaultComboBoxModel getPoses() {
    return new DefaultComboBoxModel();
  }

  @Override
  public DefaultComboBoxModel getFunctions() {
    return new DefaultComboBoxModel();
  }
}
