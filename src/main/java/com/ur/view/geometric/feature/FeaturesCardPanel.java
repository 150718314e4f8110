/*
 * Abstract card that shows either one geometric feature or a container of features above a 3D
 * robot canvas, with a heading, rename and delete buttons, and a flippable bottom panel of
 * sub-cards. The constructor stores the injected services and then builds the canvas, the buttons
 * and the layout, in that order. enter records the selection, registers for robot state updates
 * and calls updateCard, which picks the bottom card and queues drawing work on the canvas. Robot
 * state updates and visualization changes run as Runnables queued on the canvas, and these read
 * the shared selection fields viewableGeomFeature and featureContainerNode when they run.
 */
package com.ur.view.geometric.feature;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.ur.i18n.TextResource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.swing.CardPanel;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.swing.validation.ValidValuesValidator;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.CollectionUtils;
import com.ur.util.event.EventNotificationService;
import com.ur.util.swing.HTML;
import com.ur.view.help.HelpLoader;

import gui.geom.BaseView;
import gui.geom.GeomFeatureFactory;
import gui.geom.ToolView;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.tools.LanguagePack;
import gui.tools.dialogs.input.NameValidationFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Provider;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class FeaturesCardPanel extends CardPanel implements RobotStateListener
{
  final NamingService namingService;
  final PoweredOnRobotRequirement poweredOnRobotRequirement;
  final Provider<SetupTreeContainer> provideTreeContainer;
  final TextResource textResource;
  final GeomFeatureFactory geomFeatureFactory;
  protected final AutoMoveHelper autoMoveHelper;
  
  /**
   * Currently selected single feature. enterViewableGeomFeature and enterSetupFeatureContainerNode
   * each clear the other selection field, so at most one of the two is non-null once something has
   * been entered. Both are null before the first enter.
   */
  ViewableGeomFeature viewableGeomFeature = null;
  
  FlippablePanel flippableBottomPanel;
  JPanel graphicsPanel;
  JPanel northPanel;
  JButton deleteFeatureButton;
  JButton renameButton;
  JLabel nameOfFeature;
  
  RobotCanvas3D robotCanvas3D;
  ProgramVisualization programVisualizer;
  
  private SetupFeatureContainerNode featureContainerNode = null;

  private final FeaturesLookup lookupService;

  private final RobotCanvas3DFactory robotCanvas3DFactory;

  private final InstallationComponentLookup installationLookupService;

  /**
   * Component names given to the delete and rename buttons through setName.
   */
  public static final String DELETE_SELECTED_FEATURE = "GeomCardDeleteFeatureButton";
  public static final String RENAME_SELECTED_FEATURE = "GeomCardRenameFeatureButton";
  
  FeaturesCardPanel(NamingService namingService,
      FeaturesLookup lookupService,
      PoweredOnRobotRequirement poweredOnRobotRequirement,
      Provider<SetupTreeContainer> provideTreeContainer,
      InstallationComponentLookup installationLookupService,
      RobotCanvas3DFactory robotCanvas3DFactory,
      TextResource textResource,
      GeomFeatureFactory geomFeatureFactory, AutoMoveHelper autoMoveHelper)
  {
    this.namingService = namingService;
    this.lookupService = lookupService;
    this.poweredOnRobotRequirement = poweredOnRobotRequirement;
    this.provideTreeContainer = provideTreeContainer;
    this.installationLookupService = installationLookupService;
    this.robotCanvas3DFactory = robotCanvas3DFactory;
    this.textResource = textResource;
    this.geomFeatureFactory = geomFeatureFactory;
    this.autoMoveHelper = autoMoveHelper;
    
    // The whole UI is built inside this constructor, so subclass overrides of the abstract panel
    // and look-and-feel methods run before any subclass constructor body runs.
    initialize();
  }
  
  private void initialize()
  {
    // Order matters: setupComponents adds robotCanvas3D's component, and the edit and view panels
    // receive programVisualizer, so graphics must come first. Buttons must exist before
    // setComponentLookAndFeel places them. assignHelpIds needs the label and both buttons.
    initializeGraphics();
    setupButtons();
    setupComponents();
    assignHelpIds();
  }
  
  @Override
  public void enter(Object o)
  {
    // Clears whatever the previous selection drew before the new selection is recorded. updateCard
    // then queues fresh drawing.
    programVisualizer.clearVisualization();
    updateSelectedFeature(o);
    robotCanvas3D.setVisible(true);
    // G3FeaturesCardPanel.exit unregisters this listener, so enter and exit are expected to be
    // paired.
    EventNotificationService.register(this, RobotStateListener.class, this);
    
    updateCard();
  }

  public void updateSelectedFeature(Object o)
  {
    // Objects of any other type are ignored, which leaves the previous selection in place.
    if (o instanceof ViewableGeomFeature)
      enterViewableGeomFeature((ViewableGeomFeature)o);
    else if (o instanceof SetupFeatureContainerNode) 
      enterSetupFeatureContainerNode((SetupFeatureContainerNode)o);
  }

  @Override
  public void updateRobotState(RobotState rs)
  {
    // Defers the work to the canvas queue. The runnable captures the tool pose and joint positions
    // from rs when it is created.
    robotCanvas3D.addQueue(new UpdateGraphicsRunnable(rs));
  }
  
  protected abstract EditGeomFeatureCardPanel getEditPanel();

  protected abstract ViewGeomFeatureCardPanel getViewPanel();

  protected abstract void setButtonLookAndFeel();

  protected abstract void setComponentLookAndFeel();
  
  /**
   * updateCard passes true when the selected feature is a BaseView or ToolView.
   */
  protected abstract void updateGraphics(boolean isBaseOrTool);

  protected abstract Class<? extends CardPanel> getFeatureEditCardClass();

  protected abstract Class<? extends CardPanel> getFeatureViewCardClass();
  
  /**
   * Refreshes the card for whichever selection is set, with the single feature taking priority. It
   * does nothing when both selections are null.
   */
  private void updateCard()
  {
    if (viewableGeomFeature != null)
    {
      RobotState robotState = RobotState.getLatestRobotState();
      
      // Positions the feature from the latest robot state's tool pose before drawing, rather than
      // waiting for the next state update.
      viewableGeomFeature.setTransformAccordingToRobotState(robotState.tool);
          
      nameOfFeature.setText(HTML.html(HTML.h1(viewableGeomFeature.toString())));
      
      boolean showRenameButton = true;
      // Base and tool features cannot be renamed, so the rename button is hidden for them.
      boolean isBaseOrTool = viewableGeomFeature instanceof BaseView
          || viewableGeomFeature instanceof ToolView;
      if (isBaseOrTool)
        showRenameButton = false;
      
      updateGraphics(isBaseOrTool);
      renameButton.setVisible(showRenameButton);
      
      boolean showDeleteButton = true;
      // Delete is hidden for base and tool features, and for any feature whose parent is itself a
      // GeomFeature, meaning a feature owned by another feature.
      if (viewableGeomFeature instanceof BaseView
          || viewableGeomFeature instanceof ToolView
          || viewableGeomFeature.getParent() instanceof GeomFeature)
      {
        showDeleteButton = false;
      }

      deleteFeatureButton.setVisible(showDeleteButton);
      
      // Contributed pose nodes get the read-only view card and lose both buttons, which overrides
      // the visibility set above. Every other feature gets the edit card.
      if (viewableGeomFeature instanceof GeomPoseNodeContributed)
      {
        flippableBottomPanel.switchTo(getFeatureViewCardClass(), viewableGeomFeature);
        renameButton.setVisible(false);
        deleteFeatureButton.setVisible(false);
      }
      else
      {
        flippableBottomPanel.switchTo(getFeatureEditCardClass(),viewableGeomFeature);
      }
      // The newly current card is entered with the same feature, so it shows this selection.
      flippableBottomPanel.getCurrentCard().enter(viewableGeomFeature);
      
      // The visualization is attached through the canvas queue, after the clearVisualization done
      // in enter.
      robotCanvas3D.addQueue(new UpdateVisualizationRunnable());
    }
    else if (featureContainerNode != null)
    {
      // Draw all the children in the container
       Collection<GeomFeature> features = featureContainerNode.getUniqueGeomNodes(true);
      // Only the ViewableGeomFeature members are drawn, and each one gets its own
      // ShowFeatureRunnable on the canvas queue.
      for (ViewableGeomFeature each : CollectionUtils.filter(features,ViewableGeomFeature.class))
      {
        robotCanvas3D.addQueue(new ShowFeatureRunnable(each));
      }
      
      nameOfFeature.setText(HTML.html(HTML.h1(featureContainerNode.toString())));
      
      // We cannot rename this container
      renameButton.setVisible(false);
      
      // We cannot delete the container from this screen
      deleteFeatureButton.setVisible(false);
      
      // Present the options to add features to this container
      flippableBottomPanel.switchTo(AddGeomFeatureCardPanel.class, featureContainerNode);
      flippableBottomPanel.getCurrentCard().enter(featureContainerNode);
    }
  }
  
  private void setupButtons()
  {
    // One validator serves both the rename mouse listener and the text picker. The cast below
    // requires the factory to return a ValidValuesValidator. Its allowed values are refilled on
    // every press of the rename button.
    ValidationStrategy validator = 
        NameValidationFactory.getVariableNameValidatorWithWhiteList(namingService,
                                                                    GeomFeature.class,
                                                                    textResource.variableNameAlreadyExists(),
                                                                    textResource.illegalVariableName(),
                                                                    "");
    deleteFeatureButton = new JButton(textResource.Delete());
    deleteFeatureButton.setName(DELETE_SELECTED_FEATURE);
    deleteFeatureButton.addActionListener(new DeleteFeatureAction()); 
    
    renameButton = new JButton();
    renameButton.setName(RENAME_SELECTED_FEATURE);
    renameButton.addMouseListener(new RenameFeatureAdapter((ValidValuesValidator)validator));
    
    // The subclass supplies the button text here. The G3 version sets the rename label.
    setButtonLookAndFeel();
    TextFieldUtils.bindTextPicker(renameButton, new FeatureTextHolder(), validator);
  }
  
  protected void setupComponents()
  {
    flippableBottomPanel = new FlippablePanel();
    flippableBottomPanel.setCardParent(this);
    // Edit and view cards are registered here. Subclasses can add more, such as the add-feature
    // card that container selections switch to.
    flippableBottomPanel.addCardPanel(getEditPanel());
    flippableBottomPanel.addCardPanel(getViewPanel());
    
    nameOfFeature = new JLabel();
    // Default heading, shown until updateCard sets the selected feature's name.
    nameOfFeature.setText(HTML.html(HTML.h1(LanguagePack.getCommandName("Point"))));
    
    northPanel = new JPanel();
    graphicsPanel = new JPanel(new BorderLayout());
    
    // Requires initializeGraphics to have built robotCanvas3D.
    graphicsPanel.add(robotCanvas3D.getComponent());
    
    // The subclass fills northPanel and may register more cards before bottomPanel is assembled.
    setComponentLookAndFeel();
    
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new BorderLayout());
    bottomPanel.add(flippableBottomPanel);
    bottomPanel.validate();
  
    add(northPanel, BorderLayout.NORTH);
    add(graphicsPanel, BorderLayout.CENTER);
    add(bottomPanel, BorderLayout.SOUTH);
  }
  
  protected void initializeGraphics()
  {
    robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();
    robotCanvas3D.setDebugName("Features 3D Canvas");

    programVisualizer = new ProgramVisualization(robotCanvas3D);
    robotCanvas3D.setTransitionTime(0.5f);

    // The shifter is created for its effect on the canvas. No reference to it is kept.
    new URCanvas3DFingerDragViewShifter(robotCanvas3D);
  }
    
  protected void assignHelpIds()
  {
    HelpLoader.assignHelpId(nameOfFeature, "gui:installation_features");
    HelpLoader.assignHelpId(renameButton, "gui:installation_features_rename_button");
    HelpLoader.assignHelpId(deleteFeatureButton, "gui:installation_features_delete_button");
  }
  
  private void enterViewableGeomFeature(ViewableGeomFeature o)
  {
    // A hidden sub-feature is replaced by its parent, cast to ViewableGeomFeature, so the card
    // shows the owning feature instead.
    if (o.isHiddenSubFeature())
      viewableGeomFeature = (ViewableGeomFeature)o.getParent() ;
    else
      viewableGeomFeature = (ViewableGeomFeature)o;
    featureContainerNode = null;
  }
  

  private void enterSetupFeatureContainerNode(SetupFeatureContainerNode o)
  {
    featureContainerNode = o;
    viewableGeomFeature = null;    
  }
 
  /**
   * Mouse listener that refills the validator's allowed values from getValidFeatureNames each time
   * the rename button is pressed, so the list reflects the current selection.
   */
  private class RenameFeatureAdapter extends MouseAdapter
  {
    private final ValidValuesValidator validator;

    private RenameFeatureAdapter(ValidValuesValidator validator)
    {
      this.validator = validator;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
      addValidValues();
    }

    private void addValidValues()
    {
      validator.setValidValues(getValidFeatureNames().toArray(new String[0]));
    }
  }

  /**
   * Builds the allowed names. The list starts with the current feature's own name. When the
   * installation's container reports the feature as linkable, every linkable feature's name is
   * added. Example: a linkable feature plane_1 with linkable features p1 and p2 gives [plane_1,
   * p1, p2].
   */
  protected List<String> getValidFeatureNames()
  {
    List<String> featureNames = new ArrayList<>();
    if (viewableGeomFeature != null)
    {
      featureNames.add(viewableGeomFeature.toString());
    }
    if (getSetupFeatureContainerNode().isLinkable(viewableGeomFeature))
    {
      featureNames.addAll(getNamesOfAllLinkableFeatures());
    }
    return featureNames;
  }

  private Collection<? extends String> getNamesOfAllLinkableFeatures()
  {
    List<GeomFeature> linkableFeatures = 
        getSetupFeatureContainerNode()
        .getLinkableFeatures();
    // Lists.transform returns a lazy view that calls toString on each feature as it is read. The
    // caller's addAll copies the values at once.
    return Lists.transform(linkableFeatures, Functions.toStringFunction());
  }

  /**
   * Looks up the installation's feature container on every call. This is separate from
   * featureContainerNode, which is only the container selected on this card.
   */
  private SetupFeatureContainerNode getSetupFeatureContainerNode()
  {
    return (SetupFeatureContainerNode) installationLookupService.getComponent(SetupFeatureContainerNode.class);
  }
  
  /**
   * Deletes the selected feature. Its name is deregistered from the naming service, then the
   * feature is removed from the setup tree.
   */
  private class DeleteFeatureAction implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
      GeomFeature feature = viewableGeomFeature;
      namingService.deregisterNamedEntity(feature);
      provideTreeContainer.get().removeGeomFeature(feature);
    }
  }
  
  /**
   * Connects the rename text picker to the selected feature's name.
   */
  private class FeatureTextHolder implements TextHolder
  {
    public String getText()
    {
      return viewableGeomFeature.getName();
    }

    public void setText(String text)
    {
      // The naming service takes the new name, the label is refreshed through updateCard, then
      // the tree model is notified so the tree shows the new name.
      namingService.setNameOfEntity(viewableGeomFeature, text);
      updateCard();
      lookupService.getFeatureContainer().getTreeModel().nodeChanged(viewableGeomFeature);
    }
  }

  /**
   * Sets the size, preferred size and maximum size of c to the same dimension.
   */
  protected void setSize(Component c, Dimension dimension)
  {
    c.setSize(dimension);
    c.setPreferredSize(dimension);
    c.setMaximumSize(dimension);
  }

  /**
   * Canvas-queue task for one robot state. It moves the selected feature, or each viewable feature
   * of the selected container, by the captured tool pose. It then moves the robot model's TCP and
   * joints.
   */
  private class UpdateGraphicsRunnable implements Runnable
  {
    private Pose6d tool;
    private JointPositionVector jointPosition;

    public UpdateGraphicsRunnable(RobotState robotState)
    {
      this.tool = robotState.tool;
      this.jointPosition = robotState.jointPosition;
    }

    @Override
    public void run()
    {
      // The selection fields are read when the task runs, not when it was queued, so the task
      // follows any selection change made in between.
      if (viewableGeomFeature != null)
      {
        viewableGeomFeature.setTransformAccordingToRobotState(tool);
      }
      else if (featureContainerNode != null)
        {
        for (GeomFeature each : featureContainerNode.getUniqueGeomNodes(true))
          if (each instanceof ViewableGeomFeature)
          {
            ViewableGeomFeature v = (ViewableGeomFeature)each;
            v.setTransformAccordingToRobotState(tool);
          }
      }
      
      robotCanvas3D.updateTCP(tool);
      robotCanvas3D.setJointAngleVector(jointPosition);
    }
  }

  /**
   * Canvas-queue task queued by updateCard for a single feature. It attaches the feature and the
   * installation's camera view to the visualizer, then applies the feature's axes choice. It reads
   * viewableGeomFeature at run time.
   */
  private class UpdateVisualizationRunnable implements Runnable
  {
    @Override
    public void run()
    {
      viewableGeomFeature.setProgramVisualization(programVisualizer);
      getSetupFeatureContainerNode().getCameraView().setProgramVisualization(programVisualizer);
      viewableGeomFeature.applyShowAxesChoice(programVisualizer);
    }
  }
  
  /**
   * Canvas-queue task that draws one member of a selected container, with its transform axes.
   */
  private class ShowFeatureRunnable implements Runnable
  {
    private final ViewableGeomFeature feature;

    public ShowFeatureRunnable(ViewableGeomFeature feature)
    {
      this.feature = feature;
    }
    
    @Override
    public void run()
    {
      // Changes on the feature are ignored while it and the camera view are attached. They are
      // re-enabled before the axes are drawn.
      feature.setIgnoreChanges(true);
      feature.setProgramVisualization(programVisualizer);
      getSetupFeatureContainerNode().getCameraView().setProgramVisualization(programVisualizer);
      feature.setIgnoreChanges(false);
      feature.showTransformAxes(programVisualizer);
    }
  }
}
