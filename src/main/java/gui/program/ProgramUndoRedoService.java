package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.ProgramUndoRedoAspect;
import com.ur.reversible.UndoRedoService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The program's undo and redo history. Creating it registers it with {@link ProgramUndoRedoAspect},
 * which records the program changes into it.
 */
@Singleton
public class ProgramUndoRedoService extends UndoRedoService<AbstractProgramNode> {

    @Inject
    public ProgramUndoRedoService() {
        ProgramUndoRedoAspect.setUndoRedoService(this);
    }
}
