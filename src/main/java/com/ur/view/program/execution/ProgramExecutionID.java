package com.ur.view.program.execution;

import com.ur.polyscope.program.monitor.LabelInfo;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.view.program.ProgramTrackingInformation;

import gui.installation.services.ProgramLookupService;
import gui.program.ProgramRootNode;

import java.util.Enumeration;

/**
 * Finds the node the followed thread runs from the labels the controller reports, and marks it
 * as the executing node of the program.
 */
public class ProgramExecutionID {

  /**
   * The id of the node the followed thread runs, or -1 when the labels don't report that thread.
   */
  public static int getExecutingId(ProgramLookupService programLookupService, ProgramTrackingInformation trackingInformation,
                                   LabelInfo labelInfo) {
    int executingId = -1;
    for (LabelInfo.LabelMessage each : labelInfo.labelList) {
      trackingInformation.setLastExecutingIdOnThread(each.threadName, each.id);
      if (each.threadName.equals(trackingInformation.getTrackedThreadName())) {
        executingId = each.id;
      }
    }
    ProgramRootNode program = programLookupService.getProgramRootNode();
    if (executingId != -1 && program != null) {
      for (Enumeration<?> en = program.preorderEnumeration(); en.hasMoreElements(); ) {
        Object node = en.nextElement();
        if (node instanceof AbstractProgramNode) {
          ((AbstractProgramNode) node).setExecuting(((AbstractProgramNode) node).getId() == executingId);
        }
      }
    }
    return executingId;
  }
}
