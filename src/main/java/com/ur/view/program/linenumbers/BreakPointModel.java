package com.ur.view.program.linenumbers;

import java.awt.Image;

/**
 * The breakpoints of the shown program, by line number (a node's id); -1 is no line.
 */
public interface BreakPointModel {

  boolean hasBreakpoint(int line);

  void setBreakpoint(int line, boolean value);

  /**
   * True when the program can pause on the line, so a breakpoint may be set there.
   */
  boolean canSetBreakPoint(int line);

  /**
   * The image of a breakpoint on the line: the hit image where the program is paused.
   */
  Image getBreakPointImage(int line);
}
