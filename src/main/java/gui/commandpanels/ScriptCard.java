/*
 * Binds one text field to a ScriptNode's script line. When the field fires, its trimmed text goes
 * to RawScriptExpressionValidatorImpl. Refused text puts the node's line back in the field and
 * shows an error dialog. Accepted text is stored only if it differs from the node's line.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.InputField;
import com.ur.swing.ViewContext;
import com.ur.view.program.CommandPanel;

import gui.controllerinterface.ExpressionValidator;
import gui.controllerinterface.RawScriptExpressionValidatorImpl;
import gui.program.ScriptNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;

/**
 * Card for a script node: the line of script it writes. A line the raw script check refuses is
 * reported and the node's line shown again.
 */
public class ScriptCard extends CommandPanel<ScriptNode> {

    private final InputField scriptField = new InputField();
    /**
     * Created here rather than injected; it checks lines for this card only.
     */
    private final ExpressionValidator validator = new RawScriptExpressionValidatorImpl();

    @Inject
    ScriptCard(ViewContext context) {
        super(ScriptNode.class);
        scriptField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Trimming makes " x " and "x" the same line, and the node only ever gets the
                // trimmed form.
                String line = scriptField.getText().trim();
                if (!validator.isValid(line)) {
                    // The field shows the node's line again before the dialog appears.
                    scriptField.setText(getNode().getScript());
                    URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().undefinedExpression(line));
                } else if (!line.equals(getNode().getScript())) {
                    getNode().setScript(line);
                }
            }
        });
        CommandNamesResource commands = context.getTextResource(CommandNamesResource.class);
        context.createFormBuilder()
                .headerLabel(commands.Script(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end(2)
                .component(scriptField, FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end()
                .setOnPanel(this);
    }

    @Override
    protected void updateCard() {
        scriptField.setText(getNode().getScript());
    }
}
