package com.ur.swing;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Makes fonts relative to the look and feel's label font, so they follow its size.
 */
public class URFontFactory {

  /**
   * The font style.
   */
  public enum Style {
    BOLD(Font.BOLD);

    private final int awtStyle;

    Style(int awtStyle) {
      this.awtStyle = awtStyle;
    }
  }

  /**
   * The font size as points added to the default size.
   */
  public enum Size {
    DEFAULT(0),
    MAIN_HEADING_SIZE(8);

    private final int increment;

    Size(int increment) {
      this.increment = increment;
    }
  }

  public Font getDefaultFont() {
    return UIManager.getFont("Label.font");
  }

  public Font getRelativeFont(Style style) {
    return getRelativeFont(style, Size.DEFAULT);
  }

  public Font getRelativeFont(Style style, Size size) {
    Font font = getDefaultFont();
    return font.deriveFont(style.awtStyle, font.getSize2D() + size.increment);
  }
}
