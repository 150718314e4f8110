/*
 * Same toggle contract as the button variant, but built on an on/off switch whose selected state
 * is the only record of whether children are allowed. A click hands the current selection to the
 * service, refreshes the label on success, and queues the opposite selection on refusal.
 */
package gui.program.until;

import com.ur.i18n.TextResource;
import com.ur.swing.OnOffSwitch;
import com.ur.swing.ViewContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class AllowChildrenToggleG5 extends OnOffSwitch implements ToggleAllowChildrenService.View {
    private final TextResource textResource;

    public AllowChildrenToggleG5(final ToggleAllowChildrenService service, ViewContext viewContext) {
        textResource = viewContext.getTextResource(TextResource.class);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // If the service refuses, the opposite of the current selection is queued,
                // returning the switch to its previous position.
                if (service.setChildrenAllowed(AllowChildrenToggleG5.this.isSelected())) setText();
                else setToggled(!AllowChildrenToggleG5.this.isSelected());
            }
        });
    }

    /**
     * Overloads setText with no argument: it recomputes the label from the selection, showing the
     * remove action when selected and the add action otherwise.
     */
    private void setText() {
        setText(this.isSelected() ? textResource.RemoveAction() : textResource.AddAction());
    }

    @Override
    public void setToggled(final boolean allowed) {
        // Runs on the Swing event thread, so the service may call it from elsewhere; selection and
        // label change together in that one queued task.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                AllowChildrenToggleG5.this.setSelected(allowed);
                setText();
            }
        });
    }
}
