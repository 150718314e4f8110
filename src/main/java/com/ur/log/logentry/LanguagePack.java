package com.ur.log.logentry;

import com.ur.lang.resources.UTF8Control;
import com.ur.view.constants.dev.SafetyMode;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts for the message codes that the controller reports, read from the log-entry bundle. The
 * keys are {@code C<code>} for the title, {@code C<code>A<argument>} for the message, and that key
 * plus ".explanation" or ".suggestion" for the friendly texts, and {@code SafetyMode.<name>} for the
 * safety modes. A missing key is returned as
 * "!key!", which callers take as "no translation".
 */
public final class LanguagePack {
  private static final String FILE_NAME = "i18n/logentry/ur_log_entry_messages";
  private static ResourceBundle messages = ResourceBundle.getBundle(FILE_NAME, Locale.ROOT, new UTF8Control());

  private LanguagePack() {
  }

  public static void setLanguage(Locale locale) {
    messages = ResourceBundle.getBundle(FILE_NAME, locale, new UTF8Control());
  }

  public static String getMessageCode(int messageCode, int messageArgument) {
    return getText("C" + messageCode);
  }

  public static String getMessageCodeArgument(int messageCode, int messageArgument) {
    return getText("C" + messageCode + "A" + messageArgument);
  }

  public static String getFriendlyMessageCodeExplanation(int messageCode, int messageArgument) {
    return getText("C" + messageCode + "A" + messageArgument + ".explanation");
  }

  public static String getFriendlyMessageCodeSuggestion(int messageCode, int messageArgument) {
    return getText("C" + messageCode + "A" + messageArgument + ".suggestion");
  }

  /**
   * The name of the safety mode, as the safety dialog's title shows it.
   */
  public static String getMasterboardSafetyStateText(SafetyMode safetyMode) {
    return getText("SafetyMode." + safetyMode.name());
  }

  private static String getText(String key) {
    try {
      return messages.getString(key);
    } catch (Exception e) {
      return "!" + key + "!";
    }
  }
}
