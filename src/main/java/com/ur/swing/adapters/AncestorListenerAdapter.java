package com.ur.swing.adapters;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * An AncestorListener whose methods do nothing, to override only those needed.
 */
public abstract class AncestorListenerAdapter implements AncestorListener {

  @Override
  public void ancestorAdded(AncestorEvent event) {
  }

  @Override
  public void ancestorRemoved(AncestorEvent event) {
  }

  @Override
  public void ancestorMoved(AncestorEvent event) {
  }
}
