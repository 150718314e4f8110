/*
 * Supplies button icons through static accessors that each pass a fixed file name to tryGetImage,
 * which picks a directory from the polyscope.generation system property and asks the nested
 * ImageLoader for the icon. ImageLoader reads each image once, first as a classpath resource and
 * then as a file, wraps it so it keeps its path, and caches it in a map keyed by file name. The
 * static block fills that cache when the class loads. Later, asResource turns an icon back into a
 * URL through the path the wrapper stores.
 */
package com.ur.resources;

import com.ur.lang.resources.Key;
import com.ur.util.logging.Log;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Access to button images.
 * 
 */
public final class ButtonImageResource
{

    /**
     * A private constructor since the class is only used as a holder for static methods to access the button images.
     */
    private ButtonImageResource()
    {
    }

    /**
     * Holds the cache and the loading steps; its map is the state that the preload block and every
     * accessor share.
     */
    private static final class ImageLoader
    {
        /**
         * Keyed by bare file name, not by full path, so whichever directory first produced an icon
         * for a name serves it from then on. For example, if the G5 read of tab.png fails and
         * /resources/images/buttons/tab.png is cached, a later G5 lookup of tab.png returns that
         * icon without trying the G5 directory again.
         */
        private static final HashMap<String, Icon> cachedIconResources = new HashMap<String, Icon>();

        static Icon getIconImage(String path, String resource)
        {
            // Nothing is stored if tryToLoadImage throws, so a failed lookup leaves the name free
            // to be cached from the next directory tried.
            if (!cachedIconResources.containsKey(resource))
            {
                String resourcePath = path + resource;
                cachedIconResources.put(resource, new ImageIconWrapper(resourcePath, tryToLoadImage(resourcePath)));
            }
            return cachedIconResources.get(resource);
        }

        private static BufferedImage tryToLoadImage(String resource)
        {
            try
            {
                // Class.getResource returns null for an absent path, and ImageIO.read then throws
                // IllegalArgumentException rather than IOException. That case therefore leaves
                // this method instead of reaching the file attempt below, and tryGetImage relies
                // on it to switch directories.
                return ImageIO.read(ImageLoader.class.getResource(resource));
            }
            catch (IOException e1)
            {
                Log.warning("Failed to load image as bundle resource", e1);
            }

            try
            {
                // Reached only after an IOException on the classpath read; the same slash-led
                // string is then read as an absolute file-system path.
                return ImageIO.read(new File(resource));
            }
            catch (IOException e2)
            {
                Log.warning("Failed to load image as file '" + resource + "'.", e2);
            }

            // Both reads failed with an IOException, and each failure has already been logged.
            return null;
        }

        /** A class designed to wrap a {@link BufferedImage} with the fileName */
        private static class ImageIconWrapper extends ImageIcon
        {
            /**
             * Text after the last slash, used only by toString.
             */
            private final String name;
            /**
             * The whole resource path, handed out by getDescription.
             */
            private final String fullName;

            /**
             * Create an image icon wrapper around the specified image.
             * 
             * @param fullPathToResource
             *            full name and path to the image that needs to be loaded.
             * @param image
             *            the image to wrap, a buffer of the loaded resource.
             */
            ImageIconWrapper(String fullPathToResource, BufferedImage image)
            {
                super(image);
                // For "/resources/images/buttons/tab.png" this yields "tab.png"; a path with no
                // slash gives lastIndexOf -1 and so keeps the whole string.
                name = fullPathToResource.substring(fullPathToResource.lastIndexOf('/') + 1);
                this.fullName = fullPathToResource;
            }

            /** {@inheritDoc} */
            @Override
            public String getDescription()
            {
                // Returns the resource path instead of ImageIcon's usual description, which
                // asResource needs to rebuild the URL.
                return fullName;
            }

            @Override
            public String toString()
            {
                return "ImageIcon '" + name + "'";
            }
        }
    }

    /**
     * A missing property counts as G5 because of the "g5" default, and the match ignores case, so
     * "G5" counts too. The field must stay above the static block: static initialisers run in text
     * order, and placed below it the block would read the default false.
     */
    private static boolean isG5 = System.getProperty("polyscope.generation", "g5").equalsIgnoreCase("g5") ? true : false;

    // Preload the images into the cache
    static
    {
        // These seven names are preloaded for every generation. The rest are preloaded only
        // outside G5; under G5 they load on the first accessor call.
        tryGetImage("rb.gif");
        tryGetImage("yellow_led.png");
        tryGetImage("blue_led.png");
        tryGetImage("green_led.png");
        tryGetImage("rbs.gif");
        tryGetImage("gray_led.png");
        tryGetImage("red_led.png");

        if (!isG5)
        {
            tryGetImage("keyboard.png");
            tryGetImage("radio-unchecked-inverted.png");
            tryGetImage("radio-checked-inverted.png");
            tryGetImage("tab.png");
            tryGetImage("rbr.gif");
            tryGetImage("yellow_led_24_e4.png");
            tryGetImage("purple_led_24.png");
            tryGetImage("shift.png");
            tryGetImage("rbp.gif");
            tryGetImage("yellow_led_24_e6.png");
            tryGetImage("backspace.png");
            tryGetImage("checkbox.png");
            tryGetImage("shutdown.png");
            tryGetImage("right_arrow.png");
            tryGetImage("yellow_led_24_e5.png");
            tryGetImage("green_led_24.png");
            tryGetImage("yellow_led_24_e1.png");
            tryGetImage("yellow_led_24_eB.png");
            tryGetImage("yellow_led_24_e2.png");
            tryGetImage("gray_led_24.png");
            tryGetImage("move-home.png");
            tryGetImage("up_arrow.png");
            tryGetImage("yellow_led_24_eA.png");
            tryGetImage("move-teach.png");
            tryGetImage("escape.png");
            tryGetImage("down_arrow.png");
            tryGetImage("yellow_led_24_e3.png");
            tryGetImage("toggle.gif");
            tryGetImage("submit.png");
            tryGetImage("left_arrow.png");
            tryGetImage("yellow_led_24.png");
        }

    }

    private static Icon tryGetImage(String imageFileName)
    {
        try
        {
            // Under G5 the G5 directory is tried first. A missing resource there surfaces as
            // IllegalArgumentException from ImageIO.read and falls through to the default
            // directory below; other generations go straight there.
            if (isG5)
            {
                return ImageLoader.getIconImage("/resources/g5/buttons/", imageFileName);
            }
        }
        catch (IllegalArgumentException e)
        {
            // try loading images from default directory
        }

        // Exceptions from this default lookup are not caught here and reach the caller.
        return ImageLoader.getIconImage("/resources/images/buttons/", imageFileName);
    }

    /**
     * Not preloaded under G5, so there the first call does the load and fills the cache.
     */
    @Key("keyboard.png")
    public static Icon keyboard()
    {
        return tryGetImage("keyboard.png");
    }

    @Key("radio-unchecked-inverted.png")
    public static Icon radioUncheckedInverted()
    {
        return tryGetImage("radio-unchecked-inverted.png");
    }

    @Key("radio-checked-inverted.png")
    public static Icon radioCheckedInverted()
    {
        return tryGetImage("radio-checked-inverted.png");
    }

    @Key("tab.png")
    public static Icon tab()
    {
        return tryGetImage("tab.png");
    }

    /**
     * Preloaded for every generation, so this normally reads straight from the cache.
     */
    @Key("rb.gif")
    public static Icon rb()
    {
        return tryGetImage("rb.gif");
    }

    @Key("rbr.gif")
    public static Icon rbr()
    {
        return tryGetImage("rbr.gif");
    }

    @Key("yellow_led.png")
    public static Icon yellowLed()
    {
        return tryGetImage("yellow_led.png");
    }

    @Key("yellow_led_24_e4.png")
    public static Icon yellowLed24E4()
    {
        return tryGetImage("yellow_led_24_e4.png");
    }

    @Key("blue_led.png")
    public static Icon blueLed()
    {
        return tryGetImage("blue_led.png");
    }

    @Key("purple_led_24.png")
    public static Icon purpleLed24()
    {
        return tryGetImage("purple_led_24.png");
    }

    @Key("shift.png")
    public static Icon shift()
    {
        return tryGetImage("shift.png");
    }

    @Key("rbp.gif")
    public static Icon rbp()
    {
        return tryGetImage("rbp.gif");
    }

    @Key("yellow_led_24_e6.png")
    public static Icon yellowLed24E6()
    {
        return tryGetImage("yellow_led_24_e6.png");
    }

    @Key("backspace.png")
    public static Icon backspace()
    {
        return tryGetImage("backspace.png");
    }

    @Key("checkbox.png")
    public static Icon checkbox()
    {
        return tryGetImage("checkbox.png");
    }

    @Key("shutdown.png")
    public static Icon shutdown()
    {
        return tryGetImage("shutdown.png");
    }

    @Key("right_arrow.png")
    public static Icon rightArrow()
    {
        return tryGetImage("right_arrow.png");
    }

    @Key("yellow_led_24_e5.png")
    public static Icon yellowLed24E5()
    {
        return tryGetImage("yellow_led_24_e5.png");
    }

    @Key("green_led.png")
    public static Icon greenLed()
    {
        return tryGetImage("green_led.png");
    }

    @Key("green_led_24.png")
    public static Icon greenLed24()
    {
        return tryGetImage("green_led_24.png");
    }

    @Key("yellow_led_24_e1.png")
    public static Icon yellowLed24E1()
    {
        return tryGetImage("yellow_led_24_e1.png");
    }

    @Key("yellow_led_24_eB.png")
    public static Icon yellowLed24EB()
    {
        return tryGetImage("yellow_led_24_eB.png");
    }

    @Key("yellow_led_24_e2.png")
    public static Icon yellowLed24E2()
    {
        return tryGetImage("yellow_led_24_e2.png");
    }

    @Key("gray_led_24.png")
    public static Icon grayLed24()
    {
        return tryGetImage("gray_led_24.png");
    }

    @Key("move-home.png")
    public static Icon moveHome()
    {
        return tryGetImage("move-home.png");
    }

    @Key("up_arrow.png")
    public static Icon upArrow()
    {
        return tryGetImage("up_arrow.png");
    }

    @Key("yellow_led_24_eA.png")
    public static Icon yellowLed24EA()
    {
        return tryGetImage("yellow_led_24_eA.png");
    }

    @Key("move-teach.png")
    public static Icon moveTeach()
    {
        return tryGetImage("move-teach.png");
    }

    @Key("escape.png")
    public static Icon escape()
    {
        return tryGetImage("escape.png");
    }

    @Key("down_arrow.png")
    public static Icon downArrow()
    {
        return tryGetImage("down_arrow.png");
    }

    @Key("yellow_led_24_e3.png")
    public static Icon yellowLed24E3()
    {
        return tryGetImage("yellow_led_24_e3.png");
    }

    @Key("rbs.gif")
    public static Icon rbs()
    {
        return tryGetImage("rbs.gif");
    }

    @Key("toggle.gif")
    public static Icon toggle()
    {
        return tryGetImage("toggle.gif");
    }

    @Key("gray_led.png")
    public static Icon grayLed()
    {
        return tryGetImage("gray_led.png");
    }

    @Key("red_led.png")
    public static Icon redLed()
    {
        return tryGetImage("red_led.png");
    }

    @Key("submit.png")
    public static Icon submit()
    {
        return tryGetImage("submit.png");
    }

    @Key("left_arrow.png")
    public static Icon leftArrow()
    {
        return tryGetImage("left_arrow.png");
    }

    @Key("yellow_led_24.png")
    public static Icon yellowLed24()
    {
        return tryGetImage("yellow_led_24.png");
    }

    /**
     * Expects an icon made by ImageLoader: the cast needs an ImageIcon, and the description must
     * be the stored path. That path starts with a slash, so it is resolved from the classpath
     * root. The result is null when the image came only from the file fallback.
     */
    public static URL asResource(Icon iconFromImageResource)
    {
        return ButtonImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());
    }

}
