package gui.swing.renderers;

import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.viewfacade.pin.Pin;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box items of pins, possibly after a text placeholder, that can be selected by a reference
 * to a pin.
 */
public class PinComboBoxModel extends DefaultComboBoxModel<Object> {

    public void addAllElements(Collection<?> elements) {
        for (Object each : elements) {
            addElement(each);
        }
    }

    /**
     * Selects the pin the reference points to, or the pin named by its key; a reference to a pin
     * that is not listed selects nothing.
     */
    public void selectPinReference(PinReference reference) {
        for (int i = 0; i < getSize(); i++) {
            Object each = getElementAt(i);
            if (each instanceof Pin && (each == reference.dereference()
                    || reference.getKey().equals(((Pin<?>) each).getShortName()))) {
                setSelectedItem(each);
                return;
            }
        }
        setSelectedItem(null);
    }
}
