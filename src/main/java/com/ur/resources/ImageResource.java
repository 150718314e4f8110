/*
 * Each public method maps one fixed file name to an Icon through tryGetImage, the single path that
 * touches the shared cache. The first request for a name resolves a classpath URL, builds the icon
 * and stores it; later requests return the stored instance, so every caller of a method shares one
 * Icon object. A file found in neither directory yields an empty icon and a logged warning, and
 * that empty icon is cached too, so the warning appears once per name and no method returns null.
 * The generation choice is fixed when the class initializes, so setting the system property
 * afterwards has no effect.
 */
package com.ur.resources;

import com.ur.lang.resources.Key;
import com.ur.util.logging.Log;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Access to the general icons and images of the screens. They are loaded like the button images:
 * under G5 from the g5 directory first, otherwise (or when missing there) from the default one.
 */
public final class ImageResource
{

    /**
     * A private constructor since the class is only used as a holder for static methods to access the images.
     */
    private ImageResource()
    {
    }

    private static final Map<String, Icon> cachedIcons = new HashMap<String, Icon>();

    /**
     * True when the property is unset or equals "g5" in any case.
     */
    private static boolean isG5 = System.getProperty("polyscope.generation", "g5").equalsIgnoreCase("g5");

    /**
     * Under G5 the g5 directory is tried first, then the default one. Icons are cached by file name.
     */
    private static synchronized Icon tryGetImage(String imageFileName)
    {
        // A hit returns at once, so resource lookup and image loading happen at most once per file
        // name while the class stays loaded.
        Icon icon = cachedIcons.get(imageFileName);
        if (icon == null)
        {
            // The leading slash makes the path absolute on the classpath rather than relative to
            // this package. With isG5 false the url starts as null, so the g5 directory is
            // skipped; with isG5 true and no g5 copy of copy.png, the lookup goes on to
            // /resources/images/icons/copy.png.
            URL url = isG5 ? ImageResource.class.getResource("/resources/g5/icons/" + imageFileName) : null;
            if (url == null)
            {
                url = ImageResource.class.getResource("/resources/images/icons/" + imageFileName);
            }
            if (url == null)
            {
                // Logged only on the first miss, since the empty icon below is cached like a found
                // one.
                Log.warning("Image not found: " + imageFileName);
                // An ImageIcon with no image stands in, so callers never receive null.
                icon = new ImageIcon();
            }
            else
            {
                // ImageIcon waits for the image to load, and it does so while holding the class
                // lock, so other threads asking for any icon wait meanwhile.
                icon = new ImageIcon(url);
            }
            // Stored in both branches, which keeps a missing file from being looked up and warned
            // about again.
            cachedIcons.put(imageFileName, icon);
        }
        return icon;
    }

    @Key("paste.png")
    public static Icon Paste()
    {
        return tryGetImage("paste.png");
    }

    /**
     * The black and white variants are separate files with separate cache entries.
     */
    @Key("about_black.png")
    public static Icon aboutBlack()
    {
        return tryGetImage("about_black.png");
    }

    @Key("about_white.png")
    public static Icon aboutWhite()
    {
        return tryGetImage("about_white.png");
    }

    @Key("blank.png")
    public static Icon blank()
    {
        return tryGetImage("blank.png");
    }

    @Key("breakpoint.png")
    public static Icon breakpoint()
    {
        return tryGetImage("breakpoint.png");
    }

    @Key("breakpoint_hit.png")
    public static Icon breakpointHit()
    {
        return tryGetImage("breakpoint_hit.png");
    }

    @Key("cancel.png")
    public static Icon cancel()
    {
        return tryGetImage("cancel.png");
    }

    @Key("copy.png")
    public static Icon copy()
    {
        return tryGetImage("copy.png");
    }

    @Key("cut.png")
    public static Icon cut()
    {
        return tryGetImage("cut.png");
    }

    @Key("delete.png")
    public static Icon delete()
    {
        return tryGetImage("delete.png");
    }

    /**
     * The size appears only in the file name; the icon takes whatever size the loaded file has,
     * with no scaling here.
     */
    @Key("emergency_stop_symbol_50x50.png")
    public static Icon emergencyStopSymbol50x50()
    {
        return tryGetImage("emergency_stop_symbol_50x50.png");
    }

    @Key("form_fault_32x32.png")
    public static Icon formFault32x32()
    {
        return tryGetImage("form_fault_32x32.png");
    }

    @Key("form_information.png")
    public static Icon formInformation()
    {
        return tryGetImage("form_information.png");
    }

    @Key("gtk_add.png")
    public static Icon gtkAdd()
    {
        return tryGetImage("gtk_add.png");
    }

    @Key("gtk_cancel.png")
    public static Icon gtkCancel()
    {
        return tryGetImage("gtk_cancel.png");
    }

    /**
     * The left-to-right and right-to-left arrows are two files; nothing here picks one by layout
     * direction, that is left to the caller.
     */
    @Key("gtk_go_back_ltr.png")
    public static Icon gtkGoBackLtr()
    {
        return tryGetImage("gtk_go_back_ltr.png");
    }

    @Key("gtk_go_back_rtl.png")
    public static Icon gtkGoBackRtl()
    {
        return tryGetImage("gtk_go_back_rtl.png");
    }

    @Key("gtk_go_down.png")
    public static Icon gtkGoDown()
    {
        return tryGetImage("gtk_go_down.png");
    }

    @Key("gtk_go_up.png")
    public static Icon gtkGoUp()
    {
        return tryGetImage("gtk_go_up.png");
    }

    @Key("gtk_ok.png")
    public static Icon gtkOk()
    {
        return tryGetImage("gtk_ok.png");
    }

    @Key("gtk_remove.png")
    public static Icon gtkRemove()
    {
        return tryGetImage("gtk_remove.png");
    }

    @Key("hard_transition_legend.png")
    public static Icon hardTransitionLegend()
    {
        return tryGetImage("hard_transition_legend.png");
    }

    @Key("help.png")
    public static Icon help()
    {
        return tryGetImage("help.png");
    }

    @Key("help_close.png")
    public static Icon helpClose()
    {
        return tryGetImage("help_close.png");
    }

    @Key("keyboard_icon.png")
    public static Icon keyboardIcon()
    {
        return tryGetImage("keyboard_icon.png");
    }

    @Key("metal_question.png")
    public static Icon metalQuestion()
    {
        return tryGetImage("metal_question.png");
    }

    @Key("metal_warning.png")
    public static Icon metalWarning()
    {
        return tryGetImage("metal_warning.png");
    }

    @Key("obstacle_icon.png")
    public static Icon obstacleIcon()
    {
        return tryGetImage("obstacle_icon.png");
    }

    /**
     * The four pan icons are independent files; a missing one becomes an empty icon without
     * affecting the others.
     */
    @Key("pan_down.png")
    public static Icon panDown()
    {
        return tryGetImage("pan_down.png");
    }

    @Key("pan_left.png")
    public static Icon panLeft()
    {
        return tryGetImage("pan_left.png");
    }

    @Key("pan_right.png")
    public static Icon panRight()
    {
        return tryGetImage("pan_right.png");
    }

    @Key("pan_up.png")
    public static Icon panUp()
    {
        return tryGetImage("pan_up.png");
    }

    @Key("path_icon.png")
    public static Icon pathIcon()
    {
        return tryGetImage("path_icon.png");
    }

    @Key("point_icon.png")
    public static Icon pointIcon()
    {
        return tryGetImage("point_icon.png");
    }

    @Key("program_execution_indicator.png")
    public static Icon programExecutionIndicator()
    {
        return tryGetImage("program_execution_indicator.png");
    }

    @Key("program_until.png")
    public static Icon programUntil()
    {
        return tryGetImage("program_until.png");
    }

    @Key("program_until_undefined.png")
    public static Icon programUntilUndefined()
    {
        return tryGetImage("program_until_undefined.png");
    }

    /**
     * The geometry node icons come in ok and undefined pairs; choosing between them by the node's
     * state is left to the caller.
     */
    @Key("programnode_geom_base.png")
    public static Icon programnodeGeomBase()
    {
        return tryGetImage("programnode_geom_base.png");
    }

    @Key("programnode_geom_line_ok.png")
    public static Icon programnodeGeomLineOk()
    {
        return tryGetImage("programnode_geom_line_ok.png");
    }

    @Key("programnode_geom_line_undefined.png")
    public static Icon programnodeGeomLineUndefined()
    {
        return tryGetImage("programnode_geom_line_undefined.png");
    }

    @Key("programnode_geom_plane_ok.png")
    public static Icon programnodeGeomPlaneOk()
    {
        return tryGetImage("programnode_geom_plane_ok.png");
    }

    @Key("programnode_geom_plane_undefined.png")
    public static Icon programnodeGeomPlaneUndefined()
    {
        return tryGetImage("programnode_geom_plane_undefined.png");
    }

    @Key("programnode_geom_point_ok.png")
    public static Icon programnodeGeomPointOk()
    {
        return tryGetImage("programnode_geom_point_ok.png");
    }

    @Key("programnode_geom_point_undefined.png")
    public static Icon programnodeGeomPointUndefined()
    {
        return tryGetImage("programnode_geom_point_undefined.png");
    }

    @Key("programnode_geom_tool.png")
    public static Icon programnodeGeomTool()
    {
        return tryGetImage("programnode_geom_tool.png");
    }

    /**
     * Looked up at the first call, as with every accessor; class initialization itself only
     * creates the cache and reads the generation property, loading no image.
     */
    @Key("redo_icon.png")
    public static Icon redoIcon()
    {
        return tryGetImage("redo_icon.png");
    }

    @Key("rename.png")
    public static Icon rename()
    {
        return tryGetImage("rename.png");
    }

    @Key("robot_icon.png")
    public static Icon robotIcon()
    {
        return tryGetImage("robot_icon.png");
    }

    @Key("robot_transparent_icon.png")
    public static Icon robotTransparentIcon()
    {
        return tryGetImage("robot_transparent_icon.png");
    }

    /**
     * This and the three other I/O icons are also reached through
     * com.ur.polyscope.viewfacade.resources.ImageResource, which forwards here, so both paths
     * share one cached Icon.
     */
    @Key("selected_io_disabled.png")
    public static Icon selectedIODisabled()
    {
        return tryGetImage("selected_io_disabled.png");
    }

    @Key("selected_io_enabled.png")
    public static Icon selectedIOEnabled()
    {
        return tryGetImage("selected_io_enabled.png");
    }

    @Key("settings_black.png")
    public static Icon settingsBlack()
    {
        return tryGetImage("settings_black.png");
    }

    @Key("settings_white.png")
    public static Icon settingsWhite()
    {
        return tryGetImage("settings_white.png");
    }

    @Key("soft_transition_legend.png")
    public static Icon softTransitionLegend()
    {
        return tryGetImage("soft_transition_legend.png");
    }

    @Key("stock_zoom_fit.png")
    public static Icon stockZoomFit()
    {
        return tryGetImage("stock_zoom_fit.png");
    }

    @Key("stock_zoom_in.png")
    public static Icon stockZoomIn()
    {
        return tryGetImage("stock_zoom_in.png");
    }

    @Key("stock_zoom_out.png")
    public static Icon stockZoomOut()
    {
        return tryGetImage("stock_zoom_out.png");
    }

    @Key("suppress.png")
    public static Icon suppress()
    {
        return tryGetImage("suppress.png");
    }

    @Key("undo_icon.png")
    public static Icon undoIcon()
    {
        return tryGetImage("undo_icon.png");
    }

    @Key("unselected_io_disabled.png")
    public static Icon unselectedIODisabled()
    {
        return tryGetImage("unselected_io_disabled.png");
    }

    @Key("unselected_io_enabled.png")
    public static Icon unselectedIOEnabled()
    {
        return tryGetImage("unselected_io_enabled.png");
    }

    /**
     * Each until icon loads its own file; a missing one does not fall back to another until icon,
     * only to the empty icon.
     */
    @Key("until_contact.png")
    public static Icon untilContact()
    {
        return tryGetImage("until_contact.png");
    }

    @Key("until_distance.png")
    public static Icon untilDistance()
    {
        return tryGetImage("until_distance.png");
    }

    @Key("until_expression.png")
    public static Icon untilExpression()
    {
        return tryGetImage("until_expression.png");
    }

    @Key("until_io.png")
    public static Icon untilIo()
    {
        return tryGetImage("until_io.png");
    }

    @Key("until_waypoint_reached.png")
    public static Icon untilWaypointReached()
    {
        return tryGetImage("until_waypoint_reached.png");
    }

    /**
     * The urcap point icons are distinct files from the programnode point icons above, cached
     * under their own names.
     */
    @Key("urcap_programnode_geom_point_ok.png")
    public static Icon urcapProgramnodeGeomPointOk()
    {
        return tryGetImage("urcap_programnode_geom_point_ok.png");
    }

    /**
     * As with every accessor, a missing file here gives the cached empty icon rather than an
     * exception or null.
     */
    @Key("urcap_programnode_geom_point_undefined.png")
    public static Icon urcapProgramnodeGeomPointUndefined()
    {
        return tryGetImage("urcap_programnode_geom_point_undefined.png");
    }

}
