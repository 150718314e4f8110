package com.ur.polyscope.viewfacade.monitor.veto;

/**
 * Told when a screen wants a kind of message held back while it shows, and when it lets go.
 */
public interface VetoListener {

  enum VetoType {
    ROBOTMODE_CHANGE_MESSAGES
  }

  void veto(Class<?> vetoProvider, VetoType vetoType);

  void cancelVeto(Class<?> vetoProvider, VetoType vetoType);
}
