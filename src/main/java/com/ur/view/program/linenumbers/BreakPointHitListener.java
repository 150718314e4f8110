package com.ur.view.program.linenumbers;

/**
 * Told when the running program pauses on a breakpoint, with the label id of the node it paused on.
 */
public interface BreakPointHitListener {

  void breakPointHit(int labelID);
}
