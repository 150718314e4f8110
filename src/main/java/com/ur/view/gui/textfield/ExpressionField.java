package com.ur.view.gui.textfield;

import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.domain.program.expression.ExpressionGeomFeatureNode;
import com.ur.view.domain.program.expression.ExpressionNode;
import com.ur.view.domain.program.expression.ExpressionTokenNode;
import com.ur.view.domain.program.expression.ExpressionVariableNode;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.controllerinterface.DefaultExpressionValidatorImpl;
import gui.controllerinterface.ExpressionValidator;
import gui.program.services.ProgramFeatureReferenceOwner;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.swing.JTextField;

/**
 * Text field that shows a node's expression and, when the user confirms the text, writes it back
 * to the node before the field's action listeners run. Text its validator refuses is reported and
 * the node's expression is shown again.
 */
public class ExpressionField extends JTextField {

    private static final Pattern NAME = Pattern.compile("\"[^\"]*\"|\\b[A-Za-z_]\\w*");

    private ExpressionNodeProperty node;
    private ExpressionValidator validator = new DefaultExpressionValidatorImpl();
    @Inject
    private VariableLookupService variableLookupService;
    @Inject
    private ProgramFeatureReferenceOwner featureReferences;

    @Inject
    public ExpressionField() {
        // A text field takes Enter only while it has an action listener.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
    }

    /**
     * A double click opens the expression editor's pickers on this field.
     */
    @Inject
    void setPicker(final ExpressionPicker picker) {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && isEnabled()) {
                    picker.pickInto(ExpressionField.this);
                }
            }
        });
    }

    /**
     * Checks the confirmed text with this validator instead of the condition check.
     */
    public void setValidator(ExpressionValidator validator) {
        this.validator = validator;
    }

    /**
     * Shows the node's expression; later confirmed text goes to this node.
     */
    public void setNodeWithExpression(ExpressionNodeProperty node) {
        this.node = node;
        setExpression(node.getExpression());
    }

    /**
     * Shows the expression's text only; the node is not changed.
     */
    public void setExpression(ExpressionBranchNode expression) {
        setText(expression == null ? "" : expression.getText());
    }

    /**
     * Text equal to the node's current expression text leaves the node's tree as it is, so its
     * references are kept.
     */
    @Override
    protected void fireActionPerformed() {
        if (node != null) {
            ExpressionBranchNode current = node.getExpression();
            if (!validator.isValid(getText())) {
                URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().undefinedExpression(getText().trim()));
                setExpression(current);
                return;
            }
            if (current == null || !current.getText().equals(getText().trim())) {
                node.setExpression(parse(getText()));
            }
        }
        super.fireActionPerformed();
    }

    /**
     * Names of program variables and of features become parts that follow their renames; the
     * rest, strings in quotes too, is kept as typed.
     */
    private ExpressionBranchNode parse(String text) {
        ExpressionBranchNode expression = new ExpressionBranchNode();
        String typed = text.trim();
        Matcher names = NAME.matcher(typed);
        int done = 0;
        int index = 0;
        while (names.find()) {
            ExpressionNode reference = reference(names.group());
            if (reference != null) {
                if (names.start() > done) {
                    expression.insertElementAt(new ExpressionTokenNode(typed.substring(done, names.start())), index++);
                }
                expression.insertElementAt(reference, index++);
                done = names.end();
            }
        }
        if (done < typed.length()) {
            expression.insertElementAt(new ExpressionTokenNode(typed.substring(done)), index);
        }
        return expression;
    }

    private ExpressionNode reference(String name) {
        for (NamedEntity each : variableLookupService.getVariablesByNameAndType(name, ProgramVariable.class)) {
            return new ExpressionVariableNode((Variable) each);
        }
        if (variableLookupService.featureByName(name) == null) {
            return null;
        }
        ExpressionGeomFeatureNode feature = new ExpressionGeomFeatureNode();
        feature.initialSetFeatureReference(featureReferences.getReference(name));
        return feature;
    }
}
