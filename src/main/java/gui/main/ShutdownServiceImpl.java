package gui.main;

import com.ur.polyscope.system.ShutdownService;
import com.ur.polyscope.system.ShutdownVeto;

import java.util.Set;

import javax.inject.Inject;

/**
 * Restarts the window once every shutdown veto agrees.
 */
public class ShutdownServiceImpl implements ShutdownService {

  private final Set<ShutdownVeto> vetoes;

  @Inject
  ShutdownServiceImpl(Set<ShutdownVeto> vetoes) {
    this.vetoes = vetoes;
  }

  @Override
  public void requestRestartGui() {
    for (ShutdownVeto each : vetoes) {
      if (!each.canShutdown()) {
        return;
      }
    }
    Activator.restart();
  }
}
