/*
 * Keeps an on/off flag in one settings store. On the first read, when that store has no value, the
 * flag is copied from a second store. Reads, enables and disables all go through static shared
 * settings objects.
 */
package gui.tools;

import com.ur.lang.persist.WriteableModuleSettings;

public class Euromap67Support {
  private final static String EUROMAP67_AVAILABLE = "Euromap67Available";

  private static final WriteableModuleSettings euromapSettings = new WriteableModuleSettings("welcome.properties");
  private static final WriteableModuleSettings classicSettings = new WriteableModuleSettings("gui.properties");

  // Migrates the setting from the classic settings on first use
  public static boolean isEuromap67Available() {
    // The placeholder default stands for no value being stored yet. In that case, the classic
    // value, or false if absent, is written once, so later reads skip this branch.
    if(euromapSettings.properties().getProperty(EUROMAP67_AVAILABLE, "bob").equals("bob")) {
      boolean result = classicSettings.properties().getBoolean(EUROMAP67_AVAILABLE, false);
      euromapSettings.properties().setProperty(EUROMAP67_AVAILABLE, ""+result);
    }
    return euromapSettings.properties().getBoolean(EUROMAP67_AVAILABLE, false);
  }

  public static void enableEuromap67() {
    euromapSettings.properties().setProperty(EUROMAP67_AVAILABLE, true+"");
  }

  public static void disableEuromap67() {
    euromapSettings.properties().setProperty(EUROMAP67_AVAILABLE, false+"");
  }
}
