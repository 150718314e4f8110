package gui.swing.renderers;

import com.ur.lang.StringUtils;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.swing.IconAndLabelProvider;

import javax.swing.Icon;

/**
 * Shows a pin by the name the user gave it, else by its short name; a reference whose pin is gone
 * shows its key. Other values show their text.
 */
public class PinRenderingStrategy implements IconAndLabelProvider<Object> {

    @Override
    public Icon getIcon(Object target) {
        return null;
    }

    @Override
    public String getText(Object target) {
        if (target instanceof PinReference) {
            PinReference reference = (PinReference) target;
            return reference.dereference() == null ? reference.getKey() : getText(reference.dereference());
        }
        if (target instanceof Pin) {
            Pin<?> pin = (Pin<?>) target;
            return StringUtils.isNullOrOnlyWhitespace(pin.getDefinedName()) ? pin.getShortName() : pin.getDefinedName();
        }
        return String.valueOf(target);
    }
}
