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

    /**
     * The language's name in itself, such as "English".
     */
    public String getLanguageName() {
      return locale.getDisplayLanguage(locale);
    }

    /**
     * The language part of the help set's file name, such as "_en".
     */
    public String getHelpLanguageName() {
      return "_" + locale.getLanguage();
    }

    /**
     * The region part of the help set's path: empty for a language without regional help.
     */
    public String getHelpRegionName() {
      return locale.getCountry().isEmpty() ? "" : "_" + locale.getCountry();
    }
  }
}
