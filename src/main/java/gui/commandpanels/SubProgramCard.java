/*
 * Swing card that edits one subprogram node of the program tree. It lets the user rename the node,
 * save its contents to a .urp file, load a file into it, clear it, and choose whether its subtree
 * stays hidden or kept in sync with disk. Save and load open a file dialog through
 * FileTypePersistence with an ApprovedFileContainer held in a field. When the dialog approves, the
 * container calls updateCard, which performs the pending save or load and then refreshes the
 * controls from the node. The updating flag is set during that refresh so that item events fired
 * by setSelected are not written back into the node.
 */
package gui.commandpanels;

import static com.ur.swing.FormBuilder.PanelConstraints.LEFT_ALIGN;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_10_COLUMNS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_3_COLUMNS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_3_ROWS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_7_COLUMNS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_8_COLUMNS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_COLUMNS;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.polyscope.filemanager.FileContainer;
import com.ur.polyscope.filemanager.FileTypePersistence;
import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.swing.TextProvider;
import com.ur.swing.ViewContext;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.persist.FileUtils;
import com.ur.util.swing.HTML;
import com.ur.view.help.HelpLoader;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.filemanager.ProgramFileManagerConfiguration;
import com.ur.view.program.filemanager.UrpProgramFileFilter;

import gui.program.ProgramRootNode;
import gui.program.SubProgramNode;
import gui.tools.dialogs.input.NameValidationFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class SubProgramCard extends CommandPanel<SubProgramNode> {

    private static final Logger LOG = LogFactory.createLogger(SubProgramCard.class);

    /**
     * Component names given to the matching controls in initComponents, so each control can be
     * looked up by name.
     */
    public static final String RENAME_SUBPROGRAM = "Rename.SubProgramCard";
    public static final String LOAD_FROM_FILE = "Load.SubProgramCard";
    public static final String CLEAR_SELECTED_FILE = "ClearFile.SubProgramCard";
    public static final String SAVE_SUBPROGRAM = "SaveSubProgramToFile.SubProgramCard";
    public static final String KEEP_SELECTED_FILE_ENABLED = "KeepSelectedFileInSync.SubProgramCard";

    private final ViewContext context;
    private final SubProgramDialogSupport dialogSupport;
    private final FileTypePersistence filePersistence;
    private final NamingService namingService;
    private final ControlProgramTreeStructure controlProgramTreeStructure;
    /**
     * Set only while a save or load dialog is open. updateCard treats a container holding a file
     * as a pending request and nulls the field before acting on it, so a nested refresh (for
     * example through the rename picker) does not repeat the save or load.
     */
    private FileContainer saveFileContainer;
    private FileContainer loadFileContainer;
    /**
     * True while updateCard copies node state into the controls; listeners check it so
     * programmatic setSelected calls are not taken as user edits.
     */
    private boolean updating = false;
    private TextResource textResource;

    private JTextField selectedFileName;
    private JCheckBox keepSynchronizedWithSelectedFile;
    private JButton renameButton;
    private JButton clearSelectedFiled;

    private JCheckBox hideSubTree;
    private JLabel titleLabel;

    @Inject
    SubProgramCard(ViewContext context,
                   SubProgramDialogSupport dialogSupport,
                   FileTypePersistence filePersistence,
                   NamingService nameServer,
                   ControlProgramTreeStructure controlProgramTreeStructure) {
        super(SubProgramNode.class);
        this.context = context;
        this.dialogSupport = dialogSupport;
        this.filePersistence = filePersistence;
        this.namingService = nameServer;
        this.controlProgramTreeStructure = controlProgramTreeStructure;
        // Must be set before initComponents, which reads its labels from this resource.
        this.textResource = context.getTextResource(TextResource.class);
        initComponents();
        assignHelpIds();
    }

    /**
     * Validator for the rename picker, checking entered names against SubProgramNode entities in
     * the naming service; the text provider supplies the node's current name.
     */
    private ValidationStrategy createValidator(NamingService namingService) {
        TextProvider textProvider = createTextProvider();
        return NameValidationFactory.getVariableNameValidator(textProvider, namingService, SubProgramNode.class);
    }

    /**
     * Bridge used by the rename picker: it reads the current node name and, on a new name, writes
     * it to the node and calls updateCard so the title label shows it.
     */
    private TextHolder createTextHolder() {
        return new TextHolder() {
            @Override
            public String getText() {
                return getNode().getName();
            }

            @Override
            public void setText(String text) {
                getNode().setName(text);
                updateCard();
            }
        };
    }

    private TextProvider createTextProvider() {
        return new TextProvider() {
            @Override
            public String getText() {
                return getNode().getName();
            }
        };
    }

    private void assignHelpIds() {
        HelpLoader.assignHelpId(this, "gui:command_subprog");
    }

    /**
     * Calls mousePressed directly on each listener registered on the button, with one click at
     * 100,100 and no modifiers, so whatever reacts to a press on it runs without the user pressing
     * it; the call does not go through the event queue.
     */
    private void triggerMousePressedEvent(JButton button) {
        MouseEvent me = new MouseEvent(button, 0, 0L, 0, 100, 100, 1, false);
        for (MouseListener l : button.getMouseListeners()) {
            l.mousePressed(me);
        }
    }

    /**
     * Scans only the root's direct children for a SubProgramNode whose file has the same absolute
     * path, skipping nodes with no file; for example a child bound to /programs/pick.urp makes a
     * second load of /programs/pick.urp return true.
     */
    protected boolean isSubProgramAlreadyLoaded(File file) {
        ProgramRootNode programRootNode = ProgramRootNode.get(getNode());
        for (int i = 0; i < programRootNode.getChildCount(); i++) {
            if (programRootNode.getChildAt(i) instanceof SubProgramNode) {
                SubProgramNode rootsSpn = (SubProgramNode) programRootNode.getChildAt(i);
                if (rootsSpn.getFile() != null && rootsSpn.getFile().getAbsolutePath().equals(file.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The caller has already stored the file on the node; loadFile runs only when the .urp filter
     * accepts it, otherwise the node keeps the file without loading contents.
     */
    private void load(File file) {
        if (isProgramFile(file)) {
            getNode().loadFile();
        }
    }

    private boolean isProgramFile(File file) {
        return new UrpProgramFileFilter().accept(file);
    }

    /**
     * Shared by the load button and a click on the file field. A subprogram with children asks
     * before its contents are replaced; the dialog starts from the node's current file, and a
     * chosen file reaches loadProgramFromFile through ApprovedFileContainer and updateCard.
     */
    private void handleSelectFileEvent() {
        SubProgramNode node = this.getNode();
        if (node.hasChildren()) {
            DialogReturnValue result = dialogSupport.showConfirmReplaceLoadedSubProgram(node.getName());
            if (result == DialogReturnValue.CANCEL) {
                return;
            }
        }
        loadFileContainer = new ApprovedFileContainer();
        loadFileContainer.setFile(node.getFile());
        filePersistence.openFile(loadFileContainer, new ProgramFileManagerConfiguration(textResource.loadProgram()));
        // A cancelled dialog leaves nothing pending.
        loadFileContainer = null;
    }

    // Applies a pending save or load chosen in the file dialog, then refreshes the controls.
    @Override
    @CompoundProgramChange
    protected void updateCard() {
        final SubProgramNode node = this.getNode();
        this.updating = true;
        if (isFileContainerWithFile(saveFileContainer)) {
            File file = saveFileContainer.getFile();
            this.saveFileContainer = null;
            saveProgramToFile(node, file);
        }
        // Both checks must hold for the load to run; as with the save, the field is nulled first.
        if (isFileContainerWithFile(loadFileContainer) && loadFileContainer.hasFile()) {
            File file = loadFileContainer.getFile();
            this.loadFileContainer = null;
            loadProgramFromFile(node, file);
        }

        // This setSelected fires the checkbox listener, which the updating flag turns into a
        // no-op, so the tree is collapsed or expanded here instead.
        hideSubTree.setSelected(node.getKeepHidden());
        if (node.getKeepHidden()) {
            controlProgramTreeStructure.collapsePathTo(node);
        } else {
            controlProgramTreeStructure.expandPathTo(node);
        }

        titleLabel.setText(HTML.html(HTML.h1(node.getName())));
        clearSelectedFiled.setEnabled(node.getFile() != null);
        // With no file the sync checkbox is forced off and disabled; otherwise it shows the node's
        // own flag and can be changed.
        if (node.getFile() == null) {
            selectedFileName.setText(this.textResource.noFileSelected());
            keepSynchronizedWithSelectedFile.setSelected(false);
            keepSynchronizedWithSelectedFile.setEnabled(false);
        } else {
            selectedFileName.setText(node.getFile().getAbsolutePath());
            keepSynchronizedWithSelectedFile.setSelected(node.hasKeepSynchronizedWithDisk());
            keepSynchronizedWithSelectedFile.setEnabled(true);
        }
        this.updating = false;
    }

    /**
     * Refreshes the card, which applies the pending save or load, once the file dialog approves
     * the file.
     */
    private class ApprovedFileContainer extends FileContainer {
        @Override
        public boolean perform() {
            updateCard();
            return true;
        }
    }

    /**
     * False for a null container or one holding no file.
     */
    private boolean isFileContainerWithFile(FileContainer fileContainer) {
        if (fileContainer == null || fileContainer.getFile() == null) {
            return false;
        }
        return true;
    }

    /**
     * Refuses a file named like the main program. Otherwise the node is deregistered first so its
     * current name does not count as taken when updateSubProgramWithFile checks the new one; the
     * node is then bound to the file, written, and named after it.
     */
    private void saveProgramToFile(SubProgramNode node, File file) {
        if (isMainProgram(node, file)) {
            dialogSupport.showSubProgramIsSameAsLoadedProgram();
        } else {
            LOG.debug("Saving SubProgram {0}", file);
            namingService.deregisterNamedEntity(getNode());
            node.setFileAndName(file);
            node.saveFile();
            selectedFileName.setText(file.getAbsolutePath());
            updateSubProgramWithFile(node, file);
        }
    }

    /**
     * Checks run in order: a file named like the main program, then a file already bound to a
     * direct child of the root; only then is the file bound and loaded, and nodeStructureChanged
     * tells the tree model the node's children changed.
     */
    private void loadProgramFromFile(SubProgramNode node, File file) {
        if (isMainProgram(node, file)) {
            dialogSupport.showSubProgramIsSameAsLoadedProgram();
        } else if (isSubProgramAlreadyLoaded(file)) {
            dialogSupport.showSubProgramAlreadyLoaded();
        } else if (!isMainProgram(node, file)) {
            LOG.debug("Loading SubProgram {0}", file);
            namingService.deregisterNamedEntity(getNode());
            node.setFile(file);
            load(file);
            selectedFileName.setText(file.getAbsolutePath());
            updateSubProgramWithFile(node, file);
            nodeStructureChanged(node);
        }
    }

    /**
     * The new name is the file name without its extension, so /programs/pick.urp gives pick. If
     * another SubProgramNode already uses it, an error is shown and the rename button's press
     * listeners are run instead of setting the name.
     */
    private void updateSubProgramWithFile(SubProgramNode node, File file) {
        String newName = FileUtils.removeExtension(file.getName());
        if (namingService.isNameUsed(node.getClass(), newName)) {
            dialogSupport.showProgramNotUniqueDialog();
            triggerMousePressedEvent(renameButton);
        } else {
            node.setName(newName);
        }
    }

    /**
     * Compares only the file name, not its folder, with the root program's name plus .urp,
     * case-sensitively: with a root named main, /any/dir/main.urp matches and main.URP does not.
     */
    protected boolean isMainProgram(SubProgramNode node, File file) {
        return file.getName().equals(ProgramRootNode.get(node).getName() + ".urp");
    }

    private void initComponents() {
        CommandNamesResource commandNamesResource = context.getTextResource(CommandNamesResource.class);
        titleLabel = new JLabel(HTML.html(HTML.h1(commandNamesResource.SubProgam())));

        renameButton = new JButton(textResource.Rename());
        renameButton.setName(RENAME_SUBPROGRAM);
        // The picker reads and writes the node name through the text holder and checks input with
        // the naming-service validator.
        TextFieldUtils.bindTextPicker(renameButton, createTextHolder(), createValidator(namingService));

        JButton saveSubProgramToFile = new JButton(textResource.saveSubprogram());
        saveSubProgramToFile.setName(SAVE_SUBPROGRAM);
        saveSubProgramToFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Ignored while the card is being refreshed. The container is pre-filled with the
                // current file, and the path chosen is applied in updateCard once the dialog
                // approves it; a cancelled dialog leaves nothing pending.
                if (!updating) {
                    saveFileContainer = new ApprovedFileContainer();
                    saveFileContainer.setFile(getNode().getFile());
                    filePersistence.saveFile(saveFileContainer, new ProgramFileManagerConfiguration(textResource.saveProgram()), ".urp");
                    saveFileContainer = null;
                }
            }
        });

        clearSelectedFiled = new JButton(textResource.clearSubprogram());
        clearSelectedFiled.setName(CLEAR_SELECTED_FILE);
        clearSelectedFiled.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearSubProgramButtonActionPerformed();
            }
        });

        keepSynchronizedWithSelectedFile = new JCheckBox(textResource.keepSubprogramFileUpdatedWithThisProgram());
        // Stays disabled until updateCard finds a file on the node.
        keepSynchronizedWithSelectedFile.setEnabled(false);
        keepSynchronizedWithSelectedFile.setName(KEEP_SELECTED_FILE_ENABLED);
        keepSynchronizedWithSelectedFile.setFocusable(false);
        keepSynchronizedWithSelectedFile.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                keepSynchronizedCheckBoxItemStateChanged();
            }
        });

        hideSubTree = new JCheckBox(textResource.hideSubprogramTree());
        hideSubTree.setFocusable(false);
        hideSubTree.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                showSubtreeCheckBoxItemStateChanged();
            }
        });

        selectedFileName = new JTextField();
        selectedFileName.setFocusable(false);
        selectedFileName.setEditable(false);
        selectedFileName.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                handleSelectFileEvent();
            }
        });

        JButton loadSubProgram = new JButton(textResource.loadFile());
        loadSubProgram.setName(LOAD_FROM_FILE);
        loadSubProgram.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleSelectFileEvent();
            }
        });

        JPanel topPanel = context.createFormBuilder()
                .label(titleLabel, SPAN_7_COLUMNS)
                .component(renameButton, SPAN_3_COLUMNS).end()
                .description(textResource.commandSubprogram(), SPAN_8_COLUMNS, SPAN_3_ROWS).end(3)
                .label(textResource.subprogramFile(), SPAN_COLUMNS).end()
                .component(selectedFileName, SPAN_8_COLUMNS).end()
                .spacer(5)
                .component(loadSubProgram, SPAN_3_COLUMNS).end(getFillerRows())
                .buttonRow(saveSubProgramToFile, clearSelectedFiled, LEFT_ALIGN, SPAN_10_COLUMNS).end()
                .getPanel();

        JPanel bottomPanel = context.createFormBuilder()
                .component(keepSynchronizedWithSelectedFile, SPAN_3_COLUMNS).end()
                .component(hideSubTree, SPAN_3_COLUMNS).end()
                .getPanel();

        if (UIManager.getLookAndFeel() instanceof G5LookAndFeel) {
            this.setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);
        }

        setLayout(new BorderLayout(0, 5));
        add(topPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Row count passed to end() after the load button; the G5 look and feel gets two more rows.
     */
    private int getFillerRows() {
        if (UIManager.getLookAndFeel() instanceof G5LookAndFeel) {
            return 11;
        }
        return 9;
    }

    /**
     * Writes the checkbox into the node and applies it to the tree at once, making the same
     * collapse or expand choice as updateCard; skipped while updating so a refresh does not feed
     * the node's own value back.
     */
    private void showSubtreeCheckBoxItemStateChanged() {
        if (!updating) {
            SubProgramNode node = getNode();
            node.setKeepHidden(hideSubTree.isSelected());
            if (node.getKeepHidden()) {
                controlProgramTreeStructure.collapsePathTo(node);
            } else {
                controlProgramTreeStructure.expandPathTo(node);
            }
        }
    }

    /**
     * Entity names in the subtree are deregistered before clear, and whatever the subtree still
     * holds afterwards is registered again, so the naming service drops the removed entities while
     * remaining ones stay known; the tree model is then told of the change and the card refreshed.
     */
    private void clearSubProgramButtonActionPerformed() {
        SubProgramNode node = getNode();
        if (node != null) {
            if (node.hasChildren()) {
                DialogReturnValue ret = dialogSupport.showConfirmClearSelectedProgram(node.getName());
                if (ret == DialogReturnValue.CANCEL) {
                    return;
                }
            }

            NamedEntityCollection collection = node.getProgramEntitiesInSubtree(new NamedEntityCollection());
            namingService.deregisterNamedEntities(collection);

            node.clear();

            collection = node.getProgramEntitiesInSubtree(new NamedEntityCollection());
            namingService.registerNamedEntities(collection);
            nodeStructureChanged(node);

            updateCard();
        }
    }

    /**
     * Assumes the node's root is a ProgramRootNode; the cast throws ClassCastException otherwise.
     */
    protected void nodeStructureChanged(SubProgramNode node) {
        ProgramRootNode rootNode = (ProgramRootNode) node.getRoot();
        rootNode.getProgramTreeModel().nodeStructureChanged(node);
    }

    /**
     * Ignored while updating, so updateCard's setSelected does not overwrite the node's flag.
     */
    private void keepSynchronizedCheckBoxItemStateChanged() {
        SubProgramNode node = getNode();
        if (node != null && !updating) {
            node.setKeepSynchronizedWithDisk(keepSynchronizedWithSelectedFile.isSelected());
        }
    }

}
