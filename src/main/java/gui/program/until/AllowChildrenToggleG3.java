/*
 * Makes a plain button behave as a toggle for whether the node accepts child actions. A click
 * flips the local flag and asks the service to apply it; on success the label is refreshed, and on
 * refusal the previous value is restored through setToggled. The label reads as the remove action
 * while children are allowed and as the add action otherwise.
 */
package gui.program.until;

import com.ur.i18n.TextResource;
import com.ur.swing.ViewContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class AllowChildrenToggleG3 extends JButton implements ToggleAllowChildrenService.View {
    private final TextResource textResource;
    /**
     * Starts false; the constructor sets no text, so the button stays blank until the first click
     * or setToggled call.
     */
    private boolean allowed = false;

    public AllowChildrenToggleG3(final ToggleAllowChildrenService service, ViewContext viewContext) {
        textResource = viewContext.getTextResource(TextResource.class);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Flipped before the service is asked, because the service receives the new value.
                allowed = !allowed;
                if (service.setChildrenAllowed(allowed)) {
                    updateText();
                } else {
                    // Restores the old value: a click from false to true that is refused queues
                    // setToggled(false). Because that update is deferred, the flag holds the
                    // refused value until the queued task runs.
                    setToggled(!allowed);
                }
            }
        });
    }

    private void updateText() {
        if (allowed) {
            setText(textResource.RemoveAction());
        } else {
            setText(textResource.AddAction());
        }
    }

    @Override
    public void setToggled(final boolean allowed) {
        // Deferred onto the Swing event thread, so the service can call this from any thread; even
        // on the event thread the change only appears after the current event finishes.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                AllowChildrenToggleG3.this.allowed = allowed;
                updateText();
            }
        });
    }
}
