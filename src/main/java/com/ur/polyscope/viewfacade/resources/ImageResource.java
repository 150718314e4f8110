/*
 * Forwards each of the four I/O selection icons to the same-named method of
 * com.ur.resources.ImageResource, so callers here get that class's cached icon instance and its
 * directory fallback.
 */
package com.ur.polyscope.viewfacade.resources;

import javax.swing.Icon;

/**
 * The I/O button icons of {@link com.ur.resources.ImageResource}, for views that name them here.
 */
public final class ImageResource {

    /**
     * Never instantiated; only the static calls are used.
     */
    private ImageResource() {
    }

    public static Icon selectedIODisabled() {
        return com.ur.resources.ImageResource.selectedIODisabled();
    }

    public static Icon selectedIOEnabled() {
        return com.ur.resources.ImageResource.selectedIOEnabled();
    }

    public static Icon unselectedIODisabled() {
        return com.ur.resources.ImageResource.unselectedIODisabled();
    }

    public static Icon unselectedIOEnabled() {
        return com.ur.resources.ImageResource.unselectedIOEnabled();
    }
}
