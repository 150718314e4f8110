package gui.tools;

import com.ur.i18n.TextResource;

/**
 * Builds localized warning messages from the text bundle given at construction.
 */
public class WarningMessageProvider {
  private final TextResource textBundle;

  public WarningMessageProvider(final TextResource textBundle) {
    this.textBundle = textBundle;
  }
}
