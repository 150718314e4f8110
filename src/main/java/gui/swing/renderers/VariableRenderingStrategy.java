package gui.swing.renderers;

import com.ur.swing.IconAndLabelProvider;
import com.ur.view.variables.core.Variable;

import javax.swing.Icon;

/**
 * Shows a program or installation variable by its display name.
 */
public class VariableRenderingStrategy implements IconAndLabelProvider<Object> {

    @Override
    public Icon getIcon(Object target) {
        return null;
    }

    @Override
    public String getText(Object target) {
        return target instanceof Variable ? ((Variable) target).getDisplayName() : String.valueOf(target);
    }
}
