package com.ur.view.action;

import com.ur.swing.WidgetFactory;

import gui.tools.LanguagePack;

import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class CopyrightPanel extends JPanel
{
    /**
     * Evaluated during static initialization, so the bundle lookup runs once and the range stays
     * fixed for the class's lifetime.
     */
    private static final String COPYRIGHT_YEAR_RANGE = "2009-" + getBundleCreateYear();
    private static final String PATENT_NUMBER = "8,779,715";
    private static final String URL = "www.company.example";

    @Inject
    public CopyrightPanel(final WidgetFactory widgetFactory) 
    {    
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        
        JLabel logo = widgetFactory.createURLogo();
        // The 10-pixel bottom gap separates the logo from the link below it.
        logo.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        
        // Vertical box layout (BoxLayout.Y_AXIS) with center aligned components centers the labels and link (JURL)
        contentPanel.add(center(logo));
        contentPanel.add(center(widgetFactory.createURL(URL)));     
        contentPanel.add(center(widgetFactory.createLabel(LanguagePack.getTextResource().CopyrightNotice(COPYRIGHT_YEAR_RANGE))));
        contentPanel.add(center(widgetFactory.createLabel(LanguagePack.getTextResource().PatentNotice(PATENT_NUMBER))));
         
        add(contentPanel);
    }
    
    /**
     * Get the bundle create year.
     * 
     * @return The bundle create year.
     */
    private static String getBundleCreateYear()
    {
        // FrameworkUtil returns null when the class was not loaded from an OSGi bundle; then no
        // year is appended to the range.
        Bundle bundle = FrameworkUtil.getBundle(CopyrightPanel.class);

        if (bundle == null)
        {
            return "";
        }

        // The header holds an epoch timestamp in milliseconds as text; DateFormat.format(Object)
        // accepts the resulting Long as milliseconds and renders its four-digit year in the
        // default time zone.
        long lastModified = Long.parseLong((String) bundle.getHeaders().get(
                "Bnd-LastModified"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(lastModified);
    }
    
    /**
     * Center align the component.
     * 
     * @param component Component to be formatted
     * @return Formatted component
     */
    private static JComponent center(JLabel component)
    {
        // setAlignmentX centers the component within the Y_AXIS column, while
        // setHorizontalAlignment centers the text inside the label's own bounds; both matter when
        // a label is wider than its text.
        component.setAlignmentX(Component.CENTER_ALIGNMENT);
        component.setHorizontalAlignment(JLabel.CENTER);

        return component;
    }
}
