/*
 * Shows a combo box for choosing which subprogram a CallSubProgramNode calls. updateCard builds a
 * fresh model each time: a "None" entry, the non-blank names of the root's subprogram children,
 * then a "create new" entry, with the currently called subprogram preselected. Picking an entry
 * runs variableSelectorComboBoxActionPerformed. "None" clears the target, "create new" builds a
 * subprogram under the root and targets it, and any other entry is matched to a node by name.
 * Items in the combo box are plain strings, so the display name is the only link between an entry
 * and its node.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.lang.StringUtils;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.util.CollectionUtils;
import com.ur.view.program.CommandPanel;

import gui.polyscope.program.InsertNodeStrategy;
import gui.program.CallSubProgramNode;
import gui.program.EntityFactory;
import gui.program.ProgramRootNode;
import gui.program.SubProgramNode;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class CallSubProgramCard extends CommandPanel<CallSubProgramNode> {

    private JComboBox variableSelectorComboBox;
    /**
     * Replaced on every updateCard, so the listener always reads the model most recently attached
     * to the combo box.
     */
    private DefaultComboBoxModel subProgramComboBoxModel;
    private final ViewContext viewContext;
    private final EntityFactory entityFactory;
    private final String createNewString;
    private final InsertNodeStrategy.AfterPlacementStrategy placementStrategy;

    @Inject
    CallSubProgramCard(ViewContext viewContext,
            EntityFactory entityFactory,
            InsertNodeStrategy.AfterPlacementStrategy placementStrategy) {
        super(CallSubProgramNode.class);
        this.viewContext = viewContext;
        this.entityFactory = entityFactory;
        this.placementStrategy = placementStrategy;
        subProgramComboBoxModel = new DefaultComboBoxModel();
        createNewString = viewContext.getTextResource(TextResource.class).createNew();
        initComponents();
        viewContext.getHelpIdAssigner().assignHelpId(this, "gui:command_call_subprog");
        
    }
    
    private DefaultComboBoxModel getSubroutinesComboBoxModel() {
        return subProgramComboBoxModel;
    }


    @Override
    protected void updateCard() {
        subProgramComboBoxModel = new DefaultComboBoxModel();
        // DefaultComboBoxModel selects the first element added to an empty model, so "None" stays
        // selected unless the loop finds the called subprogram.
        subProgramComboBoxModel.addElement(
                viewContext.getTextResource(TextResource.class).None());
        for (SubProgramNode each : getSubProgramNodes(this.getNode())) {
            // Blank names are not listed, so a called subprogram with a blank name leaves the
            // selection on "None".
            if (StringUtils.isNullOrOnlyWhitespace(each.getName()))
                continue;
            subProgramComboBoxModel.addElement(each.getName());
            // The match is by identity, so a different node that happens to share the name is not
            // preselected.
            if (each == this.getNode().getSubProgramNodeToCall()) {
                subProgramComboBoxModel.setSelectedItem(each.getName());
            }
        }
        subProgramComboBoxModel.addElement(createNewString);
        // The model is attached only after it is filled and its selection is set.
        variableSelectorComboBox.setModel(subProgramComboBoxModel);
        
    }
    
    /**
     * Returns the children of the node's program root, filtered to SubProgramNode; the method is
     * protected so subclasses can supply another source.
     */
    protected Iterable<SubProgramNode> getSubProgramNodes(CallSubProgramNode node) {
        return CollectionUtils.filter(
                ProgramRootNode.get(node).children(), SubProgramNode.class);
    }

    private void initComponents() {

        CommandNamesResource commands =
                viewContext.getTextResource(CommandNamesResource.class);
        TextResource text = viewContext.getTextResource(TextResource.class);

        variableSelectorComboBox = new JComboBox();
        // At this point the model is the empty one from the constructor; updateCard replaces it
        // with a filled one.
        variableSelectorComboBox.setModel(getSubroutinesComboBoxModel());
        variableSelectorComboBox.addActionListener(new ActionListener() {
        	@Override
			public void actionPerformed(ActionEvent evt) {
                variableSelectorComboBoxActionPerformed();
            }
        });

        viewContext.createFormBuilder()
                .headerLabel(commands.CallSubroutine(),
                        FormBuilder.PanelConstraints.SPAN_5_COLUMNS).end()
                .end(2)
                .label(text.commandCallSubroutine(), FormBuilder.PanelConstraints.SPAN_5_COLUMNS).end()
                .component(variableSelectorComboBox, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end()
                .setOnPanel(this);
    }

	@CompoundProgramChange
    void variableSelectorComboBoxActionPerformed() {
        CallSubProgramNode callSubProgNode = this.getNode();
        // The listener can fire while no node is bound; in that case nothing changes.
        if (callSubProgNode == null) {
            return;
        }
        if (isNoneSelected()) {
            callSubProgNode.setSubProgramNodeToCall(null);
            return;
        }
        if (subProgramComboBoxModel.getSelectedItem().equals(createNewString)) {
            createSubProgramNode(callSubProgNode);
        } else {
            // The loop does not stop at the first match, so if two subprograms share a name the
            // last one in child order becomes the target. If no name matches, the target is left
            // unchanged.
            for (SubProgramNode each : getSubProgramNodes(callSubProgNode)) {
                if (subProgramComboBoxModel.getSelectedItem().equals(each.getName())) {
                    callSubProgNode.setSubProgramNodeToCall(each);
                }
            }
        }
    }

    private boolean isNoneSelected() {
        // Compares text against the localized "None" label, since the model stores strings rather
        // than nodes.
        return LanguagePack.getTextResource().None().equals(
                subProgramComboBoxModel.getSelectedItem());
    }

    private void createSubProgramNode(CallSubProgramNode callSubProgNode) {
        ProgramRootNode programRootNode = ProgramRootNode.get(callSubProgNode);
        
        // Without a root, nothing is created and the call target stays as it was.
        if (programRootNode == null)
            return;

        SubProgramNode newSubProgNode = entityFactory.createSubProgramNode();
        newSubProgNode.setProgramRoot(programRootNode);
        
        // The index starts at 1 and moves past optional leading sections, e.g. with both
        // before-start and init-variables present it becomes 3.
        int insertIndex = 1;
        if (programRootNode.hasBeforeStart()) {
            insertIndex++;
        }
        if (programRootNode.hasInitVariables()) {
            insertIndex++;
        }
        // Placement goes through the injected after-placement strategy, with the root's last child
        // and the computed index.
        placementStrategy.insertChild(newSubProgNode, (AbstractProgramNode) programRootNode.getLastChild(), insertIndex);

        // The new subprogram becomes the target only after it has been placed under the root.
        callSubProgNode.setSubProgramNodeToCall(newSubProgNode);
    }
}
