package gui.program.setnode;

import com.ur.polyscope.scriptwriter.ScriptWriter;

import java.util.Collection;

/**
 * Action that sets nothing, so the node only writes its payload and TCP.
 */
public class NoActionState implements ActionState {

    @Override
    public void generateCode(ScriptWriter writer) {
    }

    @Override
    public ActionState substituteReference(Object original, Object substitute) {
        return this;
    }

    @Override
    public void collectInternalEntities(Collection<Object> collection) {
    }

    @Override
    public boolean isUndefined() {
        return false;
    }

    @Override
    public String getCommand(String command) {
        return command;
    }
}
