/*
 * Keeps all help state in static fields and drives the on-screen help mode. Components are first
 * queued with help ids in tempMap. When help is pressed, prepareToHelp loads a JavaHelp set (the
 * default one if none was loaded from the robot configuration) and copies the queued pairs the set
 * accepts into componentsToIds. It then marks every showing mapped component on a glass pane laid
 * over the current window. A later click goes to clickAtPoint, which picks the smallest recorded
 * rectangle under the point and, when a help screen is set, opens it on that component's id.
 * setVersionSite must run first because it creates the overlay and canvas list, and
 * setOverlaidHelpPainFor must set the window before help is prepared.
 */
package com.ur.view.help;

import com.ur.lang.Defense;
import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.resources.ImageResource;
import com.ur.swing.SwingUtil;
import com.ur.swing.g3.GlassPaneHeaderToolBar;
import com.ur.swing.help.HelpIconListener;
import com.ur.util.logging.Log;
import com.ur.view.Settings;

import gui.main.Activator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.inject.Inject;
import javax.media.j3d.Canvas3D;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpLoader {

	/**
	 * Using this comparator to sort elements by size, prioritizing smallest elements, so that we get the best component
	 * at clicked point.
	 */
	private static final class SortRectanglesByWidthComparator implements Comparator<Rectangle> {
		@Override
		public int compare(final Rectangle o1, final Rectangle o2) {
			// Orders by width and then by height, smallest first, so the first sorted rectangle
			// containing a point is the narrowest; e.g. a 40-wide button inside a 300-wide panel
			// is tested before the panel.
			final int width = (int) (o1.getWidth() - o2.getWidth());
			if (width == 0) {
				return (int) (o1.getHeight() - o2.getHeight());
			}
			return width;
		}
	}

	/**
	 * Used as minimum, preferred and maximum size so the icon keeps exactly 24x26 in the header
	 * toolbar.
	 */
	private final static Dimension HELP_BUTTON_DIMENSION = new Dimension(24, 26);
	private final static boolean disableHelp = false;
	private static final boolean displayHelpErrors = true;
	/**
	 * Compared with the newly built path in loadHelpSet so the same help set is not parsed twice.
	 */
	private static String helpSetPath = "";
	private static HelpSet helpSet;
	/**
	 * Window whose glass pane is swapped; set by setOverlaidHelpPainFor and read by click handling
	 * and resetHelp.
	 */
	private static JFrame currentWindow;

	/**
	 * Placeholder until setVersionSite replaces it with the help icon on G3; other generations
	 * keep this label.
	 */
	private static JLabel helpButton = new JLabel("Dummy");
	/**
	 * Glass pane the window had before the overlay; clickAtPoint puts it back before opening help,
	 * then restores the overlay.
	 */
	private static Component oldGlassPane;
	private static HelpPane helpGlassPaneOverlay;
	/**
	 * Maps components to the help ids representing them.
	 */
	private static HashMap<Component, String> componentsToIds = new HashMap<Component, String>();

	/**
	 * Holds help ids assigned before the help set has been loaded.
	 */
	private static Map<Component, String> tempMap = Collections.synchronizedMap(new HashMap<Component, String>());
	/**
	 * Rebuilt on each prepareToHelp: rectangles in content-pane coordinates mapped to the showing
	 * components they cover, searched by findCompAt.
	 */
	private static Map<Rectangle, Component> showingComponents = new HashMap<Rectangle, Component>();
	
	/**
	 * While null, a click on a mapped component does not open help and only shows the help button
	 * again.
	 */
	private static HelpScreen helpScreen = null;

	/**
	 * Becomes true once a help set loaded far enough to reach loadUIToKeys; until then
	 * prepareToHelp falls back to the default set.
	 */
	private static boolean successLoadingManual = false;
	
	/**
	 * Canvas3D components hidden while markers are drawn, kept so they can be shown again; created
	 * by setVersionSite.
	 */
	private static ArrayList<Component> visibleCanvas = null;


	/**
	 * Notified in registration order when the G3 help icon is clicked to enter help mode.
	 */
	private static List<HelpIconListener> helpIconListeners = new ArrayList<HelpIconListener>();
	
	//Use robot to get relevant path to help files
	private static RobotConfigurationProvider robot;
	private static RobotInstallationSite robotInstallationSite;
	
	@Inject
	public static void setConfigurationProvider(final RobotConfigurationProvider robot, final RobotInstallationSite robotInstallationSite) {
		HelpLoader.robot = robot;
		HelpLoader.robotInstallationSite = robotInstallationSite;
	}

	/**
	 * Creates the overlay and canvas list on every generation, but only G3 gets the icon label.
	 * Clicking the icon toggles: if markers are showing it leaves help, otherwise it notifies
	 * listeners and enters help.
	 */
	public static void setVersionSite() {
		if (Activator.getGeneration() == GenerationService.Generation.G3) {
			helpButton = new JLabel(ImageResource.help());
			helpButton.setBorder(BorderFactory.createEmptyBorder(-1, 0, 0, 0));
			helpButton.setMaximumSize(HELP_BUTTON_DIMENSION);
			helpButton.setMinimumSize(HELP_BUTTON_DIMENSION);
			helpButton.setPreferredSize(HELP_BUTTON_DIMENSION);
			helpButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent e) {
					if (HelpLoader.isHelpIconsShowing()) {
						HelpLoader.resetHelp();
					} else {
						helpIconClicked();
						HelpLoader.prepareToHelp();
					}
				}
			});
		}
		helpGlassPaneOverlay = new HelpPane();
		visibleCanvas = new ArrayList<Component>();
	}

	private static void helpIconClicked() {
		for (HelpIconListener listener : helpIconListeners) {
			listener.onClick();
		}

	}

	public static HelpSet getHelpSet() {
		return helpSet;
	}

	public static void setHelpScreen(final HelpScreen helpScreen) {
		HelpLoader.helpScreen = helpScreen;
	}

	/**
	 * Without a help screen this reports true, so an icon click takes the resetHelp branch.
	 */
	public static boolean isHelpIconsShowing() {
		if (helpScreen == null) {
			return true;
		}
		return helpGlassPaneOverlay.isHelpIconsShowing();
	}

	/**
	 * The window's previous glass pane is saved before the overlay replaces it, then the button
	 * joins the header toolbar.
	 */
	public static void setOverlaidHelpPainFor(final JFrame window) {
		setNewGlassOverlaidOnWindow(window);
		GlassPaneHeaderToolBar.addToToolBar(helpButton);
		helpGlassPaneOverlay.setVisible(true);
	}

	/**
	 * Call this method in order to assign a help ID to a component.
	 * It takes effect when help is next pressed.
	 */
	@Deprecated
	public static void assignHelpId(final JComponent comp, final String id) {
		Defense.notNull(comp, "You have to specify a valid component");
		Defense.notNullOrEmpty(id, "You have to specify a valid id string");
		// Only queued here. loadUIToKeys copies it into componentsToIds when help is next pressed.
		tempMap.put(comp, id);
	}

	/**
	 * Counts every queued assignment, including ones already copied, because loadUIToKeys copies
	 * pairs without removing them.
	 */
	public static int getHelpIdCount() {
		return tempMap.size();
	}

	/**
	 * If loadHelpSet throws, successLoadingManual stays false, so the next help press tries the
	 * default set again.
	 */
	private static void loadDefaultHelpSet() {
		try {
			loadHelpSet(true);
			loadUIToKeys();
		} catch (final Exception e) {
			Log.error("Could not load HelpSet for ", e);
			helpSet = null;
		}
	}

	/**
	 * Loads the set matching the installed robot type and Euromap 67 state. A HelpSetException
	 * leaves any earlier helpSet in place, while other exceptions clear it.
	 */
	static void loadHelpSetAccordingToRobotConfiguration() {
		try {
			loadHelpSet(false);
			loadUIToKeys();
		} catch (final HelpSetException hse) {
			if (hse.getMessage().contains("Got an IOException (null)")) {
				Log.error("No help files found: Help is unavailable!");
			} else {
				Log.error("HelpSet loading failed to unknown reason: Help is unavailable!", hse);
			}
		} catch (final Exception e) {
			Log.error("Could not load HelpSet", e);
			helpSet = null;
		}
	}
	
	/**
	 * The flag is set before copying; the loop holds the tempMap lock so concurrent assignHelpId
	 * calls wait. A rejected id is logged per entry and the remaining pairs still copy.
	 */
	private static void loadUIToKeys() {
		successLoadingManual = true;
		synchronized (tempMap) {
			for (final Component each : tempMap.keySet()) {
				try {
					putPairInHelpMap(each, tempMap.get(each));
				} catch (final HelpException e) {
					Log.info("Problem finding HelpSet: \"" + e.getMessage() + "\"");
				}
			}
		}
	}

	/**
	 * Call this method to update a JComponent in the internal helpMap.
	 * 
	 * @param oldComp The Component to be replaced by newComp (does not have to exist)
	 * @param newComp The new Component
	 * @param id The help id for newComp
	 */
	public static void updatePairInHelpMap(final JComponent oldComp, final JComponent newComp, final String id) {
		// we just havent got a helpSet yet
		if (helpSet == null) {
			// Before any set is loaded the update is dropped, not queued in tempMap.
			return;
		}
		// Net growth is detected by size: with 10 entries and oldComp present, removal gives 9 and
		// the put gives 10, so no warning. An absent oldComp gives 11 and a warning; a rejected
		// newComp id gives 9, which also warns.
		final int size_before = componentsToIds.size();
		componentsToIds.remove(oldComp);
		try {
			putPairInHelpMap(newComp, id);
		} catch (final HelpException he) {
			Log.error("", he);
		}
		final int size_after = componentsToIds.size();
		if (size_after != size_before) {
			Log.warning("HelpMap is growing!!! New size is " + size_after);
		}
	}

	public static void setHelpActivated(final boolean activated) {
		// Passing false does nothing; leaving help goes through resetHelp.
		if (activated) {
			prepareToHelp();
		}
	}

	private static void loadHelpSet(final boolean loadDefault) throws HelpSetException {
		final String newHelpSetPath = getPathToHelp(loadDefault);

		// helpSetPath is updated only after the HelpSet constructor succeeds, so a path that
		// failed to load is tried again on the next call.
		if (!newHelpSetPath.equals(helpSetPath)) { // only load, if not already loaded
			URL helpSetUrl;
			helpSetUrl = HelpLoader.class.getResource(newHelpSetPath);
			helpSet = new javax.help.HelpSet(null, helpSetUrl);
			helpSetPath = newHelpSetPath;
			Log.trace("Online manual for language: " + Settings.getLanguage().getLanguageName() + " successfully loaded");
		}
	}

	/**
	 * Gets the name to the help files for the correct flavor and robot combination of programmer
	 * @return A String containing the path alone
	 */
	protected static String getPathToHelp(final boolean loadDefault) {
		// With loadDefault on G3 this gives "_UR5" then "_E67OFF" then the language's region name,
		// used both as the folder suffix and in the .hs file name.
		final String euromapAppend = getEuromapAppend(loadDefault);
		final String robotTypeAppend = getRobotTypeAppend(loadDefault);

		final String combinationAppend = robotTypeAppend + euromapAppend + Settings.getLanguage().getHelpRegionName();

		return "/help/Combination" + combinationAppend + "/help" + Settings.getLanguage().getHelpLanguageName() + combinationAppend + ".hs";
	}

	protected static String getEuromapAppend(final boolean loadDefault) {
		String euromapAppend;
		if (loadDefault) {
			euromapAppend = "_E67OFF";
		} else {
			// Reads the Euromap 67 state from the installation's Immi component.
			euromapAppend = ((Immi) robotInstallationSite.getInstallation().getComponent(Immi.class)).isEnabled() ? "_E67ON" : "_E67OFF";
		}
		return euromapAppend;
	}

	protected static String getRobotTypeAppend(final boolean loadDefault) {
		String robotTypeAppend;
		if (loadDefault) {
			//Default is a UR5.
			robotTypeAppend = "UR5";
		} else {
			robotTypeAppend = robot.getRobotID().getTypeAsString();
		}
		// The G5 suffix follows the type, e.g. "_UR5e" for the default on G5 and "_UR5" on other
		// generations.
		return "_" + robotTypeAppend + getRobotTypeSuffix();
	}

	private static String getRobotTypeSuffix() {
		return Activator.getGeneration() == GenerationService.Generation.G5 ? "e" : "";
	}

	/**
	 * Requires helpSet to be loaded. Ids containing euromap67 are skipped without error while Immi
	 * is disabled; other ids must be valid in the set's local map or a HelpException is thrown.
	 */
	private static void putPairInHelpMap(final Component comp, final String id) throws HelpException {
		Defense.notNull(id, "The matching help id cannot be null");
		Defense.isNotEmpty(id, "Length of help id must be more than zero");
		if (id.contains("euromap67") && !((Immi) robotInstallationSite.getInstallation().getComponent(Immi.class)).isEnabled()) {
			return;
		} else if (!helpSet.getLocalMap().isValidID(id, helpSet)) {
			throw new HelpException(id + " is not a part of the loaded help set");
		} else {
			componentsToIds.put(comp, id);
		}
	}

	protected static void clickAtPoint(final Point point) {
		// Canvases are shown again first, whatever the click hits.
		reenableCanvas3DComponents();
		final Component component = findComponentInWindow(point);
		if (component != null) {
			if (componentsToIds.containsKey(component)) {
				final String messageId = componentsToIds.get(component);
				final Point posComponent = component.getLocationOnScreen();
				final Point posWindow = currentWindow.getContentPane().getLocationOnScreen();
				currentWindow.setGlassPane(oldGlassPane);
				posComponent.x = posComponent.x - posWindow.x;
				posComponent.y = posComponent.y - posWindow.y;
				if (helpScreen != null) {
					helpScreen.stackCurrentCardAndSwitchTo(HelpScreen.class, messageId);
				} else {
					setHelpButtonVisible(true);
				}
			} else {
				Log.error("Found no mapping for component: " + component);
				setHelpButtonVisible(true);
			}
		} else {
			setHelpButtonVisible(true);
			Log.error("No component found at clicked point: " + point);
		}
		// Runs on every path, so after any click the overlay is the glass pane again.
		currentWindow.setGlassPane(helpGlassPaneOverlay);
	}

	/**
	 * Leaves help mode without opening help: the overlay stops taking mouse input, canvases return
	 * and the button is shown and enabled.
	 */
	public static void resetHelp() {
		helpGlassPaneOverlay.releaseMouseInput();
		currentWindow.setGlassPane(helpGlassPaneOverlay);
		reenableCanvas3DComponents();
		setHelpButtonVisible(true);
	}

	private static Component findComponentInWindow(final Point point) {
		// Both searches use the same showingComponents map; only the container offset differs.
		Component component = findCompAt(point, currentWindow.getContentPane());
		if (component == null) {
			component = findCompAt(point, (Container) currentWindow.getGlassPane());
		}
		return component;
	}

	private static Component findCompAt(final Point point, final Container container) {
		// Shifts the caller's Point in place, so the glass-pane search in findComponentInWindow
		// starts from the already shifted point.
		point.x = point.x - container.getX();
		point.y = point.y - container.getY();
		// Sorting a copy each call keeps the map unordered while giving smallest-first hit
		// testing.
		final List<Rectangle> hitSpaces = new ArrayList<Rectangle>(showingComponents.keySet());
		Collections.sort(hitSpaces, new SortRectanglesByWidthComparator());
		for (final Rectangle each : hitSpaces) {
			if (each.contains(point)) {
				return showingComponents.get(each);
			}
		}
		return null;
	}

	public static void setHelpButtonVisible(final boolean visible) {
		if (helpButton != null) {
			helpButton.setVisible(visible);
			// Visibility and enabled state always change together here.
			helpButton.setEnabled(visible);
		}
	}

	/**
	 * The first press loads the default set when nothing came from robot configuration; later
	 * presses only copy ids queued since. Failures drawing markers or grabbing input are logged,
	 * and the button is disabled either way.
	 */
	private static void prepareToHelp() {
		if (!successLoadingManual) {
			Log.trace("Gui has not received any configuration data from controller, therefore loading default online manual");
			loadDefaultHelpSet();
		} else {
			// Ids assigned since the help set was loaded, by screens first opened later.
			loadUIToKeys();
		}
		try {
			setAllHelpComponentsOn();
			helpGlassPaneOverlay.takeMouseInput();
		} catch (final Exception ee) {
			if (displayHelpErrors) {
				Log.error("Exception caught: ", ee);
			}
		}
		setHelpButtonEnabled(false);
	}

	private static void setHelpButtonEnabled(final boolean enable) {
		if (helpButton != null) {
			helpButton.setEnabled(enable);
		}
	}

	private static void setAllHelpComponentsOn() {
		helpGlassPaneOverlay.resetSquares();
		// Example: a component at screen (120,200) with the content pane at (20,50) is stored at
		// (100,150) with its own width and height.
		final Point pC = currentWindow.getContentPane().getLocationOnScreen(); 
		showingComponents.clear();
		for (final Component comp : componentsToIds.keySet()) {
			if ((comp != null) && comp.isShowing()) {
				final Point p1 = comp.getLocationOnScreen();
				p1.x = p1.x - pC.x;
				p1.y = p1.y - pC.y;
				final Rectangle rect = comp.getBounds();
				rect.x = p1.x;
				rect.y = p1.y;
				// Clones go to the overlay so the rectangle stored in showingComponents is not
				// shared.
				helpGlassPaneOverlay.drawQuestionMark((Rectangle) rect.clone());
				// Canvas3D is a heavyweight AWT canvas that would paint over the glass-pane
				// markers, so canvases inside panels and scroll panes are hidden while help is
				// shown.
				if ((comp instanceof JPanel) || (comp instanceof JScrollPane)) {
					disableCanvas3DComponents((JComponent) comp);
					helpGlassPaneOverlay.drawSquare((Rectangle) rect.clone());
				}
				showingComponents.put(rect, comp);
			}
		}
	}

	private static void disableCanvas3DComponents(final JComponent parentComponent) {
		final List<Component> childCanvas3DComponents = SwingUtil.getAllComponents(parentComponent, Canvas3D.class);
		for (final Component child : childCanvas3DComponents) {
			final Canvas3D canvas = (Canvas3D) child;
			canvas.setVisible(false);
			visibleCanvas.add(child);
		}
		visibleCanvas.addAll(childCanvas3DComponents);
	}

	/**
	 * Shows every recorded canvas and empties the list; with an empty list nothing happens.
	 */
	private static void reenableCanvas3DComponents() {
		for (final Object canvas : visibleCanvas) {
			if (canvas instanceof Canvas3D) {
				((Canvas3D) canvas).setVisible(true);
			}
		}
		visibleCanvas.clear();
	}

	private static void setNewGlassOverlaidOnWindow(final JFrame window) {
		currentWindow = window;
		// The old pane must be read before setGlassPane replaces it, or it could not be restored.
		oldGlassPane = currentWindow.getGlassPane();
		currentWindow.setGlassPane(helpGlassPaneOverlay);
	}

	public static void addIconClickedListener(final HelpIconListener helpIconListener) {
		helpIconListeners.add(helpIconListener);
		
	}
	
	public static boolean removeIconClickedListener(final HelpIconListener helpIconListener) {
		// Returns whether the listener was registered.
		return helpIconListeners.remove(helpIconListener);
	}

}
