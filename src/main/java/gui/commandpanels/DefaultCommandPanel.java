/*
 * Base class for command cards: the constructor puts a bold heading label above an empty
 * container, then hands the container to the subclass's initPanel. setTitle changes the heading
 * text later.
 */
package gui.commandpanels;

import com.ur.swing.URFontFactory;
import com.ur.swing.ViewContext;
import com.ur.view.program.CommandPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A card with a title in heading font above a container that the subclass fills in initPanel.
 */
public abstract class DefaultCommandPanel<T> extends CommandPanel<T> {

    protected final ViewContext view;
    private final JLabel titleLabel = new JLabel();

    protected DefaultCommandPanel(Class<T> nodeType, ViewContext view) {
        super(nodeType);
        this.view = view;
        titleLabel.setFont(view.getFontFactory().getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.MAIN_HEADING_SIZE));
        JPanel container = new JPanel();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(titleLabel, BorderLayout.NORTH);
        add(container, BorderLayout.CENTER);
        // Runs inside this constructor, before the subclass's field initializers and constructor
        // body, so initPanel must not rely on subclass fields.
        initPanel(container);
    }

    protected abstract void initPanel(JPanel container);

    protected void setTitle(String title) {
        titleLabel.setText(title);
    }
}
