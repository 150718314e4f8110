package com.ur.swing;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * A button group whose buttons each stand for a constant of an enum, so the choice can be set and
 * read as that constant.
 */
public class EnumButtonGroup<E extends Enum<E>> extends ButtonGroup {

    private final Map<E, AbstractButton> buttons = new HashMap<E, AbstractButton>();

    public void add(E value, AbstractButton button) {
        buttons.put(value, button);
        add(button);
    }

    /**
     * Selects the button of the value; null or a value without a button clears the selection.
     */
    public void select(E value) {
        AbstractButton button = value == null ? null : buttons.get(value);
        if (button == null) {
            clearSelection();
        } else {
            button.setSelected(true);
        }
    }

    /**
     * The value of the selected button; null when none is selected.
     */
    public E getSelected() {
        for (Map.Entry<E, AbstractButton> each : buttons.entrySet()) {
            if (each.getValue().isSelected()) {
                return each.getKey();
            }
        }
        return null;
    }
}
