package com.ur.swing;

import java.util.Locale;

/**
 * The languages the user can choose for the screens.
 */
public final class LanguageConfiguration {

  private LanguageConfiguration() {
  }

  /**
   * A language that has its own bundles. The constant name is the value stored in the settings.
   */
  public enum SupportedLanguage {
    en(Locale.ENGLISH);

    private final Locale locale;

    SupportedLanguage(Locale locale) {
      this.locale = locale;
    }

    public Locale getLocale() {
      return locale;
    }
  }
}
