/*
 * Builds a Services container from a LanguagePack binder and checks that it hands out
 * LanguagePack's own text and command-name instances, a locale equal to the settings language's,
 * and English texts.
 */
package gui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ur.i18n.CommandNamesResource;
import com.ur.i18n.EnumsResource;
import com.ur.i18n.TextResource;
import com.ur.injection.Services;
import com.ur.injection.ServicesBinder;
import com.ur.lang.resources.LocaleProvider;
import com.ur.view.Settings;

import java.util.Arrays;

import org.junit.Test;

public class LanguagePackTest {

  @Test
  public void theBundlesOfTheSettingsLanguageAreBoundAndReadTheRootTexts() {
    Services services = new Services(Arrays.<ServicesBinder>asList(new LanguagePack()));

    TextResource texts = services.get(TextResource.class);
    // assertSame requires the very instance the static getter returns, not an equal copy.
    assertSame(LanguagePack.getTextResource(), texts);
    assertSame(LanguagePack.getCommandNamesResource(), services.get(CommandNamesResource.class));
    assertEquals(Settings.getLanguage().getLocale(), services.get(LocaleProvider.class).getLocale());
    assertEquals("Close", texts.Close());
    assertEquals("Unknown", services.get(EnumsResource.class).baudUnknown());
    assertEquals("9600", services.get(EnumsResource.class).baud9600());
  }
}
