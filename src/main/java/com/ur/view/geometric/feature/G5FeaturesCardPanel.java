/*
 * G5 version of the features card. It adds zoom handling to the inherited 3D canvas, lays out the
 * name row and the graphics border, and supplies G5 edit and view cards. A hierarchy listener on
 * the name label hides the canvas while the card is off screen and queues a clearing of the
 * program visualization whenever it becomes hidden. For contributed pose features, the name label
 * shows the feature name in larger bold text with the owner's display name on a second line.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.monitor.RobotStateListener;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.UpdateZoomInCanvas;
import com.ur.polyscope.visualizer.camera.ViewBehaviorWrapper;
import com.ur.polyscope.visualizer.camera.ZoomRenderer;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.util.event.EventNotificationService;
import com.ur.util.swing.HTML;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class G5FeaturesCardPanel extends FeaturesCardPanel {

    @Inject
    G5FeaturesCardPanel(NamingService namingService, FeaturesLookup featuresLookup, Provider<SetupTreeContainer> provideTreeContainer,
        PoweredOnRobotRequirement poweredOnRobotRequirement, InstallationComponentLookup installationLookupService,
        RobotCanvas3DFactory robotCanvas3DFactory,TextResource textResource, GeomFeatureFactory geomFeatureFactory, AutoMoveHelper autoMoveHelper) {
        super(namingService, featuresLookup, poweredOnRobotRequirement, provideTreeContainer, installationLookupService,
                robotCanvas3DFactory, textResource, geomFeatureFactory, autoMoveHelper);
        // The renderer and the always-run updater are given the same wrapper, so both work on one
        // shared zoom state.
        ViewBehaviorWrapper zoomBehaviorWrapper = new ViewBehaviorWrapper(featuresLookup);
        robotCanvas3D.addJ3DComponent(new ZoomRenderer(robotCanvas3D.getComponent(), zoomBehaviorWrapper));
        robotCanvas3D.alwaysRun(new UpdateZoomInCanvas(zoomBehaviorWrapper));

        // Clears the program visualization when the Features Card is hidden and shows the canvas only while the card is showing
         nameOfFeature.addHierarchyListener(new HierarchyListener() {
                @Override
                public void hierarchyChanged(HierarchyEvent e) {
                    // Only changes to the showing state are handled; other hierarchy events, such
                    // as a change of parent, are ignored.
                    if((e.getChangeFlags()&HierarchyEvent.SHOWING_CHANGED)!=0) {
                        // isShowing here belongs to the card panel, not to the label the listener
                        // is attached to.
                        if(!isShowing()) { // ensure it is actually not visible
                            // The clearing is passed to the canvas queue as a runnable instead of
                            // being run directly in the listener.
                            robotCanvas3D.addQueue(new ClearProgramVisualizationRunnable());
                        }
                        // The canvas becomes visible when the card becomes visible and is hidden
                        // when the card is hidden.
                        robotCanvas3D.setVisible(isShowing());
                    }
                }
         });
    }

    @Override
    public Object exit() {
        // Stops listening for robot state and returns whatever the active child card returns from
        // its own exit.
        EventNotificationService.unregister(this, RobotStateListener.class);
        return flippableBottomPanel.exitActiveChild();
    }

    @Override
    protected EditGeomFeatureCardPanel getEditPanel() {
        // A new edit card is created on every call, with the joggable and show-axes controls
        // removed.
        return new G5EditGeomFeatureCardPanel(programVisualizer, namingService,
            poweredOnRobotRequirement, textResource, autoMoveHelper, geomFeatureFactory).withoutJoggableAndShowAxes();
    }

    @Override
    protected ViewGeomFeatureCardPanel getViewPanel() {
        return new ViewGeomFeatureCardPanel(namingService, poweredOnRobotRequirement, textResource, autoMoveHelper);
    }

    /**
     * Returns the same class that getEditPanel instantiates.
     */
    @Override
    protected Class<G5EditGeomFeatureCardPanel> getFeatureEditCardClass() {
        return G5EditGeomFeatureCardPanel.class;
    }

    @Override
    protected Class<? extends CardPanel> getFeatureViewCardClass() {
        return ViewGeomFeatureCardPanel.class;
    }

    @Override
    protected void setButtonLookAndFeel() {
        // Only icons are set here; the text of these buttons is not changed.
        deleteFeatureButton.setIcon(ImageResource.delete());
        renameButton.setIcon(ImageResource.rename());
    }

    @Override
    protected void setComponentLookAndFeel() {
        this.setBorder(new EmptyBorder(10,10,10,10));
        this.setLayout(new BorderLayout());

        // The label is fixed at 600 by 49 pixels with 15 pixels of left padding.
        setSize(nameOfFeature, new Dimension(600,49));
        nameOfFeature.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));

        // Left to right the row holds rename, the name, then glue that absorbs spare width and
        // pushes delete to the right edge.
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));
        northPanel.add(renameButton);
        northPanel.add(nameOfFeature);
        northPanel.add(Box.createGlue());
        northPanel.add(deleteFeatureButton);

        // Adds 10 pixels of empty space above and below, inside which a 2-pixel line in the
        // between-card color is drawn on all sides.
        graphicsPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0),
            BorderFactory.createMatteBorder(2, 2, 2, 2, G5LookAndFeel.BETWEEN_CARD_COLOR)));
    }

    @Override
    protected void updateGraphics(boolean isBaseOrTool) {
        // Base and tool features always have their axes shown and lose the label padding. Any
        // other feature gets the padding back, because the same label is reused when a different
        // feature is viewed.
        if(isBaseOrTool){
            viewableGeomFeature.setShowAxes(true);
            nameOfFeature.setBorder(BorderFactory.createEmptyBorder());
        } else {
            nameOfFeature.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
            // Only contributed pose features have their label text rewritten here; other features
            // keep whatever text was set before.
            if (viewableGeomFeature instanceof GeomPoseNodeContributed) {
                ContributorInfo info = ((GeomPoseNodeContributed) viewableGeomFeature).getContributorInfo();
                String line2 = info.getOwnerDisplayName();
                // For a feature named Plane_1 with owner name Owner, the label becomes HTML with
                // Plane_1 in bold at size +2, a line break, then Owner.
                nameOfFeature.setText(HTML.html(
                    new StringBuilder(String.valueOf(HTML.fontBold(HTML.fontSize("+2", viewableGeomFeature.toString()))))
                        .append(HTML.br()).append(line2).toString()
                ));
            }
        }
    }

    /**
     * Queued on the canvas by the hierarchy listener each time the card stops showing.
     */
    private class ClearProgramVisualizationRunnable implements Runnable {
        @Override
        public void run() {
        	programVisualizer.clearVisualization();
       }
    }
}
