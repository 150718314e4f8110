package com.ur.swing;

import com.ur.util.Optional;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * Finds the program's window.
 */
public final class JFrameUtils {

  private JFrameUtils() {
  }

  /**
   * The window shown on screen, or empty when none is shown.
   */
  public static Optional<JFrame> getParentFrame() {
    for (Frame each : Frame.getFrames()) {
      if (each instanceof JFrame && each.isShowing()) {
        return Optional.of((JFrame) each);
      }
    }
    return Optional.empty();
  }
}
