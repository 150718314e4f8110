/*
 * Holds the process-wide localized text, command-name and enum bundles in static fields. They are
 * filled by a static initializer from the saved language settings and replaced whenever
 * setLanguage runs. Static getters and the message-provider factories read whichever bundles are
 * current, while bind hands the current objects to the injection binder. Controller message-code
 * lookups are delegated to the log-entry language pack, whose locale setLanguage also sets.
 */
package gui.tools;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.EnumsResource;
import com.ur.i18n.TextResource;
import com.ur.i18n.impl.CommandNamesResourceImpl;
import com.ur.i18n.impl.EnumsResourceImpl;
import com.ur.i18n.impl.TextResourceImpl;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.NamingUtils;
import com.ur.lang.resources.LocaleProvider;
import com.ur.swing.LanguageConfiguration;
import com.ur.util.logging.Log;
import com.ur.view.Settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class LanguagePack implements ServicesBinder {
  private static TextResource textBundle = null;
  private static CommandNamesResource commandNamesBundle = null;
  private static EnumsResource enumsBundle = null;
  static {
    // Runs on class load, so any static access finds the bundles already populated.
    setLanguage(Settings.getLanguage(),Settings.getIsUsingEnglishProgramming());
  }

  /**
   * Binds the bundle objects that exist at the time of the call. A later setLanguage assigns new
   * objects to the fields but does not change what was passed here.
   */
  public void bind(Binder binder){
    binder.bindInstance(TextResource.class, textBundle);
    binder.bindInstance(CommandNamesResource.class, commandNamesBundle);
    // Unlike the fixed provider used for the bundles, this one reads the settings on each call, so
    // it follows later language changes.
    binder.bindInstance(LocaleProvider.class, new LocaleProvider() {
      @Override
      public Locale getLocale() {
        // Return language selected by user
        return Settings.getLanguage().getLocale();
      }});
    binder.bindInstance(EnumsResource.class, enumsBundle);
  }

  @Override
  public void load(Builder builder){
  }

  public static void setLanguage(LanguageConfiguration.SupportedLanguage language, boolean programInEnglish) {
    // This keeps the controller message texts fetched through the delegating methods below in the
    // same locale as the GUI bundles.
    com.ur.log.logentry.LanguagePack.setLanguage(language.getLocale());
    Locale locale = language.getLocale();
    LanguageFileReaderLocaleProvider provider = new LanguageFileReaderLocaleProvider(locale);
    textBundle = new TextResourceImpl(provider);
    commandNamesBundle = new CommandNamesResourceImpl(provider);
    enumsBundle = new EnumsResourceImpl(provider);
    if(programInEnglish){
      // The cast holds because the field was just assigned a CommandNamesResourceImpl. Only
      // command names are replaced, while text and enum bundles keep the chosen locale.
      commandNamesBundle = ((CommandNamesResourceImpl)commandNamesBundle).getDefaultLocale();
    }
  }

  /**
   * Sets the JVM default locale as well as the bundles, with command names switched by passing
   * true.
   */
  public static void testingForceEnglish(){
    Locale.setDefault(Locale.ENGLISH);
    setLanguage(LanguageConfiguration.SupportedLanguage.en, true);
  }

  @Deprecated
  public static CommandNamesResource getCommandNamesResource() {
    return commandNamesBundle;
  }

  public static  String getDefaultWaypointName() {

    // Spaces become underscores (for example "a b" becomes "a_b"), and then the name is shortened
    // so a numeric suffix can be appended.
    String r = getCommandNamesResource().waypointVariableName();
    r = NamingUtils.replaceSpacesWithUnderscores(r);
    r = NamingUtils.truncateNameToSupportNumbering(r);
    return r;
  }

  public static String getDefaultTimerName() {
    String result = getCommandNamesResource().timerVariableName();
    result = NamingUtils.replaceSpacesWithUnderscores(result);
    result = NamingUtils.truncateNameToSupportNumbering(result);
    return result;
  }

  /**
   * Returns the localized command name for the given key.
   */
  @Deprecated
  public static String getCommandName(String toTranslate) {
      return commandNamesBundle.get(toTranslate);
  }

  @Deprecated
  public static String getMessageCodeArgument(int messageCode, int messageArgument) {
    return com.ur.log.logentry.LanguagePack.getMessageCodeArgument(messageCode, messageArgument);
  }

  @Deprecated
  public static String getMessageCode(int messageCode, int messageArgument) {
      return com.ur.log.logentry.LanguagePack.getMessageCode(messageCode, messageArgument);
  }

  @Deprecated
  public static String getFriendlyMessageCodeExplanation(int messageCode, int messageArgument) {
    return com.ur.log.logentry.LanguagePack.getFriendlyMessageCodeExplanation(messageCode, messageArgument);
  }

  @Deprecated
  public static String getFriendlyMessageCodeSuggestion(int messageCode, int messageArgument) {
      return com.ur.log.logentry.LanguagePack.getFriendlyMessageCodeSuggestion(messageCode, messageArgument);
  }

  @Deprecated
  public static TextResource getTextResource() {
    return textBundle;
  }

  /**
   * Each call wraps the current bundle, so a provider created before a setLanguage call keeps the
   * old language.
   */
  public static ConfirmationMessageProvider getConfirmationMessages() {
    return new ConfirmationMessageProvider(textBundle);
  }

  public static ErrorMessageProvider getErrorMessages() {
    return new ErrorMessageProvider(textBundle);
  }

  public static WarningMessageProvider getWarningMessages() {
    return new WarningMessageProvider(textBundle);
  }

  @Deprecated
  public static String getText(String keyword) {
    // A null key yields an empty string. The warning with a stack trace is logged only when debug
    // logging is enabled.
    if (keyword == null) {
      if (Log.canLog(Log.Level.DEBUG)) {
        Log.warning("Key was given that was null", new Exception());
      }
      return "";
    }
    return textBundle.get(keyword);
  }


  /**
   * Any exception is logged, and the names gathered up to that point are still returned. The list
   * may therefore be partial or contain duplicates.
   */
  public static Collection<String> getReservedCommandNames() {
    ArrayList<String> translatedCommandNames = new ArrayList<String>();
    try {
      for (String each : commandNamesBundle.getKeys()) {
        translatedCommandNames.add(commandNamesBundle.get(each));
      }
      translatedCommandNames.add(getDefaultWaypointName());
      translatedCommandNames.add(getDefaultTimerName());

    } catch (Exception e) {
      Log.error("Failed to get all translated strings", e);
    }
    return translatedCommandNames;
  }

  public static void translateJText(JLabel label) {
    // The component's current text is used as the lookup key and replaced by its translation.
    label.setText(getText(label.getText()));
  }

  public static void translateJText(JButton button) {
    button.setText(getText(button.getText()));
  }

  public static void translateJText(JPanel panel) {
    // The panel must carry a TitledBorder, or this cast throws ClassCastException.
    TitledBorder tb = (TitledBorder) panel.getBorder();
    tb.setTitle(getText(tb.getTitle()));
  }


  /**
   * Returns the locale fixed at construction, which setLanguage passes to all three bundle
   * implementations.
   */
  public static class LanguageFileReaderLocaleProvider implements LocaleProvider {
    private final Locale locale;

    LanguageFileReaderLocaleProvider(Locale localeRegion) {
      this.locale = localeRegion;
    }

    @Override
    public Locale getLocale() {
      return this.locale;

    }
  }
}
