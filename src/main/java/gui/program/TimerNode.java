/*
 * Defines a program node that starts, stops or resets a timer kept in a program variable, and
 * writes that choice as one script line. The variable and the action begin unset. Their setters
 * store a new value only when it differs from the current one, and then call textHasChanged.
 * isUndefined decides whether generateScriptCode emits a command between scriptBegin and
 * scriptEnd. toString builds the display text from the variable and a localized action label.
 * doSubstituteReference and getInternalProgramEntities expose the variable as the node's program
 * entity.
 */
package gui.program;

import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;
import com.ur.view.variables.core.ProgramVariable;

import gui.commandpanels.TimerCard;
import gui.tools.LanguagePack;

import java.util.Collection;

import javax.inject.Inject;

public class TimerNode extends AbstractProgramNode implements Cloneable, CommandPanelProvider {
    /**
     * UNDEFINED is the starting action and makes isUndefined() return true, so no command is
     * generated and toString adds no action label.
     */
    public static enum TimerAction { START, STOP, RESET, UNDEFINED };
    
    private ProgramVariable variable;
    private TimerAction timerAction = TimerAction.UNDEFINED;

    private TextResource textResource;

    @Inject
    public TimerNode(TextResource textResource) {
        this.textResource = textResource;
        this.setNodeTypeName(LanguagePack.getCommandNamesResource().Timer());
    }

    @Override
    public Class<? extends CommandPanel<? extends AbstractProgramNode>> getCardClass() {
        return TimerCard.class;
    }
        
    public ProgramVariable getVariable() {
        return variable;        
    }
    
    @ProgramEntitiesChange
    @ProgramNodeChange
    public void setVariable(ProgramVariable variable) {
        // The assignment and textHasChanged() are skipped when the variable is unchanged.
        if (!EqualsUtil.equals(getVariable(), variable)) {
            this.variable = variable;
            textHasChanged();
        }
    }
    
    /**
     * This stores the variable with no comparison and no textHasChanged() call.
     */
    public void setVariableWithoutChangeNotification(ProgramVariable variable) {
        this.variable = variable;
    }

    public String getVariableName() {
        // A variable must be set first, because with none getVariable() returns null and this
        // throws NullPointerException.
        return getVariable().getName();
    }
    
    @ProgramNodeChange
    @CompoundProgramChange
    public void setVariableName(String newName) {
        if (!EqualsUtil.equals(getVariableName(), newName)) {
            // This renames the variable object itself, so every holder of that same instance sees
            // the new name.
            getVariable().setName(newName);
            textHasChanged();
        }
    }
    
    public TimerAction getTimerAction() {
        return timerAction;
    }
    
    @ProgramEntitiesChange
    @ProgramNodeChange
    public void setTimerAction(TimerAction timerAction) {
        if (this.timerAction != timerAction) {
            this.timerAction = timerAction;
            textHasChanged();
        }
    }
    
    @Override
    public boolean isUndefined() {
        // Any one of three gaps makes the node undefined: no chosen action, no variable, or a
        // variable that reports itself undefined.
        if (timerAction == TimerAction.UNDEFINED || getVariable() == null || getVariable().isUndefined()) {
            return true;            
        }
        else {
            return false;
        }
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        
        // An undefined node still writes its begin and end markers but no label or command.
        if (!isUndefined()) {
            writer.writeProgramLabel(this);

            // START and STOP set a separate counting flag whose name TimerScriptGeneration derives
            // from this base name, while RESET zeroes the base variable itself; for example, RESET
            // on base name "t" writes "t = 0".
            String variableBaseName = getVariable().getScriptName();

            StringBuilder command = new StringBuilder();
            switch (timerAction) {
            case START:
                command.append(TimerScriptGeneration.getTimerIsCountingVariableName(variableBaseName));
                command.append(" = True");
                break;
                
            case STOP:
                command.append(TimerScriptGeneration.getTimerIsCountingVariableName(variableBaseName));
                command.append(" = False");
                break;
                
            case RESET:
                command.append(variableBaseName);
                command.append(" = 0");
                break;

            default:
                // UNDEFINED cannot reach here, because isUndefined() was false.
                break;
            }
            writer.appendLine(command.toString());
        }
        
        scriptEnd(writer);
        return writer;
    }

    @Override
    @ProgramEntitiesChange
    protected boolean doSubstituteReference(Object original, Object substitute) {
        boolean result = false;
        
        // The match is by reference identity, and only a ProgramVariable substitute is accepted,
        // so true tells the caller a replacement was made.
        if (variable == original && substitute instanceof ProgramVariable) {
            variable = (ProgramVariable)substitute;
            result = true;
        }
        
        return result;
    }

    public TimerNode clone() {
        return (TimerNode)super.clone();
    }

    @Override
    protected void getInternalProgramEntities(Collection<Object> entities) {
        // The field is added even when it is null.
        entities.add(variable);
    }
    
    @Override
    public String toString() {
        StringBuffer text = new StringBuffer();

        if (getVariable() == null) {
            // "..." stands in for a missing variable, so a START node with no variable reads "...:
            // " followed by the localized start text.
            text.append("...");            
        }
        else {
            text.append(getVariable());
        }
        
        switch (timerAction) {
        case START:
            text.append(": ");
            text.append(textResource.StartTimer());
            break;
            
        case STOP:
            text.append(": ");
            text.append(textResource.StopTimer());
            break;
            
        case RESET:
            text.append(": ");
            text.append(textResource.ResetTimer());
            break;

        default:
            break;
        }
        
        return text.toString();
    }
}
