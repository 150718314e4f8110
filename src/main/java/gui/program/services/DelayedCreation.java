package gui.program.services;

/**
 * A service whose creations can be held back for a while (such as while an installation is being
 * loaded) and carried out, or dropped, when the delay ends.
 */
public abstract class DelayedCreation {

    private boolean delayed;

    public boolean isDelayed() {
        return delayed;
    }

    /**
     * From now on creations are held back.
     */
    public void startDelay() {
        delayed = true;
        startDelayCreation();
    }

    /**
     * Carries out the creations held back.
     */
    public void stopDelay() {
        delayed = false;
        stopDelayCreation();
    }

    /**
     * Drops the creations held back.
     */
    public void failDelay() {
        delayed = false;
        delayCreationFailed();
    }

    protected abstract void startDelayCreation();

    protected abstract void stopDelayCreation();

    protected abstract void delayCreationFailed();
}
