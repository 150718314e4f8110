package gui.commandpanels.wizards;

import com.ur.i18n.CommandNamesResource;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.view.program.CommandPanel;

import gui.program.EntityFactory;
import gui.program.StackNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JButton;

/**
 * Card for a seek node whose kind is not chosen yet: one button makes it a stack, one a destack.
 */
public class NewSeekCard extends CommandPanel<StackNode> {
    public static final String STACK_BUTTON = "stack." + NewSeekCard.class.getSimpleName();
    public static final String DESTACK_BUTTON = "destack." + NewSeekCard.class.getSimpleName();

    private final ViewContext viewContext;
    private final EntityFactory entityFactory;

    @Inject
    NewSeekCard(ViewContext viewContext, EntityFactory entityFactory) {
        super(StackNode.class);
        this.viewContext = viewContext;
        this.entityFactory = entityFactory;
        initComponents();
    }

    @Override
    protected void updateCard() {
    }

    private void initComponents() {
        CommandNamesResource names = viewContext.getTextResource(CommandNamesResource.class);
        JButton stackButton = createTypeButton(names.Stack(), StackNode.Type.STACK);
        stackButton.setName(STACK_BUTTON);
        JButton destackButton = createTypeButton(names.Destack(), StackNode.Type.DESTACK);
        destackButton.setName(DESTACK_BUTTON);

        setLayout(new BorderLayout());
        add(viewContext.createFormBuilder()
                .headerLabel(names.Seek(), FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end(2)
                .buttonRow(stackButton, destackButton, FormBuilder.PanelConstraints.LEFT_ALIGN).end()
                .getPanel(), BorderLayout.NORTH);
    }

    /**
     * The type and the children that go with it change in one step through the entity factory.
     */
    private JButton createTypeButton(String text, final StackNode.Type type) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                StackNode node = getNode();
                entityFactory.setTypeAndAdjustNodes(node, type);
                // Selecting the start point, then the stack again, shows the card of its new type.
                node.getStartPosition().setSelected();
                node.setSelected();
            }
        });
        return button;
    }
}
