package com.ur.polyscope.viewfacade.program;

import com.ur.util.event.NotificationStrategy;

/**
 * What happened to the loaded program. PRE_NEW_PROGRAM and POST_NEW_PROGRAM bracket the swap of
 * the loaded program; POST_POST_NEW_PROGRAM follows once the new program is set up.
 * POST_NEW_INSTALLATION follows the swap of the loaded installation.
 */
public enum ProgramEventType {
  PRE_NEW_PROGRAM, POST_NEW_PROGRAM, POST_POST_NEW_PROGRAM, POST_PROGRAM_SAVE, CLEANUP_CONTRIBUTION_VIEWS,
  POST_NEW_INSTALLATION;

  /**
   * Tells each ProgramEventListener about the event, without a program or file.
   */
  public static NotificationStrategy<ProgramEventListener> notificationStrategy(final ProgramEventType event) {
    return new NotificationStrategy<ProgramEventListener>() {
      @Override
      public void notify(ProgramEventListener listener) {
        listener.handleProgramEvent(event);
      }
    };
  }
}
