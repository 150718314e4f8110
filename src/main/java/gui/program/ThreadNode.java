package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.view.program.CommandPanel;

import gui.tools.LanguagePack;

import java.util.Collection;

/**
 * A named sequence at the top of the program that runs over and over beside the main program.
 * Its script defines the thread and starts it.
 */
public class ThreadNode extends AbstractProgramNode implements NamedEntity {
	private static final long serialVersionUID = 1L;

	public ThreadNode() {
		super(new ProgramNodeTypeImpl(true, true));
	}

	/**
	 * A thread repeats its children; running them once is not offered yet.
	 */
	public boolean getRunOnlyOnce() {
		return false;
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		writer.defineThread(getName());
		writer.whileTrue();
		writer.writeChildren(children);
		writer.sync();
		writer.end();
		writer.end();
		writer.assign(getName() + "_thread", "run " + getName() + "()");
		scriptEnd(writer);
		return writer;
	}

	/**
	 * The thread's name is one of the program's named entities, so a new thread gets a free name.
	 */
	@Override
	protected void getInternalProgramEntities(Collection<Object> entities) {
		entities.add(this);
	}

	@Override
	public boolean sameAs(NamedEntity entityToCompareTo) {
		return entityToCompareTo == this;
	}

	/**
	 * No card edits a thread yet.
	 */
	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return null;
	}

	@Override
	public String toString() {
		return getName() == null ? LanguagePack.getCommandNamesResource().Thread() : getName();
	}
}
