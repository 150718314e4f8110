package com.ur.swing.g5;

import java.awt.Color;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The look and feel of the G5 pendant, and the colours its screens share.
 */
public class G5LookAndFeel extends MetalLookAndFeel {

  /**
   * The grey shown between the white cards of a screen.
   */
  public static final Color BETWEEN_CARD_COLOR = new Color(0xE6, 0xE6, 0xE6);

  /**
   * The background of the selected tab of a screen's header.
   */
  public static final Color SELECTED_HEADER_BACKGROUND = new Color(0x33, 0x66, 0x99);

  @Override
  public String getName() {
    return "G5";
  }

  @Override
  public String getID() {
    return "G5";
  }
}
