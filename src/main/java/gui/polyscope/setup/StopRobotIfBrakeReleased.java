package gui.polyscope.setup;

import com.ur.log.logentry.robotmessage.RobotModes;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.viewfacade.monitor.veto.VetoListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.constants.dev.RobotMode;

import javax.inject.Inject;

/**
 * This class enables the force power off feature.
 * If the robot is secured (in normal idle mode) but in breakrelease, or the robot in running mode itself.
 *
 */
public class StopRobotIfBrakeReleased {
	private ControllerInterface controllerInterface;

	@Inject
	public StopRobotIfBrakeReleased(ControllerInterface controllerInterface) {
		this.controllerInterface = controllerInterface;
	}

	/**
	 * A null vetoProvider still powers off, just without posting a veto. In any other robot mode
	 * the call does nothing.
	 */
	public void requestStopWithVeto(final Class<?> vetoProvider) {
		RobotState rs = RobotState.getLatestRobotState();
		// && binds tighter than ||, so this reads as (IDLE and in brake release) or RUNNING.
		if (rs.robotMode == RobotMode.IDLE && RobotModes.isInBreakRelease(rs.jointMode) || rs.robotMode == RobotMode.RUNNING) {
			if (vetoProvider != null) {
				// Listeners are told before the power off is sent, so the mode-change messages it
				// causes can be vetoed.
				EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {
					@Override
					public void notify(VetoListener listener) {
						listener.veto(vetoProvider, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
					}
				});
			}
			controllerInterface.runScript("power off");
		}
	}
}
