/*
 * Models a named top-level folder node that groups child nodes. The node tree can keep a folder
 * collapsed through the keepHidden flag. The name defaults to the localized folder label; an empty
 * name falls back to that label when displayed. Script generation and child handling are
 * inherited.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

import gui.commandpanels.FolderCard;
import gui.tools.LanguagePack;

import javax.inject.Inject;

public class FolderNode extends AbstractProgramNode implements 
                                                   CommandPanelProvider, 
                                                   Cloneable, 
													HideableNode,
													com.ur.polyscope.program.nodes.FolderNode{
	private static final long serialVersionUID = 22218L;
	private String name;
	private boolean keepHidden;
	
	@Inject 
	public FolderNode() {
		super(new ProgramNodeTypeImpl(true, true));
		this.name = LanguagePack.getCommandNamesResource().Folder();
		this.keepHidden = false;
		this.setNodeTypeName(LanguagePack.getCommandNamesResource().Folder());
	}
	
	@Override
	public boolean isOfSort(ProgramNodeSort sort) {
		switch(sort){
		case TOP_LEVEL: return true;
		default: return false;
		}
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	@ProgramNodeChange
	public void setName(String name) {
		// Turning null into "" keeps name non-null, which toString relies on when it calls
		// name.equals.
		if (name == null)
			name = "";
		
		// textHasChanged fires only when the name actually differs.
		if (!EqualsUtil.equals(this.name, name)) {
			this.name = name;
			textHasChanged();
		}
	}
	
	@Override
	public boolean getKeepHidden() {
		return keepHidden;
	}
	
	@Override
	@ProgramNodeChange
	public void setKeepHidden(boolean keepHidden) {
		if (keepHidden != this.keepHidden) {
			this.keepHidden = keepHidden;
		}
	}
	
	@Override
	public Class<? extends CommandPanel<FolderNode>> getCardClass() {
		return FolderCard.class;
	}
	
	@Override
	public FolderNode clone() {
		// The node's own fields are a String and a boolean, so super.clone needs no extra copying
		// here.
		return (FolderNode) super.clone();
	}
	
	@Override
	public String toString() {
		if (name.equals("")) {
			return LanguagePack.getCommandNamesResource().Folder();
		} else {
			return name;
		}
	}

	@Override
	public boolean isTreeExpandable() {
		// A folder set to keep hidden is reported as not expandable in the tree.
		if (keepHidden) {
			return false;
		} else {
			return true;
		}
	}
}
