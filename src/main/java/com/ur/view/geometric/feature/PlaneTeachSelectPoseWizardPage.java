/*
 * Each page teaches the point at its index (0, 1 or 2) into a model shared with the other pages.
 * The set-point button makes a fresh pose node, listens for its transform to change, and passes it
 * to the position requester with the wizard. When the pose becomes defined, the listener stores it
 * in the model, refreshes the page and updates the wizard's buttons. isComplete reads the model,
 * so that update lets the user go on. The move-here button appears once the point is taught and
 * sends the stored point to the move requester.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.move.legacy.MoveRequester;
import com.ur.polyscope.move.legacy.PositionRequester;
import com.ur.polyscope.viewfacade.visualizer.VisualizerFactory;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureChangedListener;
import com.ur.swing.ViewContext;
import com.ur.swing.wizard.AbstractWizardPage;
import com.ur.swing.wizard.WizardCardPanel;
import com.ur.util.swing.HTML;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A wizard page that teaches one of the plane's points: the user moves the robot to the point on
 * the Move screen, and may move it back there later. The 3D view is shared with the other pose
 * pages and shows the robot at the point taught.
 */
public class PlaneTeachSelectPoseWizardPage extends AbstractWizardPage {

  /**
   * Set as the buttons' component names so they can be looked up by name.
   */
  public static final String SET_POINT_BUTTON = "setPoint.PlaneTeachSelectPoseWizardPage";
  public static final String MOVE_HERE_BUTTON = "moveHere.PlaneTeachSelectPoseWizardPage";

  private final VisualizerFactory visualizerFactory;
  private final Component robotCanvas3D;
  private final PlaneTeachModel planeTeachModel;
  /**
   * Picks this page's slot in the model for every read and write.
   */
  private final int index;
  private final WizardCardPanel wizard;
  private final PositionRequester positionRequester;
  private final MoveRequester moveRequester;
  private final TextResource textResource;
  private final JPanel canvasHolder = new JPanel(new BorderLayout());
  private final JButton setPointButton = new JButton();
  private final JButton moveHereButton = new JButton();

  /**
   * The index is the point's place in the model: 0, 1 or 2.
   */
  public PlaneTeachSelectPoseWizardPage(String title, ViewContext viewContext, VisualizerFactory visualizerFactory,
      Component robotCanvas3D, PlaneTeachModel planeTeachModel, String description, Icon image, int index,
      WizardCardPanel wizard, PositionRequester positionRequester, MoveRequester moveRequester,
      RobotInstallationSite robotInstallationSite) {
    super(title);
    this.visualizerFactory = visualizerFactory;
    this.robotCanvas3D = robotCanvas3D;
    this.planeTeachModel = planeTeachModel;
    this.index = index;
    this.wizard = wizard;
    this.positionRequester = positionRequester;
    this.moveRequester = moveRequester;
    this.textResource = viewContext.getTextResource(TextResource.class);

    setLayout(new BorderLayout(10, 10));
    JPanel explanation = new JPanel();
    explanation.setLayout(new BoxLayout(explanation, BoxLayout.Y_AXIS));
    JLabel text = new JLabel(HTML.html(HTML.maxWidth(250, description)));
    text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    explanation.add(text);
    explanation.add(new JLabel(image));
    add(explanation, BorderLayout.WEST);
    add(canvasHolder, BorderLayout.CENTER);

    setPointButton.setName(SET_POINT_BUTTON);
    setPointButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        requestPoint();
      }
    });
    moveHereButton.setName(MOVE_HERE_BUTTON);
    moveHereButton.setText(textResource.moveRobotHere());
    moveHereButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The measurement is read at click time, so after the point is changed the robot moves to
        // the new one.
        moveRequester.requestMove(wizard, planeTeachModel.getMeasurement(index));
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(moveHereButton);
    buttons.add(setPointButton);
    add(buttons, BorderLayout.SOUTH);
  }

  @Override
  public boolean isComplete() {
    return planeTeachModel.isMeasured(index);
  }

  /**
   * Takes the shared 3D view into this page.
   */
  @Override
  public void onEnter() {
    // Adding the canvas here takes it out of the page that held it before, because a Swing
    // component has only one parent. Each page therefore takes it on entry, not in its
    // constructor.
    canvasHolder.add(robotCanvas3D, BorderLayout.CENTER);
    robotCanvas3D.setVisible(true);
    refresh();
  }

  @Override
  public void onExit() {
    // Only hidden; the canvas stays in this holder until another page adds it to its own.
    robotCanvas3D.setVisible(false);
  }

  private void refresh() {
    boolean measured = planeTeachModel.isMeasured(index);
    // The same button sets the first point and later replaces it, so only its label changes.
    setPointButton.setText(measured ? textResource.changeThisPoint() : textResource.setThisPoint());
    // Hidden until a point is taught, since there is nowhere to move before that.
    moveHereButton.setVisible(measured);
    if (measured) {
      GeomPoseNode point = planeTeachModel.getMeasurement(index);
      visualizerFactory.showRobotAt(robotCanvas3D, point.getJointPositionVector());
      visualizerFactory.showFeature(robotCanvas3D, point);
    }
  }

  /**
   * A new point goes to the Move screen; once it is taught there, the model keeps it.
   */
  private void requestPoint() {
    // A fresh node per request, so the point already in the model is kept until the new one is
    // defined.
    final GeomPoseNode point = new GeomPoseNode();
    point.setName(getTitle());
    point.addGeomFeatureChangedListener(new GeomFeatureChangedListener() {
      @Override
      public void transformHasChanged(GeomFeature geomFeature) {
        // Changes that leave the pose undefined are ignored, so this listener never stores an
        // untaught point.
        if (!point.isUndefined()) {
          planeTeachModel.setMeasurement(index, point);
          refresh();
          // Makes the wizard re-ask isComplete, which is now true for this page.
          wizard.updateButtons();
        }
      }
    });
    // Nothing is stored here; the model changes only from the listener above.
    positionRequester.requestPosition(wizard, point);
  }
}
