/*
 * Builds the Version pane of the about dialog as a form, with one row for each component
 * contributed through the about-info extension point. Each row is labelled with the component's
 * "title" client property and spans two columns. The constructor builds nothing, so initComponents
 * must run before the panel is shown; it returns the panel itself so callers can chain it.
 */
package com.ur.view.about;

import com.ur.swing.BaseView;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.extensible.VerticalPlacementExtension;

import javax.inject.Inject;
import javax.swing.JComponent;

/**
 * Generic About Info panel containing zero or more components for catching various
 * bits of information about the running software itself.
 */
public class AboutInfoPanel extends BaseView {

    private final ViewContext viewContext;
    private final AboutInfoExtensionPoint aboutInfoExtensionPoint;

    @Inject
    public AboutInfoPanel(ViewContext viewContext, AboutInfoExtensionPoint aboutInfoExtensionPoint) {
        this.viewContext = viewContext;
        this.aboutInfoExtensionPoint = aboutInfoExtensionPoint;
    }

    public AboutInfoPanel initComponents() {
        FormBuilder builder = viewContext.createFormBuilder();
        for (VerticalPlacementExtension.PlacementContribution each : aboutInfoExtensionPoint.getContributionList()) {
            JComponent eachComponent = (JComponent) each.getComponent();
            // Each contributor has to store its caption under this key; VersionInfoPanel does so
            // in its constructor.
            String title = (String) eachComponent.getClientProperty("title");
            builder = builder.label(title).component(eachComponent, FormBuilder.PanelConstraints.SPAN_2_COLUMNS).end();

            eachComponent.setVisible(true);
        }
        builder.end();
        // The finished form replaces the view's content, so calling this again rebuilds the rows
        // from the current contribution list.
        setContent(builder.getPanel());
        return this;
    }
}
