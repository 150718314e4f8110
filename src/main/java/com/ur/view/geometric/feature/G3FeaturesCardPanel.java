/*
 * Concrete features card that takes injected services, supplies the G3 edit and view sub-cards,
 * and lays out the name, rename and delete controls above a zoomable 3D view with an etched
 * border. It also registers the add-feature card that updateCard switches to for container
 * selections. exit undoes enter: it queues a clear of the visualization, stops robot state
 * updates, hides the canvas, and returns whatever the active bottom card's exit returns.
 * Contributed pose features show their owner's display name under the feature name.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.monitor.RobotStateListener;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.swing.CardPanel;
import com.ur.util.event.EventNotificationService;
import com.ur.util.swing.HTML;

import gui.geom.GeomFeatureFactory;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.safety.G3ZoomPanel;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;

import java.awt.BorderLayout;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class G3FeaturesCardPanel extends FeaturesCardPanel
{
  @Inject
  G3FeaturesCardPanel(NamingService namingService,
      GeomFeatureFactory geomFeatureFactory,
      FeaturesLookup lookupService,
      Provider<SetupTreeContainer> provideTreeContainer,
      RobotInstallationLookupService installationLookupService,
      RobotCanvas3DFactory robotCanvas3DFactory,
      PoweredOnRobotRequirement poweredOnRobotRequirement,
      TextResource textResource,
      AutoMoveHelper autoMoveHelper)
  {
    super(namingService, lookupService, poweredOnRobotRequirement,
        provideTreeContainer, installationLookupService, robotCanvas3DFactory,
        textResource, geomFeatureFactory, autoMoveHelper);
  }
  
  @Override
  public Object exit()
  {
    // Refers to this class's own UpdateGraphicsRunnable, which only clears the visualization. It
    // is queued on the canvas like the rest of the drawing work.
    robotCanvas3D.addQueue(new UpdateGraphicsRunnable());
    EventNotificationService.unregister(this, RobotStateListener.class);
    robotCanvas3D.setVisible(false);
    return flippableBottomPanel.exitActiveChild();
  }

  @Override
  protected EditGeomFeatureCardPanel getEditPanel()
  {
    // Called from setupComponents during the superclass constructor, so programVisualizer must
    // already exist at this point.
    return new G3EditGeomFeatureCardPanel(programVisualizer, namingService, poweredOnRobotRequirement, textResource, autoMoveHelper, geomFeatureFactory);
  }

  @Override
  protected ViewGeomFeatureCardPanel getViewPanel()
  {
    return new G3ViewGeomFeatureCardPanel(programVisualizer, namingService, poweredOnRobotRequirement, textResource, autoMoveHelper);
  }
  
  @Override
  protected Class<? extends CardPanel> getFeatureEditCardClass()
  {
    return G3EditGeomFeatureCardPanel.class;
  }

  @Override
  protected Class<? extends CardPanel> getFeatureViewCardClass()
  {
    return G3ViewGeomFeatureCardPanel.class;
  }

  @Override
  protected void setButtonLookAndFeel()
  {
    // Only the rename button gets its text here. The delete button's text is set when it is
    // created.
    renameButton.setText(textResource.Rename());
  }
    
  @Override
  protected void setComponentLookAndFeel()
  {
    setName("WaypointCard");
    setLayout(new BorderLayout());
    
    JPanel namePanel = new JPanel();
    namePanel.add(nameOfFeature);
    namePanel.add(renameButton);
    
    JPanel deletePanel = new JPanel();
    deletePanel.add(deleteFeatureButton);
    
    northPanel.setLayout(new BorderLayout());
    northPanel.add(namePanel, BorderLayout.WEST);
    northPanel.add(deletePanel, BorderLayout.EAST);
    
    graphicsPanel.setBorder(BorderFactory.createEtchedBorder());
    G3ZoomPanel zoomer = new G3ZoomPanel();
    zoomer.addZoomPanel(graphicsPanel);
    robotCanvas3D.alwaysRun(zoomer);
    // Container selections switch to this card in updateCard.
    flippableBottomPanel.addCardPanel(new AddGeomFeatureCardPanel(geomFeatureFactory, provideTreeContainer, poweredOnRobotRequirement));
  }
  
  @Override
  protected void updateGraphics(boolean isBaseOrTool)
  {
    // Replaces the heading that updateCard set just before: the name in bold, two sizes larger,
    // with the owner's display name on a second line and 5 pixels of bottom padding. Other
    // features reset the padding to zero, because the label is reused across selections.
    if (viewableGeomFeature instanceof GeomPoseNodeContributed)
    {
      ContributorInfo contributorInfo = ((GeomPoseNodeContributed)viewableGeomFeature).getContributorInfo();
      String owner = contributorInfo.getOwnerDisplayName();
      nameOfFeature.setText(HTML.html(HTML.fontBold(HTML.fontSize("+2", viewableGeomFeature.toString()))+HTML.br()+owner));
      nameOfFeature.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    }
    else 
    {
      nameOfFeature.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }
  }
  
  /**
   * Queued by exit, so the visualization is cleared through the canvas queue.
   */
  private class UpdateGraphicsRunnable implements Runnable
  {
    @Override
    public void run()
    {
      programVisualizer.clearVisualization();
    }
  }
}
