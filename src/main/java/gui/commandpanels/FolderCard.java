/*
 * Lets the user edit a folder node through a name field and a hide-subtree checkbox. Both are
 * built with the context's form builder: the name field goes in the north of a BorderLayout and
 * the checkbox in the south. updateCard copies the node's name and keep-hidden flag into the
 * widgets. An action event in the name field writes the text back as the node's name. Toggling the
 * checkbox stores the flag on the node, then collapses or expands the tree path to the node
 * through controlProgramTreeStructure.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.swing.InputField;
import com.ur.swing.ViewContext;
import com.ur.view.program.CommandPanel;

import gui.program.FolderNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.inject.Inject;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_4_COLUMNS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_COLUMNS;

public class FolderCard extends CommandPanel<FolderNode> {
    /**
     * name the folder name field
     */
    public static final String RENAME_FOLDER = "GeomCardRenameFolder";

    /**
     * Supplies the text resources, the form builder and the help-id assigner. It must be assigned
     * before initComponents runs.
     */
    private final ViewContext context;
    private final ControlProgramTreeStructure controlProgramTreeStructure;
    /**
     * Created in initComponents rather than at declaration, so it is null until the constructor
     * has called that method.
     */
    private InputField folderNameField;
    private JCheckBox hideSubtreeCheckBox;


    @Inject



    FolderCard(ViewContext context, ControlProgramTreeStructure controlProgramTreeStructure) {
        super(FolderNode.class);

        this.context = context;
        this.controlProgramTreeStructure = controlProgramTreeStructure;

        // Runs after both fields are assigned, since initComponents reads context.
        initComponents();
        context.getHelpIdAssigner().assignHelpId(this,"gui:command_folder");
    }

    @Override
    public void updateCard() {
        folderNameField.setText(getNode().getName());
        // JCheckBox.setSelected fires item listeners when the state actually changes. A refresh
        // can therefore run hideSubtreeCheckBoxItemStateChanged, which writes the same flag back
        // and collapses or expands the tree.
        hideSubtreeCheckBox.setSelected(getNode().getKeepHidden());
    }

    public InputField getFolderNameField() {
        return folderNameField;
    }

    private void initComponents() {
        TextResource textResource = context.getTextResource(TextResource.class);
        CommandNamesResource commandNamesResource = context.getTextResource(CommandNamesResource.class);

        folderNameField = new InputField();
        hideSubtreeCheckBox = new JCheckBox();

        folderNameField.setName(RENAME_FOLDER);
        folderNameField.setHorizontalAlignment(SwingConstants.CENTER);
        folderNameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The name is written back only on an action event such as Enter, not on each
                // keystroke.
                getNode().setName(folderNameField.getText());
            }
        });

        hideSubtreeCheckBox.setText(textResource.hideFolderProgramTree());
        // Item listeners fire on both selection and deselection, so the handler covers both
        // directions.
        hideSubtreeCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                hideSubtreeCheckBoxItemStateChanged();
            }
        });
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder());
        // The top panel stacks the header, the description, a prompt label and the name field.
        // Each element is passed SPAN_4_COLUMNS, except the description, which takes SPAN_COLUMNS.
        add(context.createFormBuilder().headerLabel(commandNamesResource.Folder(), SPAN_4_COLUMNS)
                .end()
                .description(textResource.commandFolder(), SPAN_COLUMNS).end(2)
                .label(textResource.pleaseEnterTextToBeDisplayedInTheProgramTree(), SPAN_4_COLUMNS)
                .end()
                .component(folderNameField, SPAN_4_COLUMNS).end().getPanel(),
                BorderLayout.NORTH);

        // The checkbox gets its own form panel in the south slot, so it sits at the bottom of the
        // card, apart from the name field.
        add(context.createFormBuilder().component(hideSubtreeCheckBox, SPAN_4_COLUMNS).end().getPanel(), BorderLayout.SOUTH);
    }

    private void hideSubtreeCheckBoxItemStateChanged() {
        FolderNode node = getNode();
        // The flag is stored first and then read back from the node, so the tree action follows
        // what the node actually holds.
        node.setKeepHidden(hideSubtreeCheckBox.isSelected());
        if (node.getKeepHidden()) {
            controlProgramTreeStructure.collapsePathTo(node);
        } else {
            controlProgramTreeStructure.expandPathTo(node);
        }
    }
    public AbstractButton getHideSubtree() {
        return hideSubtreeCheckBox;
    }
}
