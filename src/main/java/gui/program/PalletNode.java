package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.polyscope.program.nodes.ProgramNodeTypeImpl;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.program.CommandPanel;
import com.ur.view.variables.core.ProgramVariable;

import gui.commandpanels.wizards.PalletCard;
import gui.tools.LanguagePack;

import java.util.Collection;

import javax.inject.Inject;

/**
 * A pallet: each run handles the next item of its pattern, running its anchored sequence at the
 * item's pose, and starts again after the last item. The optional special sequences run before the
 * first item and after the last one.
 */
public class PalletNode extends AbstractProgramNode implements WithBeforeAndAfter {
	private static final long serialVersionUID = 1L;

	private final EditProgramService editProgramService;
	private final EntityFactory entityFactory;
	private ProgramVariable itemCounter;

	@Inject
	PalletNode(EditProgramService editProgramService, EntityFactory entityFactory) {
		super(new ProgramNodeTypeImpl(true, false));
		this.editProgramService = editProgramService;
		this.entityFactory = entityFactory;
		this.itemCounter = entityFactory.createCountVariable();
	}

	public PatternNode getPatternNode() {
		return getChildOfClass(PatternNode.class);
	}

	public AnchoredSequenceNode getActionSequence() {
		return getChildOfClass(AnchoredSequenceNode.class);
	}

	public boolean getHasBeforeStartSequence() {
		return getSpecialSequence(SpecialSequenceNode.SpecialSequenceType.BEFORE_POINT) != null;
	}

	/**
	 * Inserts or deletes the sequence only when the state changes. It goes after the last child,
	 * but before an after-end sequence, which stays last.
	 */
	@CompoundProgramChange
	public void setHasBeforeStartSequence(boolean shouldHaveBeforeStartSequence) {
		if (!getHasBeforeStartSequence() && shouldHaveBeforeStartSequence) {
			SpecialSequenceNode afterEnd = getSpecialSequence(SpecialSequenceNode.SpecialSequenceType.AFTER_END);
			SpecialSequenceNode beforeStart = entityFactory.createBeforePointNode();
			boolean inserted = afterEnd != null
					? editProgramService.insertNodeBefore(beforeStart, afterEnd)
					: editProgramService.insertNodeAfter(beforeStart, (AbstractProgramNode) getLastChild());
			if (inserted) {
				editProgramService.setSelected(this);
			}
		} else if (getHasBeforeStartSequence() && !shouldHaveBeforeStartSequence) {
			deleteSequence(getSpecialSequence(SpecialSequenceNode.SpecialSequenceType.BEFORE_POINT));
		}
	}

	public boolean getHasAfterEndSequence() {
		return getSpecialSequence(SpecialSequenceNode.SpecialSequenceType.AFTER_END) != null;
	}

	/**
	 * Inserts the sequence as the last child, or deletes it, only when the state changes.
	 */
	@CompoundProgramChange
	public void setHasAfterEndSequence(boolean shouldHaveAfterEndSequence) {
		if (!getHasAfterEndSequence() && shouldHaveAfterEndSequence) {
			SpecialSequenceNode afterEnd = entityFactory.createAfterEndNode();
			if (editProgramService.insertNodeAfter(afterEnd, (AbstractProgramNode) getLastChild())) {
				editProgramService.setSelected(this);
			}
		} else if (getHasAfterEndSequence() && !shouldHaveAfterEndSequence) {
			deleteSequence(getSpecialSequence(SpecialSequenceNode.SpecialSequenceType.AFTER_END));
		}
	}

	private void deleteSequence(SpecialSequenceNode sequence) {
		if (editProgramService.deleteNode(sequence) != null) {
			editProgramService.setSelected(this);
		}
	}

	private SpecialSequenceNode getSpecialSequence(SpecialSequenceNode.SpecialSequenceType type) {
		for (int i = 0; i < getChildCount(); i++) {
			if (type.matches(getChildAt(i))) {
				return (SpecialSequenceNode) getChildAt(i);
			}
		}
		return null;
	}

	private <T> T getChildOfClass(Class<T> type) {
		for (int i = 0; i < getChildCount(); i++) {
			if (type.isInstance(getChildAt(i))) {
				return type.cast(getChildAt(i));
			}
		}
		return null;
	}

	@Override
	public boolean isUndefined() {
		return getPatternNode() == null || getActionSequence() == null || super.isUndefined();
	}

	/**
	 * The item counter (a program variable, so it keeps its value between runs) picks the item;
	 * its pose goes into the sequence's pose variable before the sequence runs.
	 */
	@Override
	public ScriptWriter generateScriptCode(ScriptWriter writer) {
		scriptBegin(writer);
		String counter = itemCounter.getScriptName();
		AnchoredSequenceNode actionSequence = getActionSequence();
		if (getHasBeforeStartSequence()) {
			writer.ifCondition(counter + " == 0");
			writer.writeNode(getSpecialSequence(SpecialSequenceNode.SpecialSequenceType.BEFORE_POINT));
			writer.end();
		}
		getPatternNode().generatePoseScript(writer, counter, actionSequence.getPoseVarName());
		writer.writeNode(actionSequence);
		writer.assign(counter, counter + " + 1");
		writer.ifCondition(counter + " >= " + getPatternNode().getItemCount());
		writer.writeNode(getSpecialSequence(SpecialSequenceNode.SpecialSequenceType.AFTER_END));
		writer.assign(counter, "0");
		writer.end();
		scriptEnd(writer);
		return writer;
	}

	/**
	 * The copy counts its items in a variable of its own.
	 */
	@Override
	public PalletNode clone() {
		PalletNode newNode = (PalletNode) super.clone();
		newNode.itemCounter = entityFactory.createCountVariable();
		return newNode;
	}

	@Override
	protected void getInternalProgramEntities(Collection<Object> entities) {
		entities.add(itemCounter);
	}

	@Override
	protected boolean doSubstituteReference(Object original, Object substitute) {
		if (original == itemCounter && substitute instanceof ProgramVariable) {
			itemCounter = (ProgramVariable) substitute;
			return true;
		}
		return false;
	}

	@Override
	public Class<? extends CommandPanel<PalletNode>> getCardClass() {
		return PalletCard.class;
	}

	@Override
	public String toString() {
		return LanguagePack.getCommandNamesResource().Pallet();
	}
}
