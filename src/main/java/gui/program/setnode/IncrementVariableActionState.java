/*
 * Keeps one immutable variable reference and writes an increment of it by its script name, while
 * the tree text uses its display name. Without a variable it writes nothing, shows the bare
 * command and counts as undefined. Substitution builds a new state around the substitute.
 */
package gui.program.setnode;

import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.variables.InstallationVariableReference;

import java.util.Collection;

/**
 * Action that adds 1 to an installation variable.
 */
public class IncrementVariableActionState implements ActionState {

    public final InstallationVariableReference variable;

    public IncrementVariableActionState(InstallationVariableReference variable) {
        this.variable = variable;
    }

    public IncrementVariableActionState() {
        this(null);
    }

    /**
     * Writes "name = name + 1"; nothing without a variable.
     */
    @Override
    public void generateCode(ScriptWriter writer) {
        if (variable != null) {
            // With script name counter this becomes assign("counter", "counter + 1").
            writer.assign(variable.getScriptName(), variable.getScriptName() + " + 1");
        }
    }

    @Override
    public ActionState substituteReference(Object original, Object substitute) {
        // Identity match against the original; any other substitute keeps this state.
        if (variable == original && substitute instanceof InstallationVariableReference) {
            return new IncrementVariableActionState((InstallationVariableReference) substitute);
        }
        return this;
    }

    @Override
    public void collectInternalEntities(Collection<Object> collection) {
        collection.add(variable);
    }

    @Override
    public boolean isUndefined() {
        // Null is checked first so isUndefined is never called on a missing variable.
        return variable == null || variable.isUndefined();
    }

    /**
     * For example "Set counter+=1"; the command name alone without a variable.
     */
    @Override
    public String getCommand(String command) {
        if (variable == null) {
            return command;
        }
        return command + " " + variable.getName() + "+=1";
    }
}
