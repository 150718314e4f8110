/*
 * Shows the selected program and the robot in a 3D canvas, driven by robot-state notifications
 * while the tab is entered. enter registers for robot states and flags the first render; each
 * updateRobotState call reads the toggle buttons and the current selection, updates the tracking
 * fields and queues an UpdateGraphicsRunnable on the canvas, which does the drawing. exit
 * unregisters, sets lastTimeBeforeExit and pushes one last state, so the queued runnable clears
 * the visualization instead of drawing. Blend changes queue a rebuild of the program
 * visualization, and clicks on the canvas select the program node that owns the picked shape. The
 * enter/exit flags and the cached force node are written by the tab methods and read later, when
 * the queued runnables run.
 */
package gui.polyscope.program;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.ElementsVisualizer;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.camera.UpdateZoomInCanvas;
import com.ur.polyscope.visualizer.camera.ViewBehaviorWrapper;
import com.ur.polyscope.visualizer.camera.ZoomRenderer;
import com.ur.polyscope.visualizer.j3dcomponent.J3DToggleButton;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.help.HelpLoader;

import gui.installation.services.ProgramLookupService;
import gui.polyscope.BlendChangeListener;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.program.ForceNode;
import gui.program.position.PositionNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.inject.Inject;
import javax.media.j3d.PickInfo;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.vecmath.Point3d;

/**
 * Program tab showing the 3D robot canvas.
 */
public class G5GraphicsTab extends CardPanel implements RobotStateListener
{
  /**
   * Holds the aggregator passed to the constructor; it is initialized on the first render after
   * enter and cleared on exit or whenever proximity display is off.
   */
  private final ElementsVisualizer elementsVisualizerAggregator;
  private final ProgramLookupService programLookupService;
  /**
   * Pose feature whose transform is overwritten from the robot's force mode frame while an
   * advanced force node is executing; the constructor zeroes its position first.
   */
  private final GeomPoseNode forceModeFrameFeature;
  private final RobotCanvas3DFactory robotCanvas3DFactory;
  private final VisualizerMotionData visualizerMotionData;

  /**
   * Width and height in pixels of every toggle button.
   */
  private static final int BUTTON_SIZE = 40;

  /**
   * Only NONE is ever assigned in this class; any other value would hide the position points.
   */
  public enum ViewBehavior
  {
    NONE, ZOOMING_IN, ZOOMING_OUT, PANNING_LEFT, PANNING_RIGHT, PANNING_UP, PANNING_DOWN, UPDATED
  }

  private ViewBehavior viewBehavior = ViewBehavior.NONE;
  private RobotCanvas3D robotCanvas3D;
  private final ProgramVisualization programVisualization;
  /**
   * Selection at the last queued render, compared by identity to detect a selection change; enter
   * seeds it with the current node, so the first sample after entering counts as a change only if
   * the selection moved.
   */
  private AbstractProgramNode lastUpdateNode = null;
  private AbstractProgramNode lastShadowNode = null;
  /**
   * Cached on each selection change so the runnable need not walk the tree on every sample.
   */
  private ForceNode nearestForceNodeOfLastUpdateNode = null;
  /**
   * Handshake flags set by enter and exit and consumed by the next UpdateGraphicsRunnable that
   * runs.
   */
  private boolean firstTimeAfterEnter = false;
  private boolean lastTimeBeforeExit = false;
  /**
   * For every toggle button, toggled means hidden: each show flag is the negation of isToggled.
   */
  private J3DToggleButton obstaclesToggleButton;
  private J3DToggleButton pathToggleButton;
  private J3DToggleButton positionsToggleButton;
  private JPanel robotPanel;
  private J3DToggleButton robotToggleButton;
  private J3DToggleButton shadowRobotToggleButton;

  @Inject
  G5GraphicsTab(ElementsVisualizer.ElementsVisualizerAggregator elementsVisualizerAggregator,
      ProgramLookupService programLookupService,
      GeomPoseNode forceModeFrameFeature,
      RobotCanvas3DFactory robotCanvas3DFactory,
      VisualizerMotionData visualizerMotionData,
      EventManager eventManager,
      FeaturesLookup featuresLookup)
  {
    this.elementsVisualizerAggregator = elementsVisualizerAggregator;
    this.programLookupService = programLookupService;
    this.forceModeFrameFeature = forceModeFrameFeature;
    this.robotCanvas3DFactory = robotCanvas3DFactory;
    this.visualizerMotionData = visualizerMotionData;

    initComponents();

    // Needs the canvas that initComponents has just built; swapping these steps would pass null.
    programVisualization = new ProgramVisualization(robotCanvas3D);

    robotCanvas3D.addNodeToScene(elementsVisualizerAggregator.getElementNode());
    robotCanvas3D.getComponent().addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent evt)
      {
        robotCanvasPanelMouseClicked(evt);
      }
    });

    new URCanvas3DFingerDragViewShifter(robotCanvas3D);

    // The same wrapper is handed to the renderer and to the always-run zoom updater, so both work
    // on one view-behavior state.
    ViewBehaviorWrapper wrapper = new ViewBehaviorWrapper(featuresLookup);
    ZoomRenderer zoomRenderer = new ZoomRenderer(robotCanvas3D.getComponent(),
        wrapper);
    robotCanvas3D.addJ3DComponent(zoomRenderer);
    robotCanvas3D.alwaysRun(new UpdateZoomInCanvas(wrapper));

    // Gives the force-frame feature a zero joint vector and zero points before any transform is
    // set on it.
    forceModeFrameFeature
        .setPosition(new JointPositionVector(), new Point3d(), new Point3d());

    assignHelpIds();

    eventManager.addStrongListener(BlendChangeListener.class,
        createBlendListener());
  }

  private BlendChangeListener createBlendListener()
  {
    return new BlendChangeListener()
    {
      @Override
      public void updateBlends()
      {
        // Queued rather than run inline, so the rebuild runs in order with the graphics runnables
        // on the canvas queue.
        robotCanvas3D.addQueue(new UpdateProgramVisualizationRunnable());
      }
    };
  }

  private void assignHelpIds()
  {
    HelpLoader.assignHelpId(robotPanel, "gui:graphicstab_3d_view");
  }

  /**
   * Misses, and shapes with no entry in the shape-to-node map, are ignored; a hit selects its
   * node.
   */
  public void robotCanvasPanelMouseClicked(MouseEvent mouseEvent)
  {
    PickInfo pickInfo = robotCanvas3D.pickClosest(mouseEvent);
    if (pickInfo != null)
    {
      AbstractProgramNode pn = programVisualization.shapeToProgramNodeMap
          .get(pickInfo.getNode());
      if (pn != null)
        pn.setSelected();
    }
  }

  @Override
  public void enter(Object object)
  {
    super.enter(object);
    viewBehavior = ViewBehavior.NONE;
    lastUpdateNode = null;
    lastShadowNode = null;
    firstTimeAfterEnter = true;
    lastTimeBeforeExit = false;
    // Without a program root the method logs and returns before showing the canvas or registering,
    // so this tab receives no updates.
    if (programLookupService.getProgramRootNode() == null)
    {
      Log.error("DashBoard.getProgram returns null", new Exception());
      return;
    }
    lastUpdateNode = programLookupService.getProgramRootNode()
        .getComponent(ProgramSelectionModel.class).getCurrentNode();
    robotCanvas3D.setVisible(true);
    EventNotificationService.register(this, RobotStateListener.class, this);
  }

  @Override
  public Object exit()
  {
    // Unregistering first stops further samples; setting the flag before pushing the latest state
    // makes the queued runnable clear the view. If that state is null or work is still queued,
    // nothing is queued here and the flag stays set for the next runnable.
    EventNotificationService.unregister(this, RobotStateListener.class);
    lastTimeBeforeExit = true;
    lastUpdateNode = null;
    lastShadowNode = null;
    nearestForceNodeOfLastUpdateNode = null;
    viewBehavior = ViewBehavior.NONE;
    updateRobotState(RobotState.getLatestRobotState());
    robotCanvas3D.setVisible(false);
    return super.exit();
  }

  @Override
  public void updateRobotState(RobotState rs)
  {
    // A sample that arrives while any runnable is still pending is dropped, not deferred.
    if (rs == null
        || programLookupService.getProgramRootNode() == null
        || robotCanvas3D.hasRunnablesQueued())
      return;

    AbstractProgramNode node = programLookupService.getProgramRootNode()
        .getComponent(ProgramSelectionModel.class).getCurrentNode();

    boolean update = (lastUpdateNode != node);
    boolean showTheRobotShadow = !shadowRobotToggleButton.isToggled()
        && node != null;
    // Trace: enter with A selected leaves lastShadowNode null, so every sample on A has
    // updateShadowRobot true and is not recorded because update is false; switching to B records
    // B, after which samples on B have updateShadowRobot false.
    boolean updateShadowRobot = showTheRobotShadow && node != lastShadowNode;
    boolean showTheRobot = !robotToggleButton.isToggled();
    boolean showTheObstacles = !obstaclesToggleButton.isToggled();
    boolean showThePositions = viewBehavior == ViewBehavior.NONE ? !positionsToggleButton
        .isToggled() : false;
    boolean showThePath = !pathToggleButton.isToggled();

    // Records the node once its shadow is due. While the shadow is hidden, lastShadowNode is
    // cleared, so showing it again treats the node as unseen.
    if (update && updateShadowRobot)
    {
      lastShadowNode = node;
    } else if (!showTheRobotShadow)
    {
      lastShadowNode = null;
    }

    // On a selection change the cached force node becomes the node itself if it is a ForceNode,
    // else its nearest ForceNode ancestor, else null.
    if (update)
    {
      lastUpdateNode = node;
      nearestForceNodeOfLastUpdateNode = null;

      if (lastUpdateNode != null)
      {
        if (lastUpdateNode instanceof ForceNode)
          nearestForceNodeOfLastUpdateNode = (ForceNode) lastUpdateNode;
        else
        {
          Object ancestor = lastUpdateNode
              .getNearestAncestorOfClass(ForceNode.class);
          if (ancestor != null && ancestor instanceof ForceNode)
            nearestForceNodeOfLastUpdateNode = (ForceNode) ancestor;
        }
      }
    }

    /* put remaining rendering work into a queue of objects to run */
    robotCanvas3D.addQueue(new UpdateGraphicsRunnable(rs, node, update,
        showTheRobotShadow, updateShadowRobot, showTheRobot,
        showTheObstacles, showThePositions, showThePath));
  }

  /**
   * Returns true only for a FIXED position node with a defined actual joint vector; otherwise the
   * shadow joints are left as they were and the caller detaches the shadow.
   */
  private boolean updateRobotShadow(AbstractProgramNode node)
  {
    // Set the shadow robot position for the FixedPositionNode
    // only.
    if (node instanceof PositionNode)
    {
      PositionNode pNode = (PositionNode) node;

      if (pNode.getPositionNodeType() == PositionNodeType.FIXED)
      {
        JointPositionVector q_shadow = pNode.getActualJointPositionVector();
        if (q_shadow != null && !q_shadow.isUndefined())
        {
          robotCanvas3D.setShadowRobotJointAngleVector(q_shadow);
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Reads the program root when it runs, not when it is queued.
   */
  private class UpdateProgramVisualizationRunnable
      implements Runnable
  {
    @Override
    public void run()
    {
      programVisualization.updateProgramVisualization(
          programLookupService.getProgramRootNode(), visualizerMotionData);
    }
  }

  /**
   * The flags are a snapshot taken when queued, while the enter/exit flags and the cached force
   * node are read when it runs.
   */
  private class UpdateGraphicsRunnable implements Runnable
  {
    private final RobotState rs;
    private final AbstractProgramNode node;
    private final boolean update;
    private final boolean showTheRobotShadow;
    private final boolean updateShadowRobot;
    private final boolean showTheRobot;
    private final boolean showTheObstacles;
    private final boolean showThePositions;
    private final boolean showThePath;

    /**
     * Constructs a runnable that updates the state of the features driven by
     * objects calling the updateRobotState() and redraws the 3D robot canvas.
     */
    UpdateGraphicsRunnable(
        RobotState rs,
        AbstractProgramNode node,
        boolean update,
        boolean showTheRobotShadow,
        boolean updateShadowRobot,
        boolean showTheRobot,
        boolean showTheObstacles,
        boolean showThePositions,
        boolean showThePath)
    {
      this.rs = rs;
      this.node = node;
      this.update = update;
      this.showTheRobotShadow = showTheRobotShadow;
      this.updateShadowRobot = updateShadowRobot;
      this.showTheRobot = showTheRobot;
      this.showTheObstacles = showTheObstacles;
      this.showThePositions = showThePositions;
      this.showThePath = showThePath;
    }

    @Override
    public void run()
    {
      /* Check if we are about to exit the panel */
      if (lastTimeBeforeExit)
      {
        // On exit only the visualization is cleared; robot pose and every other drawing step are
        // skipped.
        elementsVisualizerAggregator.clearVisualization();
        lastTimeBeforeExit = false;
        return;
      }

      if (firstTimeAfterEnter)
      {
        // The first render after enter rebuilds the whole program visualization and initializes
        // the aggregator before any proximity display.
        programVisualization.updateProgramVisualization(
            programLookupService.getProgramRootNode(), visualizerMotionData);

        elementsVisualizerAggregator.initialize();

        firstTimeAfterEnter = false;
      }
      showSafetyBoundaries(showTheObstacles, rs);

      programVisualization.setObstaclesVisibleState(showTheObstacles);
      programVisualization.setPointsVisibleState(showThePositions);
      programVisualization.setPathsVisibleState(showThePath);

      // Paths are redrawn only on a selection change with paths shown; turning paths on without a
      // new selection shows what was last built.
      if (update)
      {
        if (showThePath)
        {
          programVisualization.updatePathVisualisation(node,
              visualizerMotionData);
        }
      }

      boolean shadowRobotUpdated = false;

      if (updateShadowRobot)
      {
        shadowRobotUpdated = updateRobotShadow(node);
      }

      // Shown and updated attaches the shadow; hidden detaches it; shown with a failed update
      // detaches it; shown with no update attempted leaves it as it was.
      if (showTheRobotShadow && shadowRobotUpdated)
      {
        robotCanvas3D.setShadowRobotAttached(true);
      } else if (!showTheRobotShadow || updateShadowRobot)
      {
        robotCanvas3D.setShadowRobotAttached(false);
      }

      robotCanvas3D.setRobotAttached(showTheRobot);
      // Joint angles are pushed only while the robot is shown, but the TCP is updated on every
      // run.
      if (showTheRobot)
        robotCanvas3D.setJointAngleVector(rs.jointPosition);
      robotCanvas3D.updateTCP(rs.tool);

      // A paused program counts as executing.
      boolean programIsExecuting = rs.programPaused || rs.programRunning;

      // The force frame is drawn only when the selection lies in an advanced ForceNode subtree and
      // the program is executing; every other run hides coordinate systems.
      if (nearestForceNodeOfLastUpdateNode != null
          && nearestForceNodeOfLastUpdateNode.get_is_advanced()
          && programIsExecuting)
      {
        Pose6d forceModeFrame = new Pose6d(rs.force_mode_frame);
        forceModeFrameFeature
            .setNewTransform(Pose6dTransformUtils.getTransform3D(
                forceModeFrame));
        programVisualization
            .showTransformCoordinateSystemForFeature(forceModeFrameFeature);
        programVisualization.setCoordinateSystemsVisibleState(true);
      } else
      {
        programVisualization.setCoordinateSystemsVisibleState(false);
      }
    }
  }

  private void showSafetyBoundaries(boolean show, RobotState robotState)
  {
    // Proximity is shown when the program is not running, position data has arrived and obstacles
    // are shown, so a paused program still shows it; any other case clears the aggregator.
    if (!robotState.programRunning && robotState.hasReceivedPositionData
        && show)
    {
      elementsVisualizerAggregator.displayProximity(robotState.tool);
    } else
    {
      elementsVisualizerAggregator.clearVisualization();
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents()
  {
    shadowRobotToggleButton = new J3DToggleButton(" ",
        ((ImageIcon) ImageResource.robotTransparentIcon()).getImage(),
        BUTTON_SIZE, BUTTON_SIZE);
    robotToggleButton = new J3DToggleButton(" ",
        ((ImageIcon) ImageResource.robotIcon()).getImage(), BUTTON_SIZE,
        BUTTON_SIZE);
    positionsToggleButton = new J3DToggleButton(" ",
        ((ImageIcon) ImageResource.pointIcon()).getImage(), BUTTON_SIZE,
        BUTTON_SIZE);
    pathToggleButton = new J3DToggleButton(" ",
        ((ImageIcon) ImageResource.pathIcon()).getImage(), BUTTON_SIZE,
        BUTTON_SIZE);
    obstaclesToggleButton = new J3DToggleButton(" ",
        ((ImageIcon) ImageResource.obstacleIcon()).getImage(), BUTTON_SIZE,
        BUTTON_SIZE);

    // Obstacles start hidden; robot, shadow, points and path start shown.
    shadowRobotToggleButton.setToggled(false);
    robotToggleButton.setToggled(false);
    positionsToggleButton.setToggled(false);
    pathToggleButton.setToggled(false);
    obstaclesToggleButton.setToggled(true);

    // The canvas is created here, so the constructor must call initComponents before anything that
    // uses robotCanvas3D.
    robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();
    robotCanvas3D.setDebugName("G5 Program Graphics Canvas");

    // Buttons sit at y 10 from x 450 to 650, 50 pixels apart, leaving a 10-pixel gap between
    // 40-pixel buttons.
    positionsToggleButton.setLocation(650, 10);
    robotCanvas3D.addJ3DComponent(positionsToggleButton);

    pathToggleButton.setLocation(600, 10);
    robotCanvas3D.addJ3DComponent(pathToggleButton);

    robotToggleButton.setLocation(550, 10);
    robotCanvas3D.addJ3DComponent(robotToggleButton);

    shadowRobotToggleButton.setLocation(500, 10);
    robotCanvas3D.addJ3DComponent(shadowRobotToggleButton);

    obstaclesToggleButton.setLocation(450, 10);
    robotCanvas3D.addJ3DComponent(obstaclesToggleButton);

    setLayout(new java.awt.BorderLayout());

    robotPanel = new JPanel();
    robotPanel.setLayout(new java.awt.BorderLayout());
    // The canvas fills robotPanel, which is also the component given the help id.
    robotPanel.add(robotCanvas3D.getComponent());

    JPanel spacer = new JPanel();
    // Twelve-pixel-wide spacer on the west edge with zero preferred height.
    spacer.setPreferredSize(new Dimension(12, 0));
    add(spacer, BorderLayout.WEST);

    add(robotPanel, BorderLayout.CENTER);
  }
}
