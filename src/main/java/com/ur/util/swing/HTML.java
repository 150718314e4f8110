package com.ur.util.swing;

/**
 * Builds the HTML that Swing labels show. Each method wraps the text in one element; html makes
 * the outermost wrapper that turns a label's text into HTML.
 */
public final class HTML {

  private HTML() {
  }

  public static String html(String text) {
    return "<html>" + text + "</html>";
  }

  public static String br() {
    return "<br>";
  }

  public static String p(String text) {
    return "<p>" + text + "</p>";
  }

  public static String h1(String text) {
    return "<h1>" + text + "</h1>";
  }

  public static String fontBold(String text) {
    return "<b>" + text + "</b>";
  }

  /**
   * The size is an HTML font size, e.g. "+2" for two steps larger.
   */
  public static String fontSize(String size, String text) {
    return "<font size=\"" + size + "\">" + text + "</font>";
  }

  public static String unorderedList(String items) {
    return "<ul>" + items + "</ul>";
  }

  public static String li(String text) {
    return "<li>" + text + "</li>";
  }

  /**
   * Wraps the text at the given width in pixels.
   */
  public static String maxWidth(int width, String text) {
    return "<div style=\"width:" + width + "px\">" + text + "</div>";
  }
}
