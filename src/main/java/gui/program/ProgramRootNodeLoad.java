package gui.program;

import com.ur.injection.Builder;
import com.ur.polyscope.program.ProgramLoadingContext;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.variables.core.ProgramVariable;

import gui.polyscope.DashBoard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.inject.Inject;
import javax.swing.tree.DefaultTreeModel;

/**
 * Reads a program from its .urp file and makes it the loaded program. The nodes' services come
 * from the injector, which the program's wiring hands over by static injection.
 */
public final class ProgramRootNodeLoad {

    /** The program loaded last, or null before any load. */
    public static ProgramRootNode programLoaded;

    private static Builder builder;

    private ProgramRootNodeLoad() {
    }

    @Inject
    static void setBuilder(Builder builder) {
        ProgramRootNodeLoad.builder = builder;
    }

    /**
     * Loads the program in the file and makes it the loaded program; null when it can't be read.
     */
    public static ProgramRootNode load(File file) {
        ProgramRootNode program = read(file);
        if (program == null) {
            return null;
        }
        FileManagementProgramComponent files = program.getComponent(FileManagementProgramComponent.class);
        files.setProgramFile(file);
        program.setName(files.setDirectoryAndExtractName(file));
        program.setHasBeenSaved(true);
        ((DefaultTreeModel) program.getProgramTreeModel()).setRoot(program);
        ProgramRootNode.setProgramRoot(program, program);
        builder.get(NamingService.class).registerNamedEntities((NamedEntityCollection) program.getProgramEntitiesInSubtree(new NamedEntityCollection()));
        programLoaded = program;
        DashBoard.setProgram(program);
        // Loads the program's installation, asking what to do when it is missing.
        files.canGenerateScriptCode();
        final ProgramRootNode loaded = program;
        EventNotificationService.notify(ProgramEventListener.class, new NotificationStrategy<ProgramEventListener>() {
            @Override
            public void notify(ProgramEventListener listener) {
                listener.handleProgramEvent(ProgramEventType.POST_POST_NEW_PROGRAM, loaded);
            }
        });
        return program;
    }

    /**
     * The program in the file, not made the loaded one; null when it can't be read.
     */
    static ProgramRootNode read(File file) {
        ProgramLoadingContext loadingContext = builder.get(ProgramLoadingContext.class);
        loadingContext.setLoading(true);
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            ProgramRootNode program = (ProgramRootNode) ProgramRootNodeSave.createSerialization(builder).fromXML(reader);
            // A variable's current value is not saved; it starts again from its initial value.
            for (NamedEntity each : program.getProgramEntitiesInSubtree(new NamedEntityCollection()).filterByType(ProgramVariable.class).getFilteredCollection()) {
                ((ProgramVariable) each).resetExpression();
            }
            return program;
        } catch (Exception e) {
            Log.error("Could not load the program from " + file, e);
            return null;
        } finally {
            loadingContext.setLoading(false);
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.warning("Could not close " + file, e);
                }
            }
        }
    }
}
