/*
 * Draws each row of a feature tree. It unwraps the row's DefaultMutableTreeNode to get its user
 * object, and when that object is a GeomFeature it sets the text through the tree's
 * convertValueToText and picks an icon by feature kind. Points, lines and planes get one of two
 * icons, chosen by whether the feature is undefined. Contributed pose nodes are tested before
 * plain pose nodes, so they get the URCap point icons. Tool and base views get a single fixed icon
 * each.
 */
package gui.polyscope.setup.treenodes.geom;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.resources.ImageResource;

import gui.geom.BaseView;
import gui.geom.ToolView;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FeaturesCellRenderer extends DefaultTreeCellRenderer {

	private final Icon featureBase;
	private final Icon featureTool;

	private Icon definedGeomPointIcon;
	private Icon undefinedGeomPointIcon;

	private Icon definedGeomLineIcon;
	private Icon undefinedGeomLineIcon;

	private Icon definedGeomPlaneIcon;
	private Icon undefinedGeomPlaneIcon;

	private Icon definedUrcapGeomPointIcon;
	private Icon undefinedUrcapGeomPointIcon;

	FeaturesCellRenderer() {
		this.featureBase = ImageResource.programnodeGeomBase();
		this.featureTool = ImageResource.programnodeGeomTool();
		this.definedGeomPointIcon = ImageResource.programnodeGeomPointOk();
		this.undefinedGeomPointIcon = ImageResource.programnodeGeomPointUndefined();

		this.definedGeomLineIcon = ImageResource.programnodeGeomLineOk();
		this.undefinedGeomLineIcon = ImageResource.programnodeGeomLineUndefined();

		this.definedGeomPlaneIcon = ImageResource.programnodeGeomPlaneOk();
		this.undefinedGeomPlaneIcon = ImageResource.programnodeGeomPlaneUndefined();

		this.definedUrcapGeomPointIcon = ImageResource.urcapProgramnodeGeomPointOk();
		this.undefinedUrcapGeomPointIcon = ImageResource.urcapProgramnodeGeomPointUndefined();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object v, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		// Stays null when the row is not a DefaultMutableTreeNode, so the GeomFeature test below
		// fails and the else branch is taken.
		Object value = null;
		if (v instanceof DefaultMutableTreeNode) {
			value = ((DefaultMutableTreeNode) v).getUserObject();

		}

		if (value instanceof GeomFeature) {
			GeomFeature treeNode = (GeomFeature) value;
			// super.getTreeCellRendererComponent is never called, so the inherited hasFocus and
			// selected fields, which DefaultTreeCellRenderer paints from, have to be set here by
			// hand.
			this.hasFocus = hasFocus;
			setText(tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus));

			if (treeNode instanceof GeomPoseNodeContributed) {
				GeomPoseNode gpn = (GeomPoseNode) treeNode;
				setIconFor(gpn, undefinedUrcapGeomPointIcon, definedUrcapGeomPointIcon);
			} else if (treeNode instanceof GeomPoseNode) {
				GeomPoseNode gpn = (GeomPoseNode) treeNode;
				setIconFor(gpn, undefinedGeomPointIcon, definedGeomPointIcon);
			} else if (treeNode instanceof GeomLineNode) {
				GeomLineNode gln = (GeomLineNode) treeNode;
				setIconFor(gln, undefinedGeomLineIcon, definedGeomLineIcon);
			} else if (treeNode instanceof GeomPlaneNode) {
				GeomPlaneNode gpn = (GeomPlaneNode) treeNode;
				setIconFor(gpn, undefinedGeomPlaneIcon, definedGeomPlaneIcon);
			} else if (treeNode instanceof ToolView) {
				setIcon(featureTool);
			} else if (treeNode instanceof BaseView) {
				setIcon(featureBase);
			}

			setComponentOrientation(tree.getComponentOrientation());
			selected = sel;

			return this;
		} else {
			// For values that are not features, the renderer is returned without its text, icon,
			// orientation or selection state being updated for this row.
			return this;
		}
	}

	/**
	 * Gives undefinedIcon when isUndefined() is true and definedIcon otherwise.
	 */
	private void setIconFor(GeomFeature geomFeature, Icon undefinedIcon, Icon definedIcon) {
		if (geomFeature.isUndefined())
			setIcon(undefinedIcon);
		else
			setIcon(definedIcon);
	}
}
