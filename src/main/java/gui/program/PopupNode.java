/*
 * Holds the settings of a popup program node (dialog type, a typed-in message or a variable, and
 * whether to halt) and turns them into script code. The setters validate input and report each
 * change, and isUndefined uses the same fields to decide whether the node is complete. When the
 * node runs, generateScriptCode builds the message expression with createMessage and passes it,
 * the format map, the dialog type and a blocking flag to the writer. When halting is on, the node
 * emits a halt and reports no next execution nodes, so nothing runs after it.
 */
package gui.program;

import com.ur.lang.Defense;
import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.view.program.CommandPanelProvider;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.commandpanels.PopupCard;
import gui.tools.LanguagePack;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.inject.Inject;

public class PopupNode extends AbstractProgramNode implements
        CommandPanelProvider
{

    /**
     * Upper bound applied by setMessage; longer text is cut, not rejected.
     */
    public static final int MAX_MESSAGE_LENGTH = 255;
    private final VariableLookupService lookupService;
    private MessageDialogType messageDialogType = MessageDialogType.MESSAGE;
    private String message = "";
    /**
     * When true, the popup is written as non-blocking and followed by a halt, and
     * computeNextExecutionNodes returns an empty set.
     */
    private boolean haltProgram = false;

    /**
     * Selects the message source: TEXT uses the message field and VARIABLE uses the variable
     * field; the field not selected is kept but ignored.
     */
    public enum InputType
    {
        TEXT, VARIABLE;
    }

    private InputType inputType = InputType.TEXT;
    private Variable variable;

    /**
     * Format strings per dialog type: the first %s takes the message expression and the second the
     * blocking flag. The localized titles are read once, when the node is built, and placed
     * between double quotes. Not saved: a loaded node builds its own.
     */
    @SuppressWarnings("serial")
    private transient EnumMap<MessageDialogType, String> messagePopupToGenerator = new EnumMap<MessageDialogType, String>(
    MessageDialogType.class)
    {
        {
            put(
                    MessageDialogType.ERROR,
                    "popup(%s, \"" + LanguagePack.getTextResource().Error()
                            + "\", False, True, blocking=%s)");

            put(
                    MessageDialogType.WARNING,
                    "popup(%s, \"" + LanguagePack.getTextResource().Warning()
                            + "\", True, False, blocking=%s)");

            put(
                    MessageDialogType.MESSAGE,
                    "popup(%s, \""
                            + LanguagePack.getTextResource().Message()
                            + "\", False, False, blocking=%s)");
        }
    };

    /**
     * Only stores the lookup service, used later to check program variables, and sets the
     * localized node type name.
     */
    @Inject
    public PopupNode(VariableLookupService lookupService) {
        this.lookupService = lookupService;
        setNodeTypeName(LanguagePack.getCommandNamesResource().Popup());

    }

    public Variable getVariable()
    {
        return variable;
    }

    public InputType getInputType()
    {
        return inputType;
    }

    public MessageDialogType getType()
    {
        return messageDialogType;
    }

    @ProgramNodeChange
    public void setVariable(Variable variable)
    {
        // Compares references, so only a different instance counts as a change and triggers
        // textHasChanged.
        if (this.variable != variable) {
            this.variable = variable;
            textHasChanged();
        }

    }

    @ProgramNodeChange
    public void setInputType(InputType inputType)
    {
        if (this.inputType != inputType) {
            this.inputType = inputType;
            textHasChanged();
        }

    }

    @ProgramNodeChange
    public void setType(MessageDialogType messageDialogType)
    {
        Defense.notNull(messageDialogType, "Cannot allow <null> value for Message Type in Popup Node");
        this.messageDialogType = messageDialogType;

    }

    public String getMessage()
    {
        return message;
    }

    @ProgramNodeChange
    public void setMessage(String message)
    {
        if (message == null) {
            message = "";
        }
        // Example: a 300-character message keeps its first 255 characters. Truncating before the
        // quote swap is harmless, because each double quote becomes one single quote and the
        // length stays the same.
        if (message.length() > MAX_MESSAGE_LENGTH) {
            message = message.substring(0, MAX_MESSAGE_LENGTH);
        }
        // Double quotes would end the script string literal
        message = message.replaceAll("\"", "\'");
        // Null was already turned into "", so this compares two non-null strings, and an unchanged
        // message does not trigger textHasChanged.
        if (!EqualsUtil.equals(this.message, message)) {
            this.message = message;
            textHasChanged();
        }
    }

    public boolean isHaltProgram()
    {
        return haltProgram;
    }

    @ProgramNodeChange
    public void setHaltProgram(boolean haltProgram)
    {
        if (this.haltProgram != haltProgram) {
            this.haltProgram = haltProgram;
            // The halt flag changes which nodes follow this one, so the execution flow is updated
            // instead of the text.
            UpdateExecutionFlowComponent.updateExecutionFlow(this);
        }

    }

    /**
     * Null or self-declared undefined variables count as undefined. A ProgramVariable also counts
     * as undefined when the lookup finds no program variable with its name. Any other kind of
     * variable counts as defined.
     */
    public boolean isVariableUndefined(Variable variable)
    {
        if (variable == null || variable.isUndefined()) {
            return true;
        }
        if (variable instanceof ProgramVariable) {
            final Collection<NamedEntity> variablesByNameAndType = lookupService.getVariablesByNameAndType(
                    variable.getName(),
                    ProgramVariable.class);
            return variablesByNameAndType.isEmpty();
        }
        return false;
    }

    @Override
    public boolean isUndefined()
    {
        // Only the check for the active input type applies. A missing variable in TEXT mode, or an
        // empty message in VARIABLE mode, does not make the node undefined.
        if (inputType == InputType.VARIABLE) {
            if (isVariableUndefined(variable)) {
                return true;
            }
        }
        if (inputType == InputType.TEXT) {
            if (this.getMessage().length() == 0) {
                return true;
            }
        }
        return super.isUndefined();
    }

    @Override
    public Class<PopupCard> getCardClass()
    {
        return PopupCard.class;
    }

    @Override
    public String toString() {
        // Gives the localized command name followed by ": " and the message, or the name alone
        // when the message is empty.
        String popupCaption = "";
        if (!StringUtils.isNullOrEmpty(this.getMessage())) {
            popupCaption = ": " + this.getMessage();
        }
        return LanguagePack.getCommandNamesResource().Popup() + popupCaption;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer)
    {
        // The popup, and the halt when it is on, are written after the labeled children and before
        // scriptEnd.
        scriptBegin(writer);

        generateLabeledChildren(writer);

        // A halting popup must not block, so that the halt emitted after it can run.
        boolean isBlocking = !haltProgram;
        String msg = createMessage();

        writer.popup(
                messagePopupToGenerator,
                messageDialogType,
                msg,
                isBlocking);
        if (haltProgram) {
            writer.halt();
        }

        scriptEnd(writer);

        return writer;
    }

    @Override
    public LinkedHashSet<AbstractProgramNode> computeNextExecutionNodes()
    {
        if (this.isHaltProgram()) {
            return new LinkedHashSet<>();
        }
        return super.computeNextExecutionNodes();
    }

    /**
     * Returns the node's own map instance, not a copy.
     */
    public Map<MessageDialogType, String> getMessagePopupMap() {
        return messagePopupToGenerator;
    }

    /**
     * TEXT gives the message inside double quotes; setMessage has already replaced any double
     * quotes in it. VARIABLE gives str_cat("", scriptName), which builds a string expression from
     * the variable. With no variable set, the result is an empty string.
     */
    private String createMessage() {
        String msg = "";
        if (this.inputType == InputType.TEXT) {
            msg = "\"" + message + "\"";
        } else {
            if (variable != null) {
                msg = "str_cat(\"\"," + variable.getScriptName() + ")";
            }
        }
        return msg;
    }
}
