package gui.program.until.types.infrastructure;

import com.ur.swing.EnumButtonGroup;

import gui.program.until.UntilNode;
import gui.program.until.types.UntilIONode;

import javax.swing.JComponent;

/**
 * One row of the I/O Until card, editing one kind of input condition of the node it is entered
 * with. The rows share a button group in which each registers the button of its kind.
 */
public interface UntilIONodeViewPart {

    void enter(UntilNode node);

    void exit();

    JComponent getPanel();

    void setButtonGroup(EnumButtonGroup<UntilIONode.IOType> buttonGroup);
}
