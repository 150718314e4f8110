package com.ur.view.about;

import com.ur.i18n.TextResource;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.BaseView;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.view.action.CopyrightPanel;
import com.ur.view.action.LegalNoticePanel;

import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.dialogs.MultiPaneMessagePanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ShowAboutDialogAction extends AbstractActionDefinition {

    /**
     * Public key that the constructor stores under the "InternalName" property.
     */
    public static final String ABOUT_DIALOG_BUTTON = "ABOUT_DIALOG_BUTTON";
	
	private final TextResource textResource;
	private final Provider<AboutInfoPanel> aboutInfoPanelProvider;
	private final Provider<LegalNoticePanel> legalNoticePanelProvider;
	private final Provider<CopyrightPanel> copyrightPanelProvider;
	private final MultiPaneMessagePanelFactory factory;
	
	@Inject
	public ShowAboutDialogAction(TextResource textResource,
			Provider<AboutInfoPanel> aboutInfoPanelProvider,
			Provider<LegalNoticePanel> legalNoticePanelProvider,
			Provider<CopyrightPanel> copyrightPanelProvider,
			MultiPaneMessagePanelFactory factory)
	{
		this.textResource = textResource;
		this.aboutInfoPanelProvider = aboutInfoPanelProvider;
		this.legalNoticePanelProvider = legalNoticePanelProvider;
		this.copyrightPanelProvider = copyrightPanelProvider;
		this.factory = factory;
		
		 // The white icon is the normal icon and the black one goes under "SelectedSmallIcon"; the
		 // Function value marks this as a popup menu item, not a toolbar button.
		 putValue(AbstractAction.SMALL_ICON, ImageResource.aboutWhite());
		 putValue("SelectedSmallIcon", ImageResource.aboutBlack());
	     putValue(AbstractAction.NAME, textResource.About());
	     putValue("Function", ActionDefinition.Function.POPUP_MENU_ITEM);
	     putValue("InternalName", ABOUT_DIALOG_BUTTON);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		List<MultiPaneMessagePanelFactory.Pane> panes = new ArrayList<MultiPaneMessagePanelFactory.Pane>();
	
        AboutInfoPanel aboutInfoPanel = aboutInfoPanelProvider.get().initComponents();
        aboutInfoPanel.setFooter(copyrightPanelProvider.get());
        panes.add(createPane(textResource.Version(), aboutInfoPanel));
        
        // Added after the Version pane, so list order puts it second.
        panes.add(createPane(textResource.legalTab(), 
        		legalNoticePanelProvider.get().initComponents()));

        // The confirm text is the injected resource's Close, while the cancel text comes from
        // LanguagePack's global text resource.
        ConfirmationMessage message = new ConfirmationMessage(textResource.About(), 
        		"", //Message is contained in the panes
        		textResource.Close(),
	            LanguagePack.getTextResource().Cancel());
        
        // Shows both panes in the one dialog, built by the injected factory.
        URDialogCreator.informMultiPaneDialog(factory, message, panes);
	}

	/**
	 * Wraps a view in a BorderLayout panel with a 10-pixel empty border on all four sides and a
	 * preferred size read from the look-and-feel key "AboutPane.dimensions", so both panes share
	 * one size. If that key is unset, getDimension returns null and Swing falls back to the
	 * layout's computed size.
	 */
	private MultiPaneMessagePanelFactory.Pane createPane(String name, BaseView infoPanel){
		infoPanel.setVisible(true);
		JPanel pane = new JPanel(new BorderLayout());
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Dimension dimension = UIManager.getDimension("AboutPane.dimensions");
		pane.setPreferredSize(dimension);
		pane.add(infoPanel,BorderLayout.CENTER);
		return new MultiPaneMessagePanelFactory.Pane(name, pane);
	}
}
