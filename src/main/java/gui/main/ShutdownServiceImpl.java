package gui.main;

import com.ur.polyscope.system.ShutdownService;
import com.ur.polyscope.system.ShutdownVeto;

import gui.polyscope.setup.StopRobotIfBrakeReleased;

import java.util.Set;

import javax.inject.Inject;

/**
 * Restarts or closes the window once every shutdown veto agrees; a robot left in brake release or
 * running is powered off first.
 */
public class ShutdownServiceImpl implements ShutdownService {

  private final Set<ShutdownVeto> vetoes;
  private final StopRobotIfBrakeReleased stopRobotIfBrakeReleased;

  @Inject
  ShutdownServiceImpl(Set<ShutdownVeto> vetoes, StopRobotIfBrakeReleased stopRobotIfBrakeReleased) {
    this.vetoes = vetoes;
    this.stopRobotIfBrakeReleased = stopRobotIfBrakeReleased;
  }

  @Override
  public void requestRestartGui() {
    if (vetoesAgree()) {
      stopRobotIfBrakeReleased.requestStopWithVeto(null);
      Activator.restart();
    }
  }

  /**
   * Closes the window and the connection to the controller; the program ends with them.
   */
  @Override
  public void requestShutdown() {
    if (vetoesAgree()) {
      stopRobotIfBrakeReleased.requestStopWithVeto(null);
      Activator.stop();
    }
  }

  private boolean vetoesAgree() {
    for (ShutdownVeto each : vetoes) {
      if (!each.canShutdown()) {
        return false;
      }
    }
    return true;
  }
}
