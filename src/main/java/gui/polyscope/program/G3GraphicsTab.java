/*
 * Shows the robot, the program's positions and paths, obstacles and a shadow robot in a 3D canvas,
 * and lets a canvas click select the program node drawn at that spot. Robot state notifications
 * arrive through updateRobotState, which works out what to show and queues an
 * UpdateGraphicsRunnable that does the canvas work later. The enter and exit flags, the
 * last-handled nodes and viewBehavior are fields shared by the notification side, the mouse
 * handlers and the queued runnables. enter must come before state notifications are received, and
 * exit queues one last run that clears the element visualization.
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
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;

import gui.geom.JoggableGeomFeature;
import gui.polyscope.BlendChangeListener;
import gui.polyscope.DashBoard;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.program.ForceNode;
import gui.program.ProgramRootNode;
import gui.program.position.PositionNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.inject.Inject;
import javax.media.j3d.PickInfo;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.vecmath.Point3d;

/**
 * Acts as a card in a CardPanel and as a RobotStateListener that is registered only between enter
 * and exit.
 */
public class G3GraphicsTab extends CardPanel implements RobotStateListener {
   
    private final RobotCanvas3DFactory robotCanvas3DFactory;
    private final VisualizerMotionData visualizerMotionData;
    /**
     * Not final because initComponents creates it, and initComponents runs inside the constructor.
     */
    private RobotCanvas3D robotCanvas3D;
    private final ProgramVisualization programVisualization;
    private final ElementsVisualizer elementsVisualizerAggregator;
    private final GeomPoseNode forceModeFrameFeature;
    private final FeaturesLookup installationLookup;
    /**
     * Node that was selected when the last path update was scheduled; a different selection sets
     * the update flag.
     */
    private AbstractProgramNode lastUpdateNode = null;
    /**
     * Node that the shadow robot was last scheduled for; when it differs from the selection, the
     * shadow is set again.
     */
    private AbstractProgramNode lastShadowNode = null;
    /**
     * Either the selected node itself or its nearest ForceNode ancestor, or null if neither
     * exists; the queued runnable reads it when it runs, not when it is queued.
     */
    private ForceNode nearestForceNodeOfLastUpdateNode = null;
    private final HelpIdAssigner helpIdAssigner;
    /**
     * Set by enter and cleared by the first run after it, which rebuilds the whole program
     * visualization.
     */
    private boolean firstTimeAfterEnter = false;
    /**
     * Set by exit; the next run only clears the element visualization and then clears this flag.
     */
    private boolean lastTimeBeforeExit = false;


    /**
     * Order matters here: initComponents creates robotCanvas3D, and ProgramVisualization, the
     * scene node and the mouse listener all need that canvas.
     */
    @Inject
    G3GraphicsTab(ElementsVisualizer.ElementsVisualizerAggregator elementsVisualizerAggregator,
                  GeomPoseNode forceModeFrameFeature,
                  FeaturesLookup installationLookup,
                  RobotCanvas3DFactory robotCanvas3DFactory,
                  VisualizerMotionData visualizerMotionData,
                  EventManager eventManager,
                  HelpIdAssigner helpIdAssigner) {
        this.elementsVisualizerAggregator = elementsVisualizerAggregator;
        this.forceModeFrameFeature = forceModeFrameFeature;
        this.installationLookup = installationLookup;
        this.robotCanvas3DFactory = robotCanvas3DFactory;
        this.visualizerMotionData = visualizerMotionData;
        this.helpIdAssigner = helpIdAssigner;
        initComponents();
        programVisualization = new ProgramVisualization(robotCanvas3D);
        robotCanvas3D.addNodeToScene(elementsVisualizerAggregator.getElementNode());
        // A click on the canvas selects the program node whose shape is closest to the pointer.
        robotCanvas3D.getComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                robotCanvasPanelMouseClicked(evt);
            }
        });
        // The shifter is not stored; it is given the canvas so that finger drags move the view.
        new URCanvas3DFingerDragViewShifter(robotCanvas3D);
        positionsToggleButton.setSelected(true);
        robotToggleButton.setSelected(true);
        shadowRobotToggleButton.setSelected(true);
        pathToggleButton.setSelected(true);
        // Obstacles start hidden, while positions, robot, shadow robot and path start shown.
        obstaclesToggleButton.setSelected(false);
        // Starts the force mode frame feature from default joint and point values; the queued
        // runnable later sets its transform from the robot state.
        forceModeFrameFeature.setPosition(new JointPositionVector(), new Point3d(), new Point3d());

        assignHelpIds();
        // A blend change queues a rebuild of the program visualization on the canvas queue, so it
        // runs in order with the graphics updates.
        eventManager.addStrongListener(BlendChangeListener.class, createBlendListener());
    }

    private BlendChangeListener createBlendListener() {
        return new BlendChangeListener() {
            public void updateBlends() {
                robotCanvas3D.addQueue(new UpdateVisualizationRunnable());
            }
        };
    }

    /**
     * Rebuilds the visualization from the program's root node, whereas the first run after enter
     * passes the program object as it is.
     */
    private class UpdateVisualizationRunnable implements Runnable {
        public void run() {
            programVisualization.updateProgramVisualization(ProgramRootNode.get(DashBoard.getProgram()),visualizerMotionData);
        }
    }

    /**
     * Every view button and pan arrow points to the same help page.
     */
    private void assignHelpIds() {
        helpIdAssigner.assignHelpId(obstaclesToggleButton, "gui:graphicstab_3d_view");
        helpIdAssigner.assignHelpId(pathToggleButton, "gui:graphicstab_3d_view");
        helpIdAssigner.assignHelpId(positionsToggleButton, "gui:graphicstab_3d_view");
        helpIdAssigner.assignHelpId(robotToggleButton, "gui:graphicstab_3d_view");
        helpIdAssigner.assignHelpId(shadowRobotToggleButton, "gui:graphicstab_3d_view");
        helpIdAssigner.assignHelpId(panDownBehavior, "gui:graphicstab_3d_view");
        helpIdAssigner.assignHelpId(panUpBehavior, "gui:graphicstab_3d_view");
        helpIdAssigner.assignHelpId(panLeftBehavior, "gui:graphicstab_3d_view");
        helpIdAssigner.assignHelpId(panRightBehavior, "gui:graphicstab_3d_view");
    }

    /**
     * Clicks that hit nothing, or hit a shape with no entry in shapeToProgramNodeMap, leave the
     * selection unchanged.
     */
    private void robotCanvasPanelMouseClicked(MouseEvent mouseEvent) {
        PickInfo pickInfo = robotCanvas3D.pickClosest(mouseEvent);
        if (pickInfo != null) {
            AbstractProgramNode pn = programVisualization.shapeToProgramNodeMap.get(pickInfo.getNode());
            if (pn != null) {
                pn.setSelected();
            }
        }
    }

    public String toString() {
        return "Graphics";
    }

    @Override
    public void enter(Object object) {
        viewBehavior = ViewBehavior.NONE;
        // lastUpdateNode stays null, so the first robot state after entering treats the current
        // selection as changed. The first run after entering also draws everything through firstTimeAfterEnter.
        lastUpdateNode = null;
        lastShadowNode = null;
        firstTimeAfterEnter = true;
        lastTimeBeforeExit = false;
        // With no program loaded, the tab does not register for robot state and the canvas stays
        // hidden; the reset flags above still apply.
        if (DashBoard.getProgram() == null) {
            Log.error("DashBoard.getProgram returns null", new Exception());
            return;
        }
        robotCanvas3D.setVisible(true);
        EventNotificationService.register(this, RobotStateListener.class, this);
    }

    @Override
    public Object exit() {
        // Set before the state update below so that the runnable it queues takes the
        // clear-and-return path.
        lastTimeBeforeExit = true;
        lastUpdateNode = null;
        lastShadowNode = null;
        nearestForceNodeOfLastUpdateNode = null;
        viewBehavior = ViewBehavior.NONE;
        EventNotificationService.unregister(this, RobotStateListener.class);
        // Pushes one last state so that a runnable gets queued to clear the elements. If the state
        // is null, no program is loaded or the queue is busy, nothing is queued and the flag stays
        // set until the next enter resets it.
        updateRobotState(RobotState.getLatestRobotState());
        robotCanvas3D.setVisible(false);
        return null;
    }

    /**
     * Runs for each robot state notification. The nodes are tracked here and the snapshot of flags
     * is handed to the canvas queue.
     */
    public void updateRobotState(RobotState robotState)
    {
        // A state is dropped while the canvas still has runnables waiting, so states never pile up
        // faster than the canvas can draw them.
        if (robotState != null && DashBoard.getProgram()!=null && (!robotCanvas3D.hasRunnablesQueued())){
            final AbstractProgramNode node = DashBoard.getProgram().getComponent(ProgramSelectionModel.class).getCurrentNode();
            // lastUpdateNode is only reassigned when a node is selected. While the selection is
            // null and a node was handled earlier, update is true on every state.
            boolean update = lastUpdateNode != node ;
            boolean showTheRobotShadow = shadowRobotToggleButton.isSelected() && node != null ;
            // Example: the shadow is toggled off, so lastShadowNode becomes null, and then on
            // again with node A still selected. update is false because A equals lastUpdateNode,
            // so lastShadowNode is not recorded and updateShadowRobot stays true on each state
            // until the selection changes.
            boolean updateShadowRobot = showTheRobotShadow && (node != lastShadowNode);
            boolean showTheRobot = robotToggleButton.isSelected();
            boolean showTheObstacles = obstaclesToggleButton.isSelected();
            // Position markers are hidden while a pan, zoom or fit-to-view is pending.
            boolean showThePositions = (viewBehavior == ViewBehavior.NONE)?positionsToggleButton.isSelected() : false;
            boolean showThePath = pathToggleButton.isSelected();

            // Node bookkeeping is done here; the canvas work runs later from its queue
            if (update && updateShadowRobot){
                lastShadowNode = node;
            }else if (!showTheRobotShadow){
                // While the shadow is hidden, lastShadowNode is cleared, so showing it again
                // requests a shadow update for the selected node.
                lastShadowNode = null;
            }
            if (update && node!=null){
                lastUpdateNode = node;
                nearestForceNodeOfLastUpdateNode = null;
                // Force mode coordinates are tied to the selected ForceNode or to its closest
                // enclosing ForceNode.
                if (lastUpdateNode instanceof ForceNode){
                    nearestForceNodeOfLastUpdateNode = (ForceNode) lastUpdateNode;
                }else{
                    Object ancestor = lastUpdateNode.getNearestAncestorOfClass(ForceNode.class);
                    if (ancestor instanceof ForceNode) {
                        nearestForceNodeOfLastUpdateNode = (ForceNode) ancestor;
                    }
                }
            }
            // The runnable gets the flags and node as they are now, so later toggle changes do not
            // affect a run that is already queued.
            robotCanvas3D.addQueue(new UpdateGraphicsRunnable(showTheObstacles,
                    robotState, showThePositions, showThePath, update,
                    node, updateShadowRobot, showTheRobotShadow,
                    showTheRobot));
        }
    }

    /**
     * Sets the shadow robot's joints only for a FIXED position node with a defined joint vector;
     * the return value tells the caller whether it did.
     */
    private boolean updateRobotShadow(AbstractProgramNode node) {
        if (node instanceof PositionNode) {
            PositionNode pNode = (PositionNode) node;
            JointPositionVector qShadow = pNode.getActualJointPositionVector();
            if (pNode.getPositionNodeType() == PositionNodeType.FIXED &&
                    (qShadow != null) && !qShadow.isUndefined()) {
                robotCanvas3D.setShadowRobotJointAngleVector(qShadow);
                return true;
            }
        }
        return false;
    }

    /**
     * Proximity is shown only when the toggle is on, no program is running and position data has
     * arrived. A paused program counts as not running here.
     */
    private void showSafetyBoundaries(boolean show,RobotState robotState) {
        if (!robotState.programRunning && robotState.hasReceivedPositionData && show) {
            elementsVisualizerAggregator.displayProximity(robotState.tool);
        } else {
            elementsVisualizerAggregator.clearVisualization();
        }
    }

	/**
	 * The mouse handlers set it and the graphics runnable reads it. Each run moves the camera one
	 * step for the pan or zoom being held.
	 */
	public enum ViewBehavior {
		NONE, ZOOMING_IN, ZOOMING_OUT, PANNING_LEFT, PANNING_RIGHT, PANNING_UP, PANNING_DOWN, UPDATED
	}

	/**
	 * Written from the mouse handlers and read from the queued runnable without any
	 * synchronization.
	 */
	private ViewBehavior viewBehavior = ViewBehavior.NONE;

	/**
	 * The runnable consumes UPDATED: it resets the camera view once and sets the behavior back to
	 * NONE.
	 */
	private void fitToViewLabelMouseClicked() {
		viewBehavior = ViewBehavior.UPDATED;
	}

	/**
	 * Releasing any arrow or zoom label stops the motion. The zoom labels also stop when the
	 * pointer leaves them.
	 */
	private void zoomOutLabelMouseReleased() {
		viewBehavior = ViewBehavior.NONE;
	}

	private void zoomInLabelMouseReleased() {
		viewBehavior = ViewBehavior.NONE;
	}

	private void panLeftBehaviorMouseReleased() {
		viewBehavior = ViewBehavior.NONE;
	}

	private void panDownBehaviorMouseReleased() {
		viewBehavior = ViewBehavior.NONE;
	}

	private void panRightBehaviorMouseReleased() {
		viewBehavior = ViewBehavior.NONE;
	}

	private void panUpBehaviorMouseReleased() {
		viewBehavior = ViewBehavior.NONE;
	}

        /**
         * Pressing an arrow or zoom label starts a continuous motion that lasts until the button
         * is released.
         */
        private void panDownBehaviorMousePressed() {
		viewBehavior = ViewBehavior.PANNING_DOWN;
	}

	private void panRightBehaviorMousePressed() {
		viewBehavior = ViewBehavior.PANNING_RIGHT;
	}

	private void panLeftBehaviorMousePressed() {
		viewBehavior = ViewBehavior.PANNING_LEFT;
	}

	private void panUpBehaviorMousePressed() {
		viewBehavior = ViewBehavior.PANNING_UP;
	}

	private void zoomOutLabelMousePressed() {
		viewBehavior = ViewBehavior.ZOOMING_OUT;
	}

	private void zoomInLabelMousePressed() {
		viewBehavior = ViewBehavior.ZOOMING_IN;
	}

   /**
    * Widgets that initComponents creates and that later code reads or gives help ids to.
    */
   private JToggleButton obstaclesToggleButton;
    private JLabel panDownBehavior;
    private JLabel panLeftBehavior;
    private JLabel panRightBehavior;
    private JLabel panUpBehavior;
    private JToggleButton pathToggleButton;
    private JToggleButton positionsToggleButton;
    private JToggleButton robotToggleButton;
    private JToggleButton shadowRobotToggleButton;

    /**
     * Lays out a BorderLayout with the canvas in the center, zoom controls, the up arrow and the
     * robot toggles to the north, the down arrow to the south, the left arrow to the west, and the
     * view toggles with the right arrow to the east.
     */
    private void initComponents() {
        JPanel centerPanel = new JPanel();
        JPanel robotPanel = new JPanel();
        JPanel southPanel = new JPanel();
        JPanel southLeftFiller = new JPanel();
        JPanel southCenterPanel = new JPanel();
        panDownBehavior = new JLabel();
        JPanel southRightFiller = new JPanel();
        JPanel northPanel = new JPanel();
        JPanel zoomPanel = new JPanel();
        JLabel zoomInLabel = new JLabel();
        JLabel fitToViewLabel = new JLabel();
        JLabel zoomOutLabel = new JLabel();
        JPanel panUpBehaviorPanel = new JPanel();
        panUpBehavior = new JLabel();
        JPanel robotTogglePanel = new JPanel();
        shadowRobotToggleButton = new JToggleButton();
        robotToggleButton = new JToggleButton();
        JPanel eastPanel = new JPanel();
        JPanel togglesPanel = new JPanel();
        positionsToggleButton = new JToggleButton();
        pathToggleButton = new JToggleButton();
        obstaclesToggleButton = new JToggleButton();
        panRightBehavior = new JLabel();
        JPanel eastFiller = new JPanel();
        JPanel westPanel = new JPanel();
        panLeftBehavior = new JLabel();

        setLayout(new BorderLayout());

        centerPanel.setLayout(new BorderLayout());

        robotPanel.setLayout(new BorderLayout());

        centerPanel.add(robotPanel, BorderLayout.CENTER);

        // This is the only place the canvas is assigned, so it must run before anything in the
        // constructor uses robotCanvas3D.
        robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();
        robotCanvas3D.setDebugName("G3 Program Graphics Canvas");
        robotPanel.add(robotCanvas3D.getComponent());

        // Three columns with the down arrow in the middle; the fillers on either side keep it
        // centered.
        southPanel.setLayout(new GridLayout(1, 3));
        southPanel.add(southLeftFiller);

        panDownBehavior.setIcon(ImageResource.panDown());
        panDownBehavior.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                panDownBehaviorMousePressed();
            }

            public void mouseReleased(MouseEvent evt) {
                panDownBehaviorMouseReleased();
            }
        });
        southCenterPanel.add(panDownBehavior);
        southPanel.add(southCenterPanel);
        southPanel.add(southRightFiller);

        centerPanel.add(southPanel, BorderLayout.SOUTH);

        northPanel.setLayout(new GridLayout(1, 3));

        zoomPanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 10, 5));

        zoomInLabel.setIcon(ImageResource.stockZoomIn());
        zoomInLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                zoomInLabelMousePressed();
            }

            public void mouseReleased(MouseEvent evt) {
                zoomInLabelMouseReleased();
            }

            // Leaving the label counts as a release, so zooming does not go on after the pointer
            // moves off while pressed.
            public void mouseExited(MouseEvent evt) {
                zoomInLabelMouseReleased();
            }
        });

        zoomPanel.add(zoomInLabel);

        fitToViewLabel.setIcon(ImageResource.stockZoomFit());
        // Fit to view reacts to a click rather than a press, because it is a single reset and not
        // a continuous motion.
        fitToViewLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                fitToViewLabelMouseClicked();
            }
        });

        zoomPanel.add(fitToViewLabel);

        zoomOutLabel.setIcon(ImageResource.stockZoomOut());
        zoomOutLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                zoomOutLabelMousePressed();
            }

            public void mouseReleased(MouseEvent evt) {
                zoomOutLabelMouseReleased();
            }

            public void mouseExited(MouseEvent evt) {
                zoomOutLabelMouseReleased();
            }
        });

        zoomPanel.add(zoomOutLabel);

        northPanel.add(zoomPanel);

        panUpBehavior.setIcon(ImageResource.panUp());
        panUpBehavior.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                panUpBehaviorMousePressed();
            }

            public void mouseReleased(MouseEvent evt) {
                panUpBehaviorMouseReleased();
            }
        });

        panUpBehaviorPanel.add(panUpBehavior);

        northPanel.add(panUpBehaviorPanel);

        // The shadow robot and robot toggles sit right-aligned in the third north column.
        robotTogglePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        shadowRobotToggleButton.setIcon(ImageResource.robotTransparentIcon());
        robotTogglePanel.add(shadowRobotToggleButton);

        robotToggleButton.setIcon(ImageResource.robotIcon());
        robotTogglePanel.add(robotToggleButton);

        northPanel.add(robotTogglePanel);

        centerPanel.add(northPanel, BorderLayout.NORTH);

        // The view toggles, the right arrow and the filler share the east column in equal rows.
        eastPanel.setLayout(new GridLayout(3, 0));

        togglesPanel.setLayout(new BoxLayout(togglesPanel, BoxLayout.Y_AXIS));

        positionsToggleButton.setIcon(ImageResource.pointIcon());
        togglesPanel.add(positionsToggleButton);

        pathToggleButton.setIcon(ImageResource.pathIcon());
        togglesPanel.add(pathToggleButton);

        obstaclesToggleButton.setIcon(ImageResource.obstacleIcon());
        togglesPanel.add(obstaclesToggleButton);

        eastPanel.add(togglesPanel);

        panRightBehavior.setIcon(ImageResource.panRight());
        panRightBehavior.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                panRightBehaviorMousePressed();
            }

            public void mouseReleased(MouseEvent evt) {
                panRightBehaviorMouseReleased();
            }
        });

        eastPanel.add(panRightBehavior);

        eastFiller.setLayout(new GridLayout(6, 1));
        eastPanel.add(eastFiller);

        centerPanel.add(eastPanel, BorderLayout.EAST);

        westPanel.setLayout(new BorderLayout());

        panLeftBehavior.setIcon(ImageResource.panLeft());
        panLeftBehavior.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                panLeftBehaviorMousePressed();
            }

            public void mouseReleased(MouseEvent evt) {
                panLeftBehaviorMouseReleased();
            }
        });
        westPanel.add(panLeftBehavior, BorderLayout.CENTER);
        centerPanel.add(westPanel, BorderLayout.WEST);

        add(centerPanel, BorderLayout.CENTER);

	}


    /**
     * Carries one state's display decisions to the canvas queue. The run order is exit clear,
     * first-time rebuild, visibility, path, shadow, robot, force frame and then camera.
     */
    private class UpdateGraphicsRunnable implements Runnable {

        private final boolean showTheObstacles;
        /**
         * Source of the tool pose, joint positions, program run and pause flags, and force mode
         * frame for this run.
         */
        private final RobotState robotState;
        private final boolean showThePositions;
        private final boolean showThePath;
        private final boolean update;
        private final AbstractProgramNode node;
        private final boolean updateShadowRobot;
        private final boolean showTheRobotShadow;
        private final boolean showTheRobot;

        public UpdateGraphicsRunnable(boolean showTheObstacles, RobotState robotState, boolean showThePositions, boolean showThePath, boolean update, AbstractProgramNode node, boolean updateShadowRobot, boolean showTheRobotShadow, boolean showTheRobot) {
            this.showTheObstacles = showTheObstacles;
            this.robotState = robotState;
            this.showThePositions = showThePositions;
            this.showThePath = showThePath;
            this.update = update;
            this.node = node;
            this.updateShadowRobot = updateShadowRobot;
            this.showTheRobotShadow = showTheRobotShadow;
            this.showTheRobot = showTheRobot;
        }

        public void run() {
            // The exit run only clears the elements and skips all other drawing, so the hidden
            // canvas is not updated.
            if (lastTimeBeforeExit){
                elementsVisualizerAggregator.clearVisualization();
                lastTimeBeforeExit = false;
                return;
            }
            // The first run after enter rebuilds everything, because changes made while the tab
            // was hidden were not drawn.
            if (firstTimeAfterEnter){
                programVisualization.updateProgramVisualization(DashBoard.getProgram(),visualizerMotionData);
                elementsVisualizerAggregator.initialize();
                firstTimeAfterEnter = false;
            }
            showSafetyBoundaries(showTheObstacles,robotState);
            programVisualization.setObstaclesVisibleState(showTheObstacles);
            programVisualization.setPointsVisibleState(showThePositions);
            programVisualization.setPathsVisibleState(showThePath);
            // The path is recomputed only when the selection changed, and only while paths are
            // shown.
            if (update && showThePath){
                programVisualization.updatePathVisualisation(node,visualizerMotionData);
            }

            boolean shadowRobotUpdated = false;
            if (updateShadowRobot){
                shadowRobotUpdated = updateRobotShadow(node);
            }

            // The shadow is attached only if it is enabled and its joints were just set. It is
            // detached when disabled, or when an update was tried but the node was not a defined
            // fixed position. Otherwise its attachment is left as it was.
            if (showTheRobotShadow && shadowRobotUpdated ) {
                robotCanvas3D.setShadowRobotAttached(true);
            } else if (!showTheRobotShadow || updateShadowRobot)
                robotCanvas3D.setShadowRobotAttached(false);
            // The live robot is attached or detached on every run; its joints are copied only when
            // it is shown.
            robotCanvas3D.setRobotAttached(showTheRobot);
            if (showTheRobot) {
                robotCanvas3D.setJointAngleVector(robotState.jointPosition);
            }

            // The TCP is updated on every run, whether or not the robot is shown.
            robotCanvas3D.updateTCP(robotState.tool);
            // Paused counts as executing here, unlike in showSafetyBoundaries.
            boolean programIsExecuting = robotState.programPaused || robotState.programRunning;
            // The force mode frame is drawn only for an advanced ForceNode while the program runs
            // or is paused; otherwise coordinate systems are hidden.
            if ( nearestForceNodeOfLastUpdateNode != null && nearestForceNodeOfLastUpdateNode.get_is_advanced() && programIsExecuting) {
                // The raw force_mode_frame is wrapped in a Pose6d, which is then turned into a
                // Transform3D for the feature.
                Pose6d forceModeFrame = new Pose6d(robotState.force_mode_frame);
                forceModeFrameFeature.setNewTransform(Pose6dTransformUtils.getTransform3D(forceModeFrame));
                programVisualization.showTransformCoordinateSystemForFeature(forceModeFrameFeature);
                programVisualization.setCoordinateSystemsVisibleState(true);
            } else {
                programVisualization.setCoordinateSystemsVisibleState(false);           
            }
            // The camera view feature is cast to JoggableGeomFeature on each run to get moveView
            // and resetView.
            JoggableGeomFeature gf = (JoggableGeomFeature)installationLookup.getFeatureContainer().getCameraView();
            // The step is applied once per run, so the camera speed follows how often states are
            // drawn. For example, 20 runs while zoom in is held give 20 × -0.05 = -1.0 along the
            // first axis. Pan up and down use half the step, 0.025.
            switch (viewBehavior) {
                case NONE:
                    break;
                case ZOOMING_IN:
                    gf.moveView(-0.05,0,0);
                    break;
                case ZOOMING_OUT:
                    gf.moveView(0.05,0,0);
                    break;
                case PANNING_LEFT:
                    gf.moveView(0,-0.05,0);
                    break;
                case PANNING_RIGHT:
                    gf.moveView(0,0.05,0);
                    break;
                case PANNING_UP:
                    gf.moveView(0,0,0.025);
                    break;   
                case PANNING_DOWN:
                    gf.moveView(0,0,-0.025);
                    break;
                // UPDATED is reset to NONE here, so the fit-to-view runs once per click.
                case UPDATED:
                    gf.resetView();
                    viewBehavior = ViewBehavior.NONE;
                    break;
                default:
                    Log.error("Value = " + viewBehavior + " of viewBehavior not supported.");
                    break;
            }
        }
    }


}
