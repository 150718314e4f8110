/*
 * Card offering three buttons that add a point, line or plane feature to the setup tree. Point and
 * line clicks build nodes through the GeomFeatureFactory and insert them into the
 * SetupTreeContainer straight away. A plane click first checks that the robot is powered on. It
 * then stacks this card and switches to the plane teach wizard, whose
 * CreatePlaneTeachWizardCallback builds and inserts the plane when the wizard reports OK.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.CommandNamesResource;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.resources.IllustrationImageResource;
import com.ur.swing.CardPanel;
import com.ur.view.help.HelpLoader;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AddGeomFeatureCardPanel extends CardPanel {

  private final GeomFeatureFactory factory;
  /**
   * Resolved on each click rather than at construction, so actions use whichever container the
   * provider returns at that time.
   */
  private Provider<SetupTreeContainer> provideTreeContainer;
  private final PoweredOnRobotRequirement poweredOnRobotRequirement;
  private JButton lineButton;
  private JButton planeButton;
  private JButton pointButton;

  /**
   * Turns the wizard's measured points into a plane node with three calculated child poses and
   * copies of the user points. It then inserts them through the feature container given at
   * construction.
   */
  public static class CreatePlaneTeachWizardCallback implements PlaneTeachWizardCallback {
    private final GeomFeatureFactory geomFeatureFactory;
    private final SetupFeatureContainerNode setupFeatureContainerNode;

    public CreatePlaneTeachWizardCallback(GeomFeatureFactory geomFeatureFactory,
            SetupFeatureContainerNode setupFeatureContainerNode) {
      this.geomFeatureFactory = geomFeatureFactory;
      this.setupFeatureContainerNode = setupFeatureContainerNode;
    }

    @Override
    public void onOk(List<GeomPoseNode> userPoints, List<GeomPoseNode> calculatedPoints) {
      GeomPlaneNode planeNode = geomFeatureFactory.createPlaneNode();
      planeNode.setShowAxes(true);
      planeNode.setIsVariable(true, false);
      planeNode.setHasUserPoints(true);

      final GeomPoseNode child1 = geomFeatureFactory.createPoseNode(true, true);
      final GeomPoseNode child2 = geomFeatureFactory.createPoseNode(true, true);
      final GeomPoseNode child3 = geomFeatureFactory.createPoseNode(true, true);

      // Only the first three calculated points are used; with fewer than three, get throws
      // IndexOutOfBoundsException.
      setupChildNodeForPlane(child1, calculatedPoints.get(0));
      setupChildNodeForPlane(child2, calculatedPoints.get(1));
      setupChildNodeForPlane(child3, calculatedPoints.get(2));

      // Clearing first makes the plane hold exactly the user points passed in, each as a fresh
      // copy rather than the wizard's own node.
      planeNode.getUserPoints().clear();
      for (GeomPoseNode userPoint : userPoints) {
        GeomPoseNode userPointCopy = geomFeatureFactory.createPoseNode(true, true);
        setupChildNodeForPlane(userPointCopy, userPoint);
        planeNode.getUserPoints().add(userPointCopy);
      }

      setupFeatureContainerNode.insertGeomPlaneNodeWithPoints(planeNode, child1, child2, child3);
    }

    @Override
    public void onCancel() {}

    @Override
    public List<GeomPoseNode> getInitialUserPoints() {
      // Three null entries give the wizard three empty user-point slots to start with.
      List<GeomPoseNode> list = new ArrayList<GeomPoseNode>();
      for (int i = 0; i < 3; i++) {
        list.add(null);
      }
      return list;
    }

    /**
     * Copies the joint position vector, pose and TCP offset from the measured node into the child
     * and turns jogging off for it.
     */
    private void setupChildNodeForPlane(final GeomPoseNode child,
            final GeomPoseNode planeTeachMeasurement) {
      child.setJoggableEnabled(false);
      child.setPosition(planeTeachMeasurement.getJointPositionVector(),
              planeTeachMeasurement.getPose());
      child.setTcpOffset(planeTeachMeasurement.getTcpOffset());
    }
  }

  /**
   * Names that nameComponents gives the buttons. initComponents sets equal literals first, but
   * nameComponents runs after it, so these constants decide the final names.
   */
  public static final String ADD_POINT_FEATURE_BUTTON = "addPointFeatureButton";
  public static final String ADD_LINE_FEATURE_BUTTON = "addLineFeatureButton";
  public static final String ADD_PLANE_FEATURE_BUTTON = "addPlaneFeatureButton";

  public AddGeomFeatureCardPanel(final GeomFeatureFactory factory,
      final Provider<SetupTreeContainer> provideTreeContainer,
      final PoweredOnRobotRequirement poweredOnRobotRequirement) {
    this.factory = factory;
    this.provideTreeContainer = provideTreeContainer;
    this.poweredOnRobotRequirement = poweredOnRobotRequirement;
    // initComponents must run first, because assignHelpIds and nameComponents dereference the
    // button fields, which stay null until it creates them.
    initComponents();
    assignHelpIds();
    nameComponents();
  }

  private void nameComponents() {
      pointButton.setName(ADD_POINT_FEATURE_BUTTON);
      lineButton.setName(ADD_LINE_FEATURE_BUTTON);
      planeButton.setName(ADD_PLANE_FEATURE_BUTTON);
  }

  private void assignHelpIds() {
    HelpLoader.assignHelpId(pointButton, "gui:installation_features_add_point");
    HelpLoader.assignHelpId(lineButton, "gui:installation_features_add_line");
    HelpLoader.assignHelpId(planeButton, "gui:installation_features_add_plane");
  }

  private void pointButtonActionPerformed() {
    // A standalone point uses createPoseNode(false, false), unlike the line and plane child poses,
    // and is inserted directly into the tree container.
    GeomPoseNode newGeomPoseNode = factory.createPoseNode(false,false);
    newGeomPoseNode.setShowAxes(true);

    provideTreeContainer.get().insertGeomNode(newGeomPoseNode);
  }

  private void lineButtonActionPerformed() {
    GeomLineNode lineNode = factory.createLineNode();
    // Both end points come from createPoseNode(true, false) and are made non-joggable before the
    // line is inserted between them.
    GeomPoseNode child1 = factory.createPoseNode(true, false);
    GeomPoseNode child2 = factory.createPoseNode(true, false);
    child1.setJoggableEnabled(false);
    child2.setJoggableEnabled(false);
    lineNode.setShowAxes(true);
    provideTreeContainer.get().insertGeomLineNodeBetweenPoints(lineNode, child1, child2);
  }

  private void planeButtonActionPerformed() {
    // When checkAndNotify returns false, nothing else happens. Otherwise the inherited flipManager
    // stacks this card and switches to the wizard panel, passing a callback bound to the current
    // feature container node.
    if (poweredOnRobotRequirement.checkAndNotify()) {
      flipManager.stackCurrentCardAndSwitchTo(G3PlaneTeachWizardPanelWrapper.class,
              new CreatePlaneTeachWizardCallback(factory,
                      provideTreeContainer.get().getFeatureContainerNode()));
    }
  }

  private void initComponents() {

    CommandNamesResource i18n = LanguagePack.getCommandNamesResource();
    JPanel jPanel3 = new JPanel();
    pointButton = new JButton();
    lineButton = new JButton();
    planeButton = new JButton();

    // One row and three columns with 10-pixel gaps, so the three buttons share the width equally.
    jPanel3.setLayout(new GridLayout(1, 3, 10, 10));

    jPanel3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    setName("WaypointCard");
    setLayout(new BorderLayout());

    pointButton.setIcon(IllustrationImageResource.point());

    pointButton.setText(i18n.geomPoint());
    // LEADING places the text before the icon in reading order.
    pointButton.setHorizontalTextPosition(SwingConstants.LEADING);
    pointButton.setName("addPointFeatureButton");
    pointButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        pointButtonActionPerformed();
      }
    });

    jPanel3.add(pointButton);

    lineButton.setIcon(IllustrationImageResource.oneDimensional());

    lineButton.setText(i18n.geomLine());
    lineButton.setHorizontalTextPosition(SwingConstants.LEADING);
    lineButton.setName("addLineFeatureButton");
    lineButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        lineButtonActionPerformed();
      }
    });
    jPanel3.add(lineButton);

    planeButton.setIcon(IllustrationImageResource.twoDimensional());

    planeButton.setText(i18n.geomPlane());
    planeButton.setHorizontalTextPosition(SwingConstants.LEADING);
    planeButton.setName("addPlaneFeatureButton");
    planeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        planeButtonActionPerformed();
      }
    });
    jPanel3.add(planeButton);

    add(jPanel3, BorderLayout.CENTER);
  }
}
