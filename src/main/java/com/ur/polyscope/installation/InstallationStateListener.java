package com.ur.polyscope.installation;

/**
 * Told on the event bus when the current installation is modified or another one is loaded.
 */
public interface InstallationStateListener {

  void installationModified();

  void installationLoaded(Installation installation);

  /**
   * Does nothing on either event; subclasses override the one they need.
   */
  class Template implements InstallationStateListener {

    @Override
    public void installationModified() {
    }

    @Override
    public void installationLoaded(Installation installation) {
    }
  }
}
