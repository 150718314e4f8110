package com.ur.view.program.linenumbers;

import com.ur.view.hmc.ControllerSocketSender;

import java.util.List;

import javax.inject.Singleton;

/**
 * Keeps the controller's breakpoints of the running program in step with the program screen, by
 * node id, through script lines: "breakpoints on NAME ID ..." starts a session with the program's
 * breakpoints, "breakpoint ID on" or "breakpoint ID off" changes one while it lasts, and
 * "breakpoints off" ends it.
 */
@Singleton
public class BreakpointSynchronizationService {

  private boolean syncActive;

  public synchronized boolean isSyncActive() {
    return syncActive;
  }

  public synchronized void startSync(String programName, List<Integer> breakpointIds) {
    StringBuilder script = new StringBuilder("breakpoints on ").append(programName);
    for (Integer id : breakpointIds) {
      script.append(' ').append(id);
    }
    ControllerSocketSender.sendScript(script.append('\n').toString());
    syncActive = true;
  }

  /**
   * Sets or clears the breakpoint on the node with that id; outside a session nothing is sent, as
   * the next session starts with all breakpoints.
   */
  public synchronized void syncUpdate(int nodeId, boolean value) {
    if (syncActive) {
      ControllerSocketSender.sendScript("breakpoint " + nodeId + (value ? " on" : " off") + "\n");
    }
  }

  /**
   * Ends the session; does nothing when none is active.
   */
  public synchronized void stopSync() {
    if (syncActive) {
      syncActive = false;
      ControllerSocketSender.sendScript("breakpoints off\n");
    }
  }
}
