package gui.installation;

/**
 * Told on the event bus when the installation's home or safe home position changes.
 */
public interface HomeOrSafeHomeChangedListener {

    void homeOrSafeHomeChanged();
}
