package com.ur.view.program;

import com.ur.lang.Defense;
import com.ur.polyscope.program.commandview.UpdateCard;
import com.ur.swing.CardPanel;

/**
 * Panel for editing a command. Handles binding of the data.
 * Implementations of this class should declare of which type it is editing. If <code>null</code> is passed to an enter
 * an exception is thrown.
 */
public abstract class CommandPanel<T> extends CardPanel implements UpdateCard {
    private final Class<T> nodeType;

    protected CommandPanel(Class<T> nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public void enter(Object dataObject) {
        // Null and wrongly typed objects are rejected before super.enter, so the stored data
        // object always has type nodeType.
        Defense.notNull(dataObject, getClass().getName() + " entered with: null");
        Defense.isInstanceOf(dataObject, nodeType, "Invalid type, expected " + nodeType + ", but was " + dataObject.getClass());
        super.enter(dataObject);
        updateCard();
    }

    /**
     * Get node this panel is editing.
     * Type of the node is same as the node type parameter used in the constructor.
     * @return edited node
     */
    public T getNode(){
        // This unchecked cast holds only because enter() checks the type.
        return (T) getDataObject();
    }

    public void updateCard(Object dataObject) {
        // The argument is ignored; the card refreshes from the data object already stored by
        // enter().
        updateCard();
    }

    protected abstract void updateCard();

}
