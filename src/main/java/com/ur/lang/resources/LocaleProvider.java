package com.ur.lang.resources;

import java.util.Locale;

/**
 * Supplies the locale that the language bundles are loaded for.
 */
public interface LocaleProvider {

  Locale getLocale();
}
