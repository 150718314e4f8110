/*
 * Supplies an icon and a text label for each setup-tree object shown in the GUI. Icons are chosen
 * by the object's node type. For labels, base and tool views get their class-wide feature names,
 * other geometric features get their own names, and anything else gets a configurable fallback
 * text.
 */
package gui.polyscope.setup.safety;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.resources.ImageResource;
import com.ur.swing.IconAndLabelProvider;

import gui.geom.BaseView;
import gui.geom.ToolView;
import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;

import javax.swing.Icon;

/**
 * This class provides the GUI with the icons
 * and text for the locations.
 */
public class FeatureIconAndLabelProvider implements IconAndLabelProvider<Object> {
	private String onNullText;

	/**
	 * @param onNullText text used if passed object isn't of a supported type
	 */
	public FeatureIconAndLabelProvider(String onNullText) {
		this.onNullText = onNullText;
	}

	/**
	 * Defaults onNullText to "<null>"
	 */
	public FeatureIconAndLabelProvider() {
		this("<null>");
	}

	@Override
	public Icon getIcon(Object target) {
		// The checks run in order and the first match wins, so an object matching several types
		// gets the icon of the earliest one.
		if (target instanceof GeomPoseNodeContributed) {
			return ImageResource.urcapProgramnodeGeomPointOk();
		}
		if (target instanceof GeomPlaneNode) {
			return ImageResource.programnodeGeomPlaneOk();
		}
		if (target instanceof GeomLineNode) {
			return ImageResource.programnodeGeomLineOk();
		}
		if (target instanceof GeomPoseNode) {
			return ImageResource.programnodeGeomPointOk();
		}
		// Unsupported types and null both get the blank icon, because instanceof is false for
		// null.
		return ImageResource.blank();
	}

	@Override
	public String getText(Object target) {
		// BaseView and ToolView are tested before the general GeomFeature case, and they return a
		// static, class-wide name instead of the object's own name.
		if (target instanceof BaseView) {
			return BaseView.getFeatureClassName();
		}
		if (target instanceof ToolView) {
			return ToolView.getFeatureClassName();
		}
		if (target instanceof GeomFeature) {
			return ((GeomFeature) target).getName();
		}
		// Null and any unmatched type both end up here.
		return onNullText;
	}
}
