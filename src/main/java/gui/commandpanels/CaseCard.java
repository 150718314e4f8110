/*
 * Edits one CaseNode inside a switch. It offers a whole-number field for the case value, hidden
 * for the default case, and a button that removes the case. ValidCaseNumberStrategy decides
 * whether the field shows an error. On an action event, ChangeCaseIDListener either restores the
 * node's value, if the field has an error, or applies the new value. Applying it reinserts the
 * case into its switch, expands it in the tree and selects it again. Removing a case selects the
 * previous sibling, or the switch itself when there is none.
 */
package gui.commandpanels;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.TextResource;
import com.ur.lang.PrimitiveUtils;
import com.ur.lang.StringUtils;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.resources.ImageResource;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.ValidationStrategy;

import gui.program.CaseNode;
import gui.program.SwitchNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;

import javax.inject.Inject;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CaseCard extends DefaultCommandPanel<CaseNode> {

    private final ControlProgramTreeStructure controlProgramTreeStructure;
    /**
     * Its text mirrors the node's case value, and updateCard and the error path rewrite it from
     * the node.
     */
    private NumberField caseNumber;
    private JLabel caseNumberLabel;

    @Inject
    protected CaseCard(ViewContext view,
            ControlProgramTreeStructure controlProgramTreeStructure) {
        super(CaseNode.class, view);
        this.controlProgramTreeStructure = controlProgramTreeStructure;
        view.getHelpIdAssigner().assignHelpId(this, "gui:command_switch_case");
    }

    @Override
    protected void updateCard() {
        setTitle(getNode().toString());
        // A default case has no number, so the label and field are hidden, though the field's text
        // is still refreshed.
        boolean showCaseNumberInfo = !getNode().isDefaultNode();
        caseNumberLabel.setVisible(showCaseNumberInfo);
        caseNumber.setVisible(showCaseNumberInfo);
        caseNumber.setText(getNode().getCaseValue() + "");
    }

    @Override
    protected void initPanel(JPanel container) {
        TextResource textResource = this.view.getTextResource(
                TextResource.class);
        this.setTitle(this.view.getTextResource(
                CommandNamesResource.class).Case());

        container.setLayout(new BoxLayout(container, BoxLayout.PAGE_AXIS));

        JLabel explanation = new JLabel(textResource.commandSwitch());
        explanation.setAlignmentX(0.5f);
        explanation.setVerticalAlignment(SwingConstants.TOP);
        container.add(explanation);

        Component verticalStrut = Box.createVerticalStrut(20);
        container.add(verticalStrut);

        JPanel panel_1 = new JPanel();
        panel_1.setAlignmentY(0f);
        container.add(panel_1);
        // Null layout, so the children below are placed by pixel bounds: label at x 0, 170 wide,
        // and the field right after it at x 170.
        panel_1.setLayout(null);

        caseNumberLabel = new JLabel(textResource.caseNumber());
        caseNumberLabel.setBounds(0, 6, 170, 32);
        panel_1.add(caseNumberLabel);

        WidgetFactory factory = this.view.createWidgetFactory();
        caseNumber = factory.createNumberField(new ChangeCaseIDListener(), ValueConverter.DUMMY_CONVERTER);
        caseNumber.setHorizontalAlignment(SwingConstants.RIGHT);
        caseNumber.setText("1");
        caseNumber.setBounds(170, 7, 170, 31);
        caseNumber.setColumns(5);
        caseNumber.setMode(Mode.WholeNumbers);
        // This strategy's verdict is what DisplayMessageFactory.hasError reports to the listener.
        caseNumber.setErrorValidationStrategy(new ValidCaseNumberStrategy());
        panel_1.add(caseNumber);

        // A 220-pixel strut pushes the remove row far below the case number row.
        Component verticalStrut_1 = Box.createVerticalStrut(220);
        container.add(verticalStrut_1);

        JPanel panel = new JPanel();
        container.add(panel);
        JButton removeThisCase = new JButton(ImageResource.gtkRemove());
        removeThisCase.setBounds(5, 5, 50, 27);
        removeThisCase.addActionListener(new RemoveCaseFromSwitch());
        // The remove row also uses absolute bounds: button at x 5, label at x 60.
        panel.setLayout(null);

        panel.add(removeThisCase);

        JLabel lblNewLabel = new JLabel(textResource.removeThisSwitchCase());
        lblNewLabel.setBounds(60, 10, 397, 15);
        panel.add(lblNewLabel);
    }

    final class ChangeCaseIDListener implements ActionListener {
        private ChangeCaseIDListener() {}

        @Override
        public void actionPerformed(ActionEvent e)  {
            // An invalid entry is discarded, e.g. typing a case already used by another case
            // reverts the field to the current value.
            if (DisplayMessageFactory.hasError(caseNumber)) {
                caseNumber.setText(getNode().getCaseValue() + "");
            } else {
                requestApply();
            }
        }

        /**
         * Setting the value, reinserting and reselecting are all done under one compound program
         * change.
         */
        @CompoundProgramChange
        public void requestApply() {
            // Uses 0 if the text does not parse as an integer.
            int caseValue = PrimitiveUtils.parseInteger(getCaseCard().caseNumber.getText(), 0);
            // An unchanged value skips the reinsertion and reselection entirely.
            if (getCaseCard().getNode().getCaseValue() != caseValue) {
                getCaseCard().getNode().setCaseValue(caseValue);
                SwitchNode switchNode = getCaseCard().getNode().getSwitchNode();
                // Reinsertion comes after setCaseValue, so the switch already sees the new value.
                switchNode.reinsertNodeInTree(getCaseCard().getNode());

                // Expanding and selecting happen after the reinsertion, on the node at its new
                // position.
                getCaseCard().controlProgramTreeStructure.makeChildrenVisible(getCaseCard().getNode());
                getCaseCard().getNode().setSelected();
            }
        }

        private CaseCard getCaseCard() {
            return CaseCard.this;
        }
    }

    private final class ValidCaseNumberStrategy implements ValidationStrategy {
        @Override
        public boolean isValid(String uncheckedString) {
            if (PrimitiveUtils.isInteger(uncheckedString)) {
                int caseValue = PrimitiveUtils.parseInteger(uncheckedString, 0);
                // A case's own current value is accepted, e.g. case 3 re-entering 3 is not
                // reported as a duplicate of itself.
                if (getNode().getCaseValue() == caseValue) {
                    return true;
                }
                return getNode().getSwitchNode().isValidCase(caseValue);
            }
            return false;
        }

        @Override
        public String getErrorMessage(String uncheckedString) {
            TextResource textResource = CaseCard.this.view.getTextResource(TextResource.class);
            // Blank input gets an empty message.
            if (StringUtils.isNullOrOnlyWhitespace(uncheckedString)) {
                return "";
            }
            // An integer only reaches this point after isValid rejected it, so the message reports
            // it as a case that is already defined.
            if (PrimitiveUtils.isInteger(uncheckedString)) {
                int value = PrimitiveUtils.parseInteger(uncheckedString, 0);
                return textResource.theCaseGivenHasAlreadyBeenDefined(value);
            }

            try {
                // Text BigInteger accepts but isInteger rejected, such as 3000000000, gets the
                // int-range message, while text like "abc" falls to notANumber.
                new BigInteger(uncheckedString);
                return textResource.wholeNumberOutOfRange((long) Integer.MIN_VALUE, "", (long) Integer.MAX_VALUE);
            } catch (NumberFormatException nfe) {
                return textResource.notANumber();
            }
        }
    }


    private final class RemoveCaseFromSwitch implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The previous sibling is read before removal, for the same reason as the switch
            // below.
            AbstractProgramNode previousSibling = (AbstractProgramNode) (Object) getNode().getPreviousSibling();

            //Saving this before the node is removed.
            SwitchNode switchNode = getNode().getSwitchNode();
            switchNode.removeCase(getNode());

            // The first case has no previous sibling, so selection moves to the switch.
            if (previousSibling == null) {
                previousSibling = switchNode;
            }
            previousSibling.setSelected();

        }
    }

}
