/*
 * A Swing panel holding a 3D robot canvas that redraws from robot-state events while the panel is
 * active. The constructor builds the layout, creates the canvas through the factory, attaches
 * finger-drag view shifting and translates the border title. setActive shows or hides the canvas
 * and registers or unregisters for robot-state events. Each event queues an UpdateGraphicsRunnable
 * on the canvas, which sets joint angles and the TCP and then shows or clears proximity in the
 * optional element visualizers.
 */
package gui.polyscope.setup.safety;

import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.visualizer.ElementsVisualizer;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.URCanvas3DFingerDragViewShifter;
import com.ur.util.Optional;
import com.ur.util.event.EventNotificationService;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class RobotView3DPanel extends JPanel implements RobotStateListener {
	/**
	 * The program name for which proximity is still displayed while a program is running.
	 */
	private static final String INKOGNITO = "inkognito";
	private final RobotCanvas3DFactory robotCanvas3DFactory;
	private final ControllerInterface controllerInterface;
	private final TextResource textResource;
	protected RobotCanvas3D robotCanvas3D;
	private JPanel graphicsPanel;
	/**
	 * Empty until setElementVisualizers is called; both runnables skip visualizer work while it is
	 * empty.
	 */
	private Optional<ElementsVisualizer> elementVisualizers = Optional.empty();
	private String debugCanvasName;

	public RobotView3DPanel(
		RobotCanvas3DFactory robotCanvas3DFactory,
		ControllerInterface controllerInterface,
		TextResource textResource,
		String debugCanvasName
	) {
		this.robotCanvas3DFactory = robotCanvas3DFactory;
		this.controllerInterface = controllerInterface;
		this.textResource = textResource;
		this.debugCanvasName = debugCanvasName;
		// The order is required: initComponents creates graphicsPanel and the titled border, which
		// init3DGraphics and initComponentNames then use.
		initComponents();
		init3DGraphics();
		initComponentNames();
	}

	protected boolean isActive() {
		// Whether the panel is active is derived from the canvas's visibility, not kept in a
		// separate flag.
		return robotCanvas3D.getComponent().isVisible();
	}

	public void setActive(boolean active) {
		// The early return also prevents registering the same listener twice.
		if (isActive() == active) return; // avoid unnecessary work
		// The clear is queued before hiding, so proximity drawn earlier is removed on
		// deactivation.
		if (!active) robotCanvas3D.addQueue(new ClearVisualizationRunnable());
		robotCanvas3D.setVisible(active);
		if (active) {
			EventNotificationService.register(this, RobotStateListener.class, this);
		} else {
			EventNotificationService.unregister(this, RobotStateListener.class);
		}
	}

	private void init3DGraphics() {
		robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();
		robotCanvas3D.setDebugName(debugCanvasName);
		graphicsPanel.add(robotCanvas3D.getComponent());

		new URCanvas3DFingerDragViewShifter(robotCanvas3D);
	}

	private void initComponentNames() {
		// The cast relies on initComponents having set a TitledBorder; translateBorder tolerates a
		// null border.
		translateBorder((TitledBorder) getBorder());
	}

	private void translateBorder(TitledBorder titledBorder) {
		if (titledBorder != null) {
			// The current title, "3DView", serves as the lookup key for the translated text.
			titledBorder.setTitle(textResource.get(titledBorder.getTitle()));
		}
	}

	public void updateRobotState(RobotState robotState) {
		// Nothing is drawn here; the work is queued on the canvas and run there.
		robotCanvas3D.addQueue(new UpdateGraphicsRunnable(robotState));
	}

	public RobotCanvas3D getRobotCanvas3D() {
		return robotCanvas3D;
	}

	public void setElementVisualizers(ElementsVisualizer elementVisualizers) {
		this.elementVisualizers = Optional.of(elementVisualizers);
	}

	private void initComponents() {//GEN-BEGIN:initComponents

		graphicsPanel = new JPanel();

		setBorder(BorderFactory.createTitledBorder("3DView"));
		setFocusTraversalPolicyProvider(true);
		setPreferredSize(new Dimension(100, 35));
		setLayout(new BorderLayout());

		graphicsPanel.setLayout(new BorderLayout());
		add(graphicsPanel, BorderLayout.CENTER);

	}//GEN-END:initComponents

	private class ClearVisualizationRunnable implements Runnable {
		@Override
		public void run() {
			if (elementVisualizers.isPresent())
				elementVisualizers.get().clearVisualization();
		}
	}

	private class UpdateGraphicsRunnable implements Runnable {

		private RobotState robotState;

		public UpdateGraphicsRunnable(RobotState robotState) {
			this.robotState = robotState;
		}

		@Override
		public void run() {
			// Joint angles and the TCP are updated on every state, whether or not visualizers are
			// set.
			robotCanvas3D.setJointAngleVector(robotState.jointPosition);
			robotCanvas3D.updateTCP(robotState.tool);
			if (elementVisualizers.isPresent()) {
				// Proximity is shown only when the controller is available, position data has
				// arrived, and either no program is running or the running program is INKOGNITO.
				// Example: while a program with any other name runs, the visualization is cleared.
				if (controllerInterface.isControllerAvailable() && robotState.hasReceivedPositionData &&
					(!robotState.programRunning || EqualsUtil.equals(robotState.getCurrentProgramName(), INKOGNITO))
					) {
					elementVisualizers.get().displayProximity(robotState.tool);
				} else {
					elementVisualizers.get().clearVisualization();
				}
			}

		}
	}

}
