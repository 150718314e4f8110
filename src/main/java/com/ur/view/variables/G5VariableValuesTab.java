/*
 * Card panel that wraps a VariablesView, with a show-waypoints check box and a clear button below
 * it. Enter and exit are forwarded to the view, enter first copying the view's waypoint setting
 * into the check box, and ticking the box writes the choice back to the view.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.swing.CardPanel;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class G5VariableValuesTab extends CardPanel {
    private VariablesView variablesView;
    private JCheckBox showWaypointVariables;

    @Inject
    public G5VariableValuesTab(VariablesView variablesView,
                               VariablesServer.ClearAction clearAction,
                               ViewContext view) {
        this.variablesView = variablesView;
        initComponents(clearAction, view);
    }

    @Override
    public String toString() {
        return "G5VariablesValueTab";
    }

    @Override
    public void enter(Object data) {
        super.enter(data);
        // The check box is refreshed before the view enters, so each time the tab shows it matches
        // the view's current setting.
        showWaypointVariables.setSelected(variablesView.isShowWaypoints());
        variablesView.enter(data);
    }

    @Override
    public Object exit() {
        // The view exits before the panel, the reverse of the order in enter.
        variablesView.exit();
        return super.exit();
    }

    private void initComponents(Action clearAction, ViewContext view) {

        final WidgetFactory widgetFactory = view.createWidgetFactory();

        this.setLayout(new BorderLayout(5, 5));
        // This runs after variablesView is assigned, so the overridden setBackground also passes
        // the color to the view.
        this.setBackground(UIManager.getColor("CardPanel.background"));
        JButton clear = widgetFactory.createButton(clearAction);

        TextResource text = (TextResource) view.getTextResource(TextResource.class);

        showWaypointVariables = widgetFactory.createCheckBox(text.ShowWaypoints());
        showWaypointVariables.addActionListener(createActionListener(showWaypointVariables));

        JPanel controlsPanel = new JPanel();
        controlsPanel.setLayout(new BorderLayout());
        controlsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        controlsPanel.add(clear, BorderLayout.EAST);
        controlsPanel.add(showWaypointVariables, BorderLayout.WEST);

        JPanel content = new JPanel(new BorderLayout());
        content.setBackground(Color.WHITE);
        content.add(variablesView, BorderLayout.CENTER);

        add(content, BorderLayout.CENTER);
        add(controlsPanel, BorderLayout.SOUTH);
    }

    private ActionListener createActionListener(final JCheckBox showWaypointVariables) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Reads the box state when the event fires, so the view gets the new selection.
                variablesView.setShowWaypoints(showWaypointVariables.isSelected());
            }
        };
    }

    public void setBackground(Color background) {
        super.setBackground(background);

        // The guard covers calls made during superclass construction, before variablesView is
        // assigned.
        if (variablesView != null) {
            variablesView.setBackground(background);
        }
    }
}
