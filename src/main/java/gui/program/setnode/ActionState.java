package gui.program.setnode;

import com.ur.polyscope.scriptwriter.ScriptWriter;

import java.util.Collection;

/**
 * What one kind of set node action holds: its script, the references it uses, whether it is
 * complete, and its text in the program tree. States are not changed; substituteReference returns
 * a new state, or this one when it does not hold the original.
 */
public interface ActionState {

    void generateCode(ScriptWriter writer);

    ActionState substituteReference(Object original, Object substitute);

    void collectInternalEntities(Collection<Object> collection);

    boolean isUndefined();

    /**
     * The text shown for the node, starting with the given command name.
     */
    String getCommand(String command);
}
