package com.ur.i18n.impl;

import com.ur.i18n.EnumsResource;
import com.ur.lang.resources.LocaleProvider;
import com.ur.lang.resources.UTF8Control;
import com.ur.util.IterableEnumerationWrapper;
import com.ur.view.constants.toolcomm.BaudRate;
import com.ur.view.constants.toolcomm.Parity;
import com.ur.view.constants.toolcomm.StopBits;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class provides access to POLYSCOPE enum key values in the
 * currently active locale.
 * 
 */

public class EnumsResourceImpl implements EnumsResource
{
    /** The filename of the resource file contained in a jar file */
    private final String fileName =
            "/home/docker/com.ur.view.polyscope/src/main/resources/i18n/enums/ur_gui_enums".substring("/home/docker/com.ur.view.polyscope/src/main/resources/i18n/enums/ur_gui_enums".lastIndexOf("resources/") + 10);

    /** The resource that holds the translated enums keys. */
    private final ResourceBundle resource;

    /** The root-locale resource, used by getDefaultLocale() */
    private final ResourceBundle defaultResource;

    /**
     * The locale is read only once, here, so later changes in the provider do not affect this
     * instance. A null provider throws NullPointerException.
     */
    public EnumsResourceImpl(LocaleProvider localeProvider)
    {
        this(localeProvider.getLocale());
    }

    /**
     * Loads two bundles from the same base name: the root one for getDefaultLocale() and one for
     * the requested locale. If no bundle can be found, getBundle throws MissingResourceException
     * and construction fails.
     */
    public EnumsResourceImpl(Locale locale)
    {
        // fileName is already set here because field initializers run before the constructor body.
        // It is the part after "resources/": lastIndexOf finds that segment and +10 skips its ten
        // characters, leaving "i18n/enums/ur_gui_enums".
        defaultResource = ResourceBundle.getBundle(fileName, Locale.ROOT, new UTF8Control());
        // getString on this bundle also searches the parent bundles set up by getBundle, so a key
        // missing for the locale can still come from a less specific bundle.
        resource = ResourceBundle.getBundle(fileName, locale, new UTF8Control());
    }

    /**
     * Constructor for the default bundle, specified only by the resource bundle itself. Takes a ResourceBundle instead
     * of a LocaleProvider. Only used for internal purposes in getDefaultLocale().
     */
    private EnumsResourceImpl(ResourceBundle defaultBundle)
    {
        // Both fields share one bundle, so an instance built here answers in the root locale, and
        // its own getDefaultLocale() returns the root bundle again.
        defaultResource = defaultBundle;
        resource = defaultBundle;
    }

    @Override
    public String toolcommBaudrate()
    {
        // This fallback stays in place whenever the key is missing or its value is not a string.
        // In both cases getString throws, and the catch keeps this value.
        String result = "Unknown;9600;19200;38400;57600;115200;1M;2M;5M";

        try
        {
            result = resource.getString("toolcomm.BaudRate");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String toolcommParity()
    {
        String result = "Unknown;None;Odd;Even";

        try
        {
            result = resource.getString("toolcomm.Parity");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String toolcommStopbits()
    {
        String result = "Unknown;One;Two";

        try
        {
            result = resource.getString("toolcomm.StopBits");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    /**
     * This is a two-step lookup. First the template is read, then the placeholder inside it is
     * replaced by the translation looked up under stopBit.name().
     */
    @Override
    public String stopBits(Enum<StopBits> stopBit)
    {
        // If the "stopBits" key is missing, the template is this placeholder alone, so the result
        // becomes just the translated constant.
        String result = "{stopBit:Enum<com.ur.view.constants.toolcomm.StopBits>}";

        try
        {
            result = resource.getString("stopBits");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        // If stopBit is null or its name has no translation, the exception is swallowed and the
        // template is returned with the placeholder still in it.
        try
        {
            // The pattern escapes the braces and colon to match the placeholder used as the
            // fallback above. Keep the two in step if the enum or its package is renamed.
            result =
                    result.replaceAll("\\{stopBit\\:Enum<com.ur.view.constants.toolcomm.StopBits>\\}",
                            resource.getString(stopBit.name()));
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String ONE()
    {
        String result = "One";

        try
        {
            result = resource.getString("ONE");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String TWO()
    {
        String result = "Two";

        try
        {
            result = resource.getString("TWO");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    /**
     * This uses the same scheme as stopBits(): the template comes from "parities", and its
     * placeholder is replaced by the translation keyed by parity.name().
     */
    @Override
    public String parities(Enum<Parity> parity)
    {
        String result = "{parity:Enum<com.ur.view.constants.toolcomm.Parity>}";

        try
        {
            result = resource.getString("parities");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        try
        {
            result =
                    result.replaceAll("\\{parity\\:Enum<com.ur.view.constants.toolcomm.Parity>\\}",
                            resource.getString(parity.name()));
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String NONE()
    {
        String result = "None";

        try
        {
            result = resource.getString("NONE");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String ODD()
    {
        String result = "Odd";

        try
        {
            result = resource.getString("ODD");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String EVEN()
    {
        String result = "Even";

        try
        {
            result = resource.getString("EVEN");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    /**
     * This uses the same scheme as stopBits(): the template comes from "baudRates", and its
     * placeholder is replaced by the translation keyed by baudRate.name().
     */
    @Override
    public String baudRates(Enum<BaudRate> baudRate)
    {
        String result = "{baudRate:Enum<com.ur.view.constants.toolcomm.BaudRate>}";

        try
        {
            result = resource.getString("baudRates");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        try
        {
            result =
                    result.replaceAll("\\{baudRate\\:Enum<com.ur.view.constants.toolcomm.BaudRate>\\}",
                            resource.getString(baudRate.name()));
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baudUnknown()
    {
        String result = "Unknown";

        try
        {
            result = resource.getString("BAUD_UNKNOWN");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baud9600()
    {
        String result = "9600";

        try
        {
            result = resource.getString("BAUD_9600");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baud19200()
    {
        String result = "19200";

        try
        {
            result = resource.getString("BAUD_19200");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baud38400()
    {
        String result = "38400";

        try
        {
            result = resource.getString("BAUD_38400");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baud57600()
    {
        String result = "57600";

        try
        {
            result = resource.getString("BAUD_57600");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baud115200()
    {
        String result = "115200";

        try
        {
            result = resource.getString("BAUD_115200");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baud1000000()
    {
        String result = "1M";

        try
        {
            result = resource.getString("BAUD_1000000");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baud2000000()
    {
        String result = "2M";

        try
        {
            result = resource.getString("BAUD_2000000");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String baud5000000()
    {
        String result = "5M";

        try
        {
            result = resource.getString("BAUD_5000000");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    @Override
    public String devTooldigitaloutputmode()
    {
        String result = "Disabled;Sinking (NPN);Sourcing (PNP);Push / Pull";

        try
        {
            result = resource.getString("dev.ToolDigitalOutputMode");
        }
        catch (Exception e)
        {
            // This may happen if the value has not been translated.
            // In that case the fallback 'result' is used.
        }
        return result;
    }

    /**
     * Unlike the typed getters, this marks a missing key visibly: key "foo" yields "!foo!". A null
     * key makes getString throw NullPointerException and yields "!null!".
     */
    @Override
    @Deprecated
    public String get(String key)
    {
        try
        {
            return resource.getString(key);
        }
        catch (Exception e)
        {
            return "!" + key + "!";
        }
    }

    @Override
    public boolean contains(String key)
    {
        // containsKey also searches the parent bundles, so it is true for keys defined only in a
        // less specific bundle.
        return resource.containsKey(key);
    }

    @Override
    public Iterable<String> getKeys()
    {
        // The enumeration covers the keys of this bundle and of its parents.
        return new IterableEnumerationWrapper(resource.getKeys());
    }

    /**
     * This returns a new instance backed only by the root bundle, never by this object's locale
     * bundle.
     */
    public EnumsResource getDefaultLocale()
    {
        return new EnumsResourceImpl(defaultResource);
    }
}
