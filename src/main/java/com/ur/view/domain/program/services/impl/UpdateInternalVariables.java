package com.ur.view.domain.program.services.impl;

import com.ur.polyscope.viewfacade.naming.NamingService;

import gui.program.EntityFactory;

/** Interface that confines the ability to update counters or other side effects. */
public interface UpdateInternalVariables {
  /**
   * Returns nothing, so any effect happens through the passed factory, the naming service or
   * counters.
   */
  void updateProgramCounters(final EntityFactory gui, final NamingService namingService);
}
