/*
 * Edits the initial values of the node's variables through a list and a combo box that show the
 * same variables in the same order, an expression field, a rename button, a clear button and a
 * keep-previous-value checkbox. The shared selectedVariable field is the single selection:
 * selectVariable sets it, pushes it to the node as the current variable and to every view. Each
 * edit writes through the node and then calls updateCard. updateCard rebuilds both models from the
 * node, drops a selection that is no longer present, then reapplies it. exit clears the node's
 * current variable.
 */
package gui.commandpanels;

import com.jgoodies.common.collect.ArrayListModel;
import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.resources.ImageResource;
import com.ur.swing.TextProvider;
import com.ur.swing.URFingerDragScrollMouseListener;
import com.ur.swing.g5.DefaultComboBoxRenderer;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionField;
import com.ur.view.help.HelpLoader;
import com.ur.view.program.CommandPanel;
import com.ur.view.variables.core.Variable;

import gui.program.InitVariablesNode;
import gui.program.ProgramRootNode;
import gui.program.services.GeomFeatureVariable;
import gui.tools.LanguagePack;
import gui.tools.dialogs.input.NameValidationFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.inject.Inject;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InitVariablesCard extends CommandPanel<InitVariablesNode> {

	private final TextResource 			textResource = LanguagePack.getTextResource();
	private final CommandNamesResource	commandNamesResource = LanguagePack.getCommandNamesResource();

	private final NamingService nameServer;
	private final ExpressionField expEdit;

	/**
	 * The one selection shared by the views, the rename holder and the actions; null means nothing
	 * is selected. makeModels resets it to null when the node no longer holds this exact object.
	 */
	private Variable selectedVariable = null;
	/**
	 * Set in initComponents to the injected expEdit, so it is the same object seen as a plain text
	 * field.
	 */
	private JTextField expressionTextField;
	private JCheckBox prefersToKeepValueCheckBox;
	private JButton renameVariableButton;
	private JComboBox variableSelectorComboBox;
	private JList variablesList;
	
	@Inject
	InitVariablesCard(NamingService nameServer, ExpressionField expEditor) {
		// expEdit must be assigned before initComponents, which aliases it, and initComponents
		// must run before the renderer is set, because it creates variablesList.
		super(InitVariablesNode.class);
		this.nameServer = nameServer;
		this.expEdit = expEditor;
		initComponents();
		variablesList.setCellRenderer(new InitVariableCellRenderer());
		new URFingerDragScrollMouseListener(variablesList);
		assignHelpIds();
	}

	private void assignHelpIds() {
		HelpLoader.assignHelpId(this, "gui:commandpanel_varinit");
	}

	@Override
	protected void updateCard() {
		// makeModels runs first so a removed variable is already null before selectVariable
		// reapplies the selection and updateCheckBoxes reads it.
		makeModels();
		updateCheckBoxes();
		selectVariable(selectedVariable);
		getNode().setCurrentVariable(selectedVariable);
		expEdit.setNodeWithExpression(getNode());
	}

	@Override
	public Object exit() {
		//Clean up
		getNode().setCurrentVariable(null);
		return super.exit();
	}

	/**
	 * Check if the specified Variable is editable by the user.
	 * @param v Variable to check.
	 * @return true if the variable can be edited, false otherwise.
	 */
	private boolean isEditable(final Variable v) {
		// Only a missing variable and a GeomFeatureVariable are read-only; every other Variable
		// may be edited.
		if(v==null) {
			return false;
		} else if (v instanceof GeomFeatureVariable) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Both views get new models built from the same collection, so index i in the list and index i
	 * in the combo box name the same variable, which variablesListValueChanged relies on.
	 */
	private void makeModels() {
		final Collection<Variable> variables = getNode().getVariables();
		variablesList.setModel(new ArrayListModel(variables));
		variableSelectorComboBox.setModel(new DefaultComboBoxModel(variables.toArray()));
		for (final Variable v : variables) {
			// Matched by identity, not equals. An empty collection or a variable that is now
			// absent leaves the loop and clears the selection.
			if (v == selectedVariable) {
				return;
			}
		}
		selectedVariable = null;
	}

	private void updateCheckBoxes() {
		// A read-only or missing variable shows the box unchecked and disabled, so no stale value
		// from an earlier selection stays visible.
		if (isEditable(selectedVariable)) {
			prefersToKeepValueCheckBox.setSelected(selectedVariable.prefersPersistentValue());
			prefersToKeepValueCheckBox.setEnabled(true);
		} else {
			prefersToKeepValueCheckBox.setEnabled(false);
			prefersToKeepValueCheckBox.setSelected(false);
		}
	}

	private void variableSelectorAction() {
		// The selected item is null after setSelectedIndex(-1), which leads to
		// selectVariable(null).
		final Object o = variableSelectorComboBox.getSelectedItem();
		selectVariable((Variable) o);
	}

	/**
	 * Swing notifies the combo box's action listener when its selection is set, and the list's
	 * listener then sets the combo box again. Both paths call back into this method with the same
	 * variable, so repeating the field and node updates is harmless.
	 */
	private void selectVariable(final Variable v) {
		this.selectedVariable = v;
		getNode().setCurrentVariable(selectedVariable);
		if (this.selectedVariable == null) {
			variablesList.clearSelection();
			variableSelectorComboBox.setSelectedIndex(-1);
			// With nothing selected the editor gets an empty expression tree, and the field is
			// disabled so it cannot be typed into.
			expEdit.setExpression(new ExpressionBranchNode());
			renameVariableButton.setEnabled(false);
			expressionTextField.setEnabled(false);
		} else {
			variablesList.setSelectedValue(v, true);
			variableSelectorComboBox.setSelectedItem(v);
			expEdit.setExpression(v.getExpression().getExpression());
			// Renaming stays open for a GeomFeatureVariable, but its expression field is disabled
			// by isEditable.
			renameVariableButton.setEnabled(true);
			expressionTextField.setEnabled(isEditable(selectedVariable));
		}
		// Runs after the field is set so the checkbox reflects the new selection.
		updateCheckBoxes();
	}

	/**
	 * Gives the name validator the selected name at the time it asks, or "" when nothing is
	 * selected.
	 */
	private TextProvider createSelectedVariableNameProvider() {
		return new TextProvider() {
			@Override
			public String getText() {
				if (selectedVariable == null) {
					return "";
				} else {
					return selectedVariable.getName();
				}
			}
		};
	}

	private void initComponents() {
		final JPanel topPanel = new JPanel();
		final JLabel jLabel1 = new JLabel();
		final JPanel centerPanel = new JPanel();
		final JScrollPane jScrollPane1 = new JScrollPane();
		variablesList = new JList();
		variableSelectorComboBox = new JComboBox();
		final JLabel jLabel3 = new JLabel();
		final JLabel jLabel2 = new JLabel();
		expressionTextField = expEdit;
		renameVariableButton = new JButton();
		prefersToKeepValueCheckBox = new JCheckBox();
		// One bold font shared by the "=", variable and expression labels.
		final Font largeBoldFont = new Font("Dialog", Font.BOLD, 18);

		setLayout(new BorderLayout());

		topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		jLabel1.setText(textResource.commandInitialVariableValues());
		topPanel.add(jLabel1);

		add(topPanel, BorderLayout.NORTH);

		variablesList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent evt) {
				variablesListValueChanged();
			}
		});

		jScrollPane1.setViewportView(variablesList);

		final GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
		centerPanel.setLayout(centerPanelLayout);
		// The scroll pane holding the list fills the centre and grows without limit in both
		// directions.
		centerPanelLayout.setHorizontalGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(
				0, 454, Short.MAX_VALUE).addGroup(
				centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						centerPanelLayout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1,
								GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE).addContainerGap())));
		centerPanelLayout.setVerticalGroup(centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
				209, Short.MAX_VALUE).addGroup(
				centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						centerPanelLayout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1,
								GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE))));

		add(centerPanel, BorderLayout.CENTER);

		// Stays empty until makeModels fills it on the first updateCard.
		variableSelectorComboBox.setModel(new DefaultComboBoxModel());
		variableSelectorComboBox.setMinimumSize(new Dimension(60, 28));
		variableSelectorComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				variableSelectorComboBoxActionPerformed();
			}
		});

		jLabel3.setFont(largeBoldFont);
		jLabel3.setText("=");

		jLabel2.setFont(largeBoldFont);
		jLabel2.setText(textResource.Variable());

		expressionTextField.setPreferredSize(new Dimension(60, 28));
		// When the field fires its action, the node is told its text changed and the card is
		// rebuilt, so the list row shows the new expression.
		expressionTextField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				getNode().textHasChanged();
				updateCard();
			}
		});

		renameVariableButton.setIcon(ImageResource.keyboardIcon());
		renameVariableButton.setText(textResource.Rename());
		renameVariableButton.setHorizontalTextPosition(SwingConstants.LEADING);
		renameVariableButton.setEnabled(false);
		// getText reads the selected variable's name; the button bound to this holder is enabled
		// only while a variable is selected.
		final TextHolder provider = new TextHolder() {
			@Override
			public String getText() {
				return selectedVariable.getName();
			}
			@Override
			public void setText(final String text) {
				// Renames the variable through the node, as one undo step, then rebuilds the card
				// so the list shows the new name.
				getNode().setVariableName(selectedVariable, text);
				// Every node that names the variable shows its new name.
				ProgramRootNode.get(getNode()).textHasChangedEverywhere();
				updateCard();
			}
		};
		final TextProvider selectedVariableNameProvider = createSelectedVariableNameProvider();
		// Variable names are checked against the naming service, with the selected variable's
		// current name supplied by the provider.
		final ValidationStrategy variableNameValidator = NameValidationFactory.getVariableNameValidator(selectedVariableNameProvider, nameServer, Variable.class);
		TextFieldUtils.bindTextPicker(renameVariableButton, provider, variableNameValidator);

		final JLabel jLabel4 = new JLabel();
		jLabel4.setFont(largeBoldFont);
		jLabel4.setText(commandNamesResource.Expression());

		// Clears the selected variable's expression through the node.
		final JButton editExpressionButton2 = new JButton();
		editExpressionButton2.setText(textResource.clearExpression());
		editExpressionButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				editExpressionButton2ActionPerformed();
			}
		});

		prefersToKeepValueCheckBox.setText(textResource.setToValueFromPreviousRun());
		prefersToKeepValueCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				prefersToKeepValueCheckBoxActionPerformed();
			}
		});

		// The variable label sits above the combo box, then an "=" sign, then the expression label
		// above the field with the checkbox below it. The rename and clear buttons sit at the two
		// ends of a stretchable gap.
		final JPanel bottomPanel = new JPanel();

		final GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
		bottomPanel.setLayout(bottomPanelLayout);
		bottomPanelLayout.setHorizontalGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				bottomPanelLayout.createSequentialGroup().addContainerGap().addGroup(
						bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
								bottomPanelLayout.createSequentialGroup().addComponent(renameVariableButton).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
										addComponent(editExpressionButton2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)).addGroup(
								GroupLayout.Alignment.TRAILING,
								bottomPanelLayout.createSequentialGroup().addGroup(
										bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel2).addComponent(
												variableSelectorComboBox, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel3).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED).addGroup(
										bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel4).addComponent(
												expressionTextField, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE).addComponent(
												prefersToKeepValueCheckBox)))).addContainerGap()));
		// A fixed 19-pixel gap separates the checkbox from the button row.
		bottomPanelLayout.setVerticalGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				bottomPanelLayout.createSequentialGroup().addContainerGap().addGroup(
						bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(jLabel4)).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addGroup(
						bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(variableSelectorComboBox,
								GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
								bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(
										expressionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
						prefersToKeepValueCheckBox).addGap(19, 19, 19).addGroup(
						bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(renameVariableButton,
								GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE).addComponent(editExpressionButton2,
								GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

		add(bottomPanel, BorderLayout.SOUTH);
	}

	private void variableSelectorComboBoxActionPerformed() {
		variableSelectorAction();
	}

	private void variablesListValueChanged() {
		// A null value, as from clearSelection, is ignored, so clearing the list leaves the combo
		// box alone. Otherwise the list index is reused as the combo index, which is valid only
		// because both models hold the same order.
		if (variablesList.getSelectedValue() != null) {
			variableSelectorComboBox.setSelectedIndex(variablesList.getSelectedIndex());
		}
	}

	private void editExpressionButton2ActionPerformed() {
		// Does nothing when no variable is selected. Otherwise the card is rebuilt so the list and
		// editor drop the cleared expression.
		if (selectedVariable != null) {
			getNode().clearExpression(selectedVariable);
			updateCard();
		}
	}

	private void prefersToKeepValueCheckBoxActionPerformed() {
		if (selectedVariable != null) {
			// The checkbox state goes to the node. updateCard then reads prefersPersistentValue
			// back into the box and the list row.
			getNode().setPrefersPersistentValue(selectedVariable,prefersToKeepValueCheckBox.isSelected());
			updateCard();
		}
	}

	/**
	 * Renderer for the list.
	 */
	private  final class InitVariableCellRenderer extends DefaultComboBoxRenderer {

		/**
		 * The superclass call sets colours and selection state, and the text is then replaced. A
		 * variable that prefers its previous value shows that message even if it also has an
		 * expression. Otherwise a variable x with expression text 5 shows "x = 5", and one with no
		 * expression shows the no-initial-value message. The cast holds because the list model
		 * holds only the node's variables.
		 */
		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			final Variable v = (Variable) value;
			if (v.prefersPersistentValue()) {
				setText(textResource.variablePrefersToKeepValueFromLastRun(v.toString()));
			} else if (v.hasExpression()) {
				setText(v.toString() + " = " + v.getExpression().getText());
			} else {
				setText(textResource.variableHasNoInitialValue(v.toString()));
			}
			return this;
		}
	}
}
