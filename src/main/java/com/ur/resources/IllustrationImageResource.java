/*
 * Supplies illustration icons the same way: each static accessor hands a fixed file name to
 * tryGetImage. tryGetImage chooses the G5 or the default illustrations directory and gets the icon
 * from the nested ImageLoader. ImageLoader loads each image at most once, tries the classpath
 * before the file system, and caches a path-aware wrapper under the bare file name. The static
 * block preloads part of that cache at class load, and asResource maps an icon back to a URL
 * through its stored path.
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
 * Access to illustration images.
 * 
 */
public final class IllustrationImageResource
{

    /**
     * A private constructor since the class is only used as a holder for static methods to access the illustration
     * images.
     */
    private IllustrationImageResource()
    {
    }

    /**
     * Owns the cache map and the two-step loading; every static accessor and the preload block go
     * through it.
     */
    private static final class ImageLoader
    {
        /**
         * Because the key omits the directory, a name cached from the default directory after a G5
         * miss answers later G5 requests too, so the G5 directory is not retried for that name.
         */
        private static final HashMap<String, Icon> cachedIconResources = new HashMap<String, Icon>();

        static Icon getIconImage(String path, String resource)
        {
            // An exception from tryToLoadImage skips the put, so only successful or
            // IOException-logged attempts are remembered.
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
                // A resource missing from the classpath gives a null URL, on which ImageIO.read
                // throws IllegalArgumentException. That exception is not caught here; it is the
                // signal tryGetImage uses to try the default directory.
                return ImageIO.read(ImageLoader.class.getResource(resource));
            }
            catch (IOException e1)
            {
                Log.warning("Failed to load image as bundle resource", e1);
            }

            try
            {
                // Tried only after an IOException above, reading the same string as an absolute
                // file path.
                return ImageIO.read(new File(resource));
            }
            catch (IOException e2)
            {
                Log.warning("Failed to load image as file '" + resource + "'.", e2);
            }

            // Null is returned only when both reads ended in a logged IOException.
            return null;
        }

        /** A class designed to wrap a {@link BufferedImage} with the fileName */
        private static class ImageIconWrapper extends ImageIcon
        {
            private final String name;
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
                // For "/resources/g5/illustrations/stack.png" this gives "stack.png", which
                // toString shows.
                name = fullPathToResource.substring(fullPathToResource.lastIndexOf('/') + 1);
                this.fullName = fullPathToResource;
            }

            /** {@inheritDoc} */
            @Override
            public String getDescription()
            {
                // Returns the stored path rather than ImageIcon's usual description, so asResource
                // can look it up again.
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
     * True when the property is unset or equals "g5" in any case. The field is declared before the
     * static block so it is already set when the preload calls tryGetImage.
     */
    private static boolean isG5 = System.getProperty("polyscope.generation", "g5").equalsIgnoreCase("g5") ? true : false;

    // Preload the images into the cache
    static
    {
        // The first eighteen names are preloaded whatever the generation.
        tryGetImage("twoDimensional.png");
        tryGetImage("grid2pos3d.png");
        tryGetImage("grid5pos3d.png");
        tryGetImage("grid4pos2d.png");
        tryGetImage("grid6pos3d.png");
        tryGetImage("grid3pos3d.png");
        tryGetImage("grid8pos3d.png");
        tryGetImage("oneDimensional.png");
        tryGetImage("grid2pos2d.png");
        tryGetImage("grid1pos1d.png");
        tryGetImage("grid1pos3d.png");
        tryGetImage("grid7pos3d.png");
        tryGetImage("grid2pos1d.png");
        tryGetImage("grid4pos3d.png");
        tryGetImage("grid3pos2d.png");
        tryGetImage("threeDimensional.png");
        tryGetImage("zeroDimensional.png");
        tryGetImage("grid1pos2d.png");

        // Outside G5 the remaining fifteen are preloaded too; under G5 each waits for its first
        // accessor call.
        if (!isG5)
        {
            tryGetImage("forcePlane.png");
            tryGetImage("teach_plane_2.png");
            tryGetImage("destack.png");
            tryGetImage("point.png");
            tryGetImage("teach_plane_3.png");
            tryGetImage("tcpMovedIllustation.png");
            tryGetImage("forceLine.png");
            tryGetImage("move-tool-contact-description.png");
            tryGetImage("stack.png");
            tryGetImage("smooth_transition_graph.png");
            tryGetImage("forcePoint.png");
            tryGetImage("teach_plane_1.png");
            tryGetImage("movecConstant.png");
            tryGetImage("teach_plane_all.png");
            tryGetImage("movecNotConstant.png");
        }

    }

    private static Icon tryGetImage(String imageFileName)
    {
        try
        {
            // Only G5 tries the G5 directory first, recovering from its IllegalArgumentException
            // by falling back below.
            if (isG5)
            {
                return ImageLoader.getIconImage("/resources/g5/illustrations/", imageFileName);
            }
        }
        catch (IllegalArgumentException e)
        {
            // try loading images from default directory
        }

        // No catch surrounds this default lookup, so its exceptions reach the caller.
        return ImageLoader.getIconImage("/resources/images/illustrations/", imageFileName);
    }

    /**
     * Not preloaded under G5, so there the first call loads and caches it.
     */
    @Key("forcePlane.png")
    public static Icon forcePlane()
    {
        return tryGetImage("forcePlane.png");
    }

    /**
     * Preloaded for every generation, so normally this is a cache hit.
     */
    @Key("twoDimensional.png")
    public static Icon twoDimensional()
    {
        return tryGetImage("twoDimensional.png");
    }

    @Key("grid2pos3d.png")
    public static Icon grid2pos3d()
    {
        return tryGetImage("grid2pos3d.png");
    }

    @Key("grid5pos3d.png")
    public static Icon grid5pos3d()
    {
        return tryGetImage("grid5pos3d.png");
    }

    @Key("grid4pos2d.png")
    public static Icon grid4pos2d()
    {
        return tryGetImage("grid4pos2d.png");
    }

    @Key("grid6pos3d.png")
    public static Icon grid6pos3d()
    {
        return tryGetImage("grid6pos3d.png");
    }

    @Key("grid3pos3d.png")
    public static Icon grid3pos3d()
    {
        return tryGetImage("grid3pos3d.png");
    }

    @Key("teach_plane_2.png")
    public static Icon teachPlane2()
    {
        return tryGetImage("teach_plane_2.png");
    }

    @Key("grid8pos3d.png")
    public static Icon grid8pos3d()
    {
        return tryGetImage("grid8pos3d.png");
    }

    @Key("oneDimensional.png")
    public static Icon oneDimensional()
    {
        return tryGetImage("oneDimensional.png");
    }

    @Key("grid2pos2d.png")
    public static Icon grid2pos2d()
    {
        return tryGetImage("grid2pos2d.png");
    }

    @Key("grid1pos1d.png")
    public static Icon grid1pos1d()
    {
        return tryGetImage("grid1pos1d.png");
    }

    @Key("destack.png")
    public static Icon destack()
    {
        return tryGetImage("destack.png");
    }

    @Key("grid1pos3d.png")
    public static Icon grid1pos3d()
    {
        return tryGetImage("grid1pos3d.png");
    }

    @Key("grid7pos3d.png")
    public static Icon grid7pos3d()
    {
        return tryGetImage("grid7pos3d.png");
    }

    @Key("grid2pos1d.png")
    public static Icon grid2pos1d()
    {
        return tryGetImage("grid2pos1d.png");
    }

    @Key("grid4pos3d.png")
    public static Icon grid4pos3d()
    {
        return tryGetImage("grid4pos3d.png");
    }

    @Key("point.png")
    public static Icon point()
    {
        return tryGetImage("point.png");
    }

    @Key("teach_plane_3.png")
    public static Icon teachPlane3()
    {
        return tryGetImage("teach_plane_3.png");
    }

    @Key("tcpMovedIllustation.png")
    public static Icon tcpMovedIllustation()
    {
        return tryGetImage("tcpMovedIllustation.png");
    }

    @Key("forceLine.png")
    public static Icon forceLine()
    {
        return tryGetImage("forceLine.png");
    }

    @Key("grid3pos2d.png")
    public static Icon grid3pos2d()
    {
        return tryGetImage("grid3pos2d.png");
    }

    @Key("threeDimensional.png")
    public static Icon threeDimensional()
    {
        return tryGetImage("threeDimensional.png");
    }

    @Key("move-tool-contact-description.png")
    public static Icon moveToolContactDescription()
    {
        return tryGetImage("move-tool-contact-description.png");
    }

    @Key("stack.png")
    public static Icon stack()
    {
        return tryGetImage("stack.png");
    }

    @Key("smooth_transition_graph.png")
    public static Icon smoothTransitionGraph()
    {
        return tryGetImage("smooth_transition_graph.png");
    }

    @Key("zeroDimensional.png")
    public static Icon zeroDimensional()
    {
        return tryGetImage("zeroDimensional.png");
    }

    @Key("grid1pos2d.png")
    public static Icon grid1pos2d()
    {
        return tryGetImage("grid1pos2d.png");
    }

    @Key("forcePoint.png")
    public static Icon forcePoint()
    {
        return tryGetImage("forcePoint.png");
    }

    @Key("teach_plane_1.png")
    public static Icon teachPlane1()
    {
        return tryGetImage("teach_plane_1.png");
    }

    @Key("movecConstant.png")
    public static Icon movecConstant()
    {
        return tryGetImage("movecConstant.png");
    }

    @Key("teach_plane_all.png")
    public static Icon teachPlaneAll()
    {
        return tryGetImage("teach_plane_all.png");
    }

    @Key("movecNotConstant.png")
    public static Icon movecNotConstant()
    {
        return tryGetImage("movecNotConstant.png");
    }

    /**
     * Casts to ImageIcon and resolves its description, the slash-led stored path, from the
     * classpath root. The result is null for an image that was found only as a file.
     */
    public static URL asResource(Icon iconFromImageResource)
    {
        return IllustrationImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());
    }

}
