package gui.polyscope.setup.treenodes.geom;

import gui.geom.JoggableGeomFeature;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * A plane feature through its three point children: it starts at the first point, its x axis
 * points to the second and the third lies in its xy plane. A plane taught with the wizard also
 * keeps the points the user measured, which the feature tree does not show.
 */
public class GeomPlaneNode extends JoggableGeomFeature {

    private boolean hasUserPoints;
    private List<GeomPoseNode> userPoints = new ArrayList<GeomPoseNode>();

    public static String getFeatureClassName() {
        return LanguagePack.getCommandNamesResource().geomPlane();
    }

    public GeomPoseNode getPoint(int index) {
        return (GeomPoseNode) getChildAt(index);
    }

    public boolean getHasUserPoints() {
        return hasUserPoints;
    }

    public void setHasUserPoints(boolean hasUserPoints) {
        this.hasUserPoints = hasUserPoints;
    }

    /**
     * The measured points, to be changed in place.
     */
    public List<GeomPoseNode> getUserPoints() {
        return userPoints;
    }

    @Override
    public boolean hasHiddenSubFeatureChildren() {
        return hasUserPoints;
    }

    @Override
    public void recalculateTransform() {
        if (isUndefined()) {
            setNewTransform(new Transform3D());
            return;
        }
        Vector3d origin = GeomLineNode.position(getPoint(0));
        Vector3d x = GeomLineNode.position(getPoint(1));
        x.sub(origin);
        x.normalize();
        Vector3d inPlane = GeomLineNode.position(getPoint(2));
        inPlane.sub(origin);
        Vector3d z = new Vector3d();
        z.cross(x, inPlane);
        z.normalize();
        Vector3d y = new Vector3d();
        y.cross(z, x);
        setNewTransform(GeomLineNode.frame(origin, x, y, z));
    }

    @Override
    public boolean isUndefined() {
        if (getChildCount() < 3) {
            return true;
        }
        for (int i = 0; i < 3; i++) {
            if (getPoint(i).isUndefined()) {
                return true;
            }
        }
        return false;
    }
}
