package gui.program;

import com.ur.injection.Builder;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.program.undoredo.ProgramTreeChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.util.persist.FileUtils;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

import gui.commandpanels.SubProgramCard;
import gui.tools.LanguagePack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;

import javax.inject.Inject;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A named sequence at the top of the program that call nodes run. Its script defines a function
 * of that name. It may be kept in a program file of its own, whose main sequence holds the
 * subprogram's children.
 */
public class SubProgramNode extends AbstractProgramNode implements NamedEntity, HideableNode, CommandPanelProvider {
	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_NAME = "SubProgram_1";

	private final transient Builder builder;
	private final transient NamingService namingService;
	private int jumpToLabel = -1;
	private File file;
	private boolean keepHidden;
	private boolean keepSynchronizedWithDisk;

	/**
	 * The node gets the default name, made unique among the names in use.
	 */
	@Inject
	public SubProgramNode(Builder builder, NamingService namingService) {
		super(new ProgramNodeTypeImpl(true, true));
		this.builder = builder;
		this.namingService = namingService;
		super.setName(namingService.makeUniqueName(SubProgramNode.class, DEFAULT_NAME));
	}

	/**
	 * While the node is in a program, the naming service follows the new name.
	 */
	@Override
	@ProgramNodeChange
	public void setName(String name) {
		String oldName = getName();
		super.setName(name);
		if (getParent() != null) {
			namingService.updateName(this, oldName, name);
		}
		textHasChanged();
	}

	/**
	 * Only the node itself counts as the same subprogram.
	 */
	@Override
	public boolean sameAs(NamedEntity entityToCompareTo) {
		return entityToCompareTo == this;
	}

	/**
	 * The subprogram's name is one of the program's named entities.
	 */
	@Override
	protected void getInternalProgramEntities(Collection<Object> entities) {
		super.getInternalProgramEntities(entities);
		entities.add(this);
	}

	/**
	 * The program file the subprogram is kept in; null when it has none.
	 */
	public File getFile() {
		return file;
	}

	@ProgramNodeChange
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Sets the file and names the subprogram after it ("pick.urp" gives "pick"). The naming
	 * service is not told; the caller deregisters the node before and names it after.
	 */
	@ProgramNodeChange
	public void setFileAndName(File file) {
		this.file = file;
		super.setName(FileUtils.removeExtension(file.getName()));
		textHasChanged();
	}

	/**
	 * Writes the subprogram to its file as a program whose main sequence holds copies of the
	 * subprogram's children.
	 */
	public void saveFile() {
		ProgramRootNode program = builder.get(EntityFactory.class).createProgramRootNode();
		MainProgram mainProgram = program.getMainProgram();
		mainProgram.removeAllChildren();
		for (int i = 0; i < getChildCount(); i++) {
			mainProgram.add(((AbstractProgramNode) getChildAt(i)).clone());
		}
		builder.get(ProgramRootNodeSave.class).saveCopyToFile(program, file);
	}

	/**
	 * Replaces the children with the main sequence of the program in the file; the names of the
	 * old children are given up and those of the new ones taken. Nothing changes when the file
	 * can't be read.
	 */
	@ProgramTreeChange
	public void loadFile() {
		ProgramRootNode program = ProgramRootNodeLoad.read(file);
		if (program == null) {
			return;
		}
		namingService.deregisterNamedEntities(childEntities());
		List<MutableTreeNode> loaded = new ArrayList<MutableTreeNode>();
		for (int i = 0; i < program.getMainProgram().getChildCount(); i++) {
			loaded.add((MutableTreeNode) program.getMainProgram().getChildAt(i));
		}
		removeAllChildren();
		for (MutableTreeNode each : loaded) {
			add(each);
		}
		addPlaceholderIfEmpty();
		ProgramRootNode.setProgramRoot(ProgramRootNode.get(this), this);
		UpdateExecutionFlowComponent.updateExecutionFlow(this);
		namingService.registerNamedEntities(childEntities());
	}

	/**
	 * Removes the children, leaving the placeholder an empty subprogram holds, and forgets the
	 * file.
	 */
	@CompoundProgramChange
	public void clear() {
		removeChildren();
		setFile(null);
		setKeepSynchronizedWithDisk(false);
	}

	@ProgramTreeChange
	private void removeChildren() {
		removeAllChildren();
		addPlaceholderIfEmpty();
		ProgramRootNode.setProgramRoot(ProgramRootNode.get(this), this);
		UpdateExecutionFlowComponent.updateExecutionFlow(this);
	}

	private void addPlaceholderIfEmpty() {
		if (getChildCount() == 0) {
			add(builder.get(EntityFactory.class).createPlaceholderNode());
		}
	}

	private NamedEntityCollection childEntities() {
		NamedEntityCollection collection = new NamedEntityCollection();
		for (int i = 0; i < getChildCount(); i++) {
			((AbstractProgramNode) getChildAt(i)).getProgramEntitiesInSubtree(collection);
		}
		return collection;
	}

	/**
	 * True when the subprogram holds a node other than the placeholder of an empty one.
	 */
	public boolean hasChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			if (!(getChildAt(i) instanceof PlaceholderNode)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean getKeepHidden() {
		return keepHidden;
	}

	@Override
	@ProgramNodeChange
	public void setKeepHidden(boolean keepHidden) {
		this.keepHidden = keepHidden;
	}

	/**
	 * A subprogram kept hidden does not expand in the program tree.
	 */
	@Override
	public boolean isTreeExpandable() {
		return !keepHidden;
	}

	/**
	 * True when saving the program also writes the subprogram to its file.
	 */
	public boolean hasKeepSynchronizedWithDisk() {
		return keepSynchronizedWithDisk;
	}

	@ProgramNodeChange
	public void setKeepSynchronizedWithDisk(boolean keepSynchronizedWithDisk) {
		this.keepSynchronizedWithDisk = keepSynchronizedWithDisk;
	}

	public String getScriptName() {
		return getName();
	}

	/**
	 * The id of the node the next script of this subprogram jumps to; -1 for none.
	 */
	public void setJumpToLabel(int nodeId) {
		this.jumpToLabel = nodeId;
	}

	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		writer.defineFunction(getScriptName());
		if (jumpToLabel != -1) {
			writer.appendLine("jump_to_label(" + jumpToLabel + ")");
		}
		writer.writeChildren(children);
		writer.end();
		scriptEnd(writer);
		return writer;
	}

	/**
	 * The call nodes of the program that run this subprogram.
	 */
	@Override
	public LinkedHashSet<AbstractProgramNode> getPrevExecutionProgramNodes() {
		LinkedHashSet<AbstractProgramNode> ret = new LinkedHashSet<AbstractProgramNode>();
		for (Enumeration<?> en = ((DefaultMutableTreeNode) getRoot()).preorderEnumeration(); en.hasMoreElements(); ) {
			Object node = en.nextElement();
			if (node instanceof CallSubProgramNode && ((CallSubProgramNode) node).getSubProgramNodeToCall() == this) {
				ret.add((CallSubProgramNode) node);
			}
		}
		return ret;
	}

	@Override
	public Class<? extends CommandPanel<?>> getCardClass() {
		return SubProgramCard.class;
	}

	@Override
	public String toString() {
		return getName() == null ? LanguagePack.getCommandNamesResource().SubProg() : getName();
	}
}
