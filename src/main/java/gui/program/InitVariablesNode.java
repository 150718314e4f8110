package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.ProgramRootNode;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.IgnoreProgramChanges;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.util.event.EventManager;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;

import gui.commandpanels.InitVariablesCard;
import gui.installation.services.ProgramLookupService;
import gui.tools.LanguagePack;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Program node that initializes variables and their expressions.
 */
public class InitVariablesNode extends AbstractProgramNode
        implements CommandPanelProvider, Serializable, ExpressionNodeProperty {

    private static final long serialVersionUID = 111555511155L;
    /** Currently selected variable */
    private transient Variable currentVariable = null;
    /** Instance of Name Server service */
    private transient NamingService nameServer;
    /** Instance of Program Lookup Service */
    private ProgramLookupService programLookupService;
    /** Map of variable names and expressions to apply once a new program has been loaded */
    private Map<String, ExpressionBranchNode> variablesMap = new HashMap<>();

    /**
     * The constructor of InitVariablesNode.
     * 
     * @param nameServer Name Server service
     * @param eventManager Event Manager instance
     * @param programLookupService Instance of Program Lookup Service
     */
    @Inject
    InitVariablesNode(NamingService nameServer, EventManager eventManager, ProgramLookupService programLookupService) {
        this.nameServer = nameServer;
        this.programLookupService = programLookupService;
        setNodeTypeName(LanguagePack.getCommandNamesResource().initVariables());
        // The listener reaches this node only through a WeakReference and is a static class, so
        // the registration itself does not keep the node alive.
        eventManager.addWeakListener(this, ProgramEventListener.class, new ProgramLoadedListener(this));
    }
    
    /**
     *  {@inheritDoc}
     * Inits variables allows only TOP_LEVEL and PRE_PROGRAM sorts.
     */
    @Override
    public boolean isOfSort(ProgramNodeSort sort) {
        switch (sort) {
            case TOP_LEVEL:
                return true;
            case PRE_PROGRAM:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Clears the expression of the selected Variable.
     * 
     * @param selectedVariable Selected Variable
     */
    @CompoundProgramChange
    public void clearExpression(Variable selectedVariable) {
        // The selection must come first because the one-argument setters act on currentVariable.
        // Both steps are grouped as one compound change.
        this.setCurrentVariable(selectedVariable);
        this.setExpression(new ExpressionBranchNode());
    }
    
    /**
     * Sets the variable name for selected variable
     * 
     * @param selectedVariable Selected Variable
     * @param name Variable name
     */
    @CompoundProgramChange
    public void setVariableName(Variable selectedVariable, String name) {
        // The selection comes first so the rename applies to selectedVariable.
        this.setCurrentVariable(selectedVariable);
        this.setVariableName(name);
    }
    
    /**
     * Sets prefers persistent value setting for selected variable.
     * 
     * @param selectedVariable Selected variable
     * @param prefersPersistentValue True if prefers persistent value, false otherwise.
     */
    @CompoundProgramChange
    public void setPrefersPersistentValue(Variable selectedVariable, boolean prefersPersistentValue) {
        // The selection comes first so the flag is written to selectedVariable.
        this.setCurrentVariable(selectedVariable);
        this.setPrefersPersistentValue(prefersPersistentValue);
    }

    /**
     * Sets the currently selected Variable.
     * 
     * @param selectedVariable Selected Variable
     */
    public void setCurrentVariable(Variable selectedVariable) {
        this.currentVariable = selectedVariable;
    }

    /**
     * Gets the name of current Variable.
     * 
     * @return Variable name
     */
    public String getVariableName() {
        // currentVariable must have been set beforehand; if it is null this throws.
        return this.currentVariable.getName();
    }

    /**
     * Sets the name of Variable.
     * 
     * @param name Variable name
     */
    @ProgramNodeChange
    public void setVariableName(String name) {
        // Writing only on a real difference avoids a program change when the name is unchanged. A
        // selected variable is required.
        if (!EqualsUtil.equals(this.currentVariable.getName(), name)) {
            this.currentVariable.setName(name);
        }
    }

    /**
     * Gets true if selected Variable prefers persistent value setting.
     * 
     * @return True if prefers persistent value, false otherwise
     */
    public boolean getPrefersPersistentValue() {
        return this.currentVariable.prefersPersistentValue();
    }

    /**
     * Sets prefers persistent value for selected Variable.
     * 
     * @param prefersPersistentValue True if prefers persistent value, false otherwise
     */
    @ProgramNodeChange
    public void setPrefersPersistentValue(boolean prefersPersistentValue) {
        // The write is skipped when the value is unchanged. A selected variable is required.
        if (this.currentVariable.prefersPersistentValue() != prefersPersistentValue) {
            this.currentVariable.setPrefersPersistentValue(prefersPersistentValue);
        }
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean isUndefined() {
        return false;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public Class<? extends CommandPanel<InitVariablesNode>> getCardClass() {
        return InitVariablesCard.class;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public String toString() {
        return LanguagePack.getCommandNamesResource().initVariables();
    }

    /**
     * Sets the expression of selected variable.
     * 
     * @param expression Expression of selected Variable
     */
    @Override
    @ProgramNodeChange
    public void setExpression(ExpressionBranchNode expression) {
        // With no selected variable this does nothing, and an equal expression is not written
        // again. A program variable keeps it as its initial value too, which the program file saves.
        if (this.currentVariable != null && !EqualsUtil.equals(this.currentVariable.getExpression().getExpression(), expression)) {
            this.currentVariable.getExpression().setExpression(expression);
            if (this.currentVariable instanceof ProgramVariable) {
                ((ProgramVariable) this.currentVariable).getInitExpression().setExpression(expression);
            }
        }
    }

    /**
     * Gets the expression of selected variable.
     * 
     * @return Expression of selected Variable
     */
    @Override
    public ExpressionBranchNode getExpression() {
        // With no selection or no expression, this returns a fresh empty node rather than null.
        // Edits to that node are therefore not stored anywhere.
        if (this.currentVariable != null && this.currentVariable.hasExpression()) {
            return this.currentVariable.getExpression().getExpression();
        }
        return new ExpressionBranchNode();
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean isSuppressible() {
        return false;
    }

    /**
     * Gets collection of all defined Variables.
     * 
     * @return Collection of all defined Variables
     */
    public Collection<Variable> getVariables() {
        return nameServer.getAllEntities().sortAndSelectDistinctByNameAndType(Variable.class);
    }
    
    /**
     * Sets map of variable names and expressions to apply once a new program has been loaded.
     * 
     * @param variablesMap Map of variable names and expressions
     */
    public synchronized void setVariablesMap(Map<String, ExpressionBranchNode> variablesMap) {
        // This is synchronized with updateVariablesWithExpression, so the map cannot be swapped
        // while a pass is iterating it.
        this.variablesMap = variablesMap;
    }
    
    /**
     * Sets expressions to variables that are defined in variablesMap.
     * This method is called after a new program has been loaded.
     */
    public synchronized void updateVariablesWithExpression() {
        boolean update = false;
        // An entry is matched by exact, case-sensitive name against every listed variable. If two
        // variables share the name, both get the expression, but only ProgramVariable instances
        // are changed.
        for (Map.Entry<String, ExpressionBranchNode> entry : variablesMap.entrySet()) {
            // The variable list is fetched again for every map entry, so a pass costs entries
            // times variables.
            for (Variable varialbe : getVariables()) {
                if (varialbe.getName().equals(entry.getKey())) {
                    if (varialbe instanceof ProgramVariable) {
                        varialbe.getExpression().setExpression(entry.getValue());
                        // The flag is raised only if the variable really holds an expression after
                        // the set, so a map that only empties expressions leaves the main program
                        // untouched.
                        if (varialbe.hasExpression()) {
                            update = true;
                        }
                    }
                }
            }
        }
        // Clearing here mutates the same map object given to setVariablesMap, so each set of names
        // is applied on one program load only. Names that matched no variable are dropped too.
        variablesMap.clear();
        if (update) {
            // This runs once per pass, after all entries have been applied, and only when at least
            // one expression took effect.
            setInitVarEnabled();
        }
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean canStartFromSelection() {
        return false;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean canPauseOnNode() {
        return false;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    protected boolean canChildrenStartFromSelection() {
        return false;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    protected boolean canChildrenPauseOnNode() {
        return false;
    }
    
    /**
     * Enables the initVarsEnabled parameter of the main program node.
     */
    @IgnoreProgramChanges
    private void setInitVarEnabled() {
        // The annotation keeps this flag change out of program change tracking.
        programLookupService.getProgramRootNode().getMainProgram().setInitVarsEnabled(true);
    }
    
    /**
     * ProgramEvent listener used to update initialized variables with expressions after New Program is opened.
     */
    private static class ProgramLoadedListener implements ProgramEventListener {

        private final WeakReference<InitVariablesNode> nodeWeakReference;

        public ProgramLoadedListener(InitVariablesNode initVariablesNode) {
            this.nodeWeakReference = new WeakReference<>(initVariablesNode);
        }

        /**
         * {@inheritDoc} 
         * Overrides handle program event method. Sets expressions to variables that are defined in variablesMap.
         * 
         * @param event Type of the ProgramEvent
         */
        @Override
        public void handleProgramEvent(ProgramEventType event) {
            // Only the final new-program event triggers the update; every other event type is
            // ignored. If the node has already been collected, nothing happens.
            if (event == ProgramEventType.POST_POST_NEW_PROGRAM) {
                InitVariablesNode node = nodeWeakReference.get();
                if (node != null) {
                    node.updateVariablesWithExpression();
                }
            }
        }

        /**
         * Both overloads ignore the root node and the file and only forward the event type.
         */
        @Override
        public void handleProgramEvent(ProgramEventType event, ProgramRootNode programRootNode) {
            handleProgramEvent(event);        
        }

        @Override
        public void handleProgramEvent(ProgramEventType event, File programFile) {
            handleProgramEvent(event);
        }
    }
}
