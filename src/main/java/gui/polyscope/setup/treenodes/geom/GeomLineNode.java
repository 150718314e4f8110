package gui.polyscope.setup.treenodes.geom;

import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.geom.JoggableGeomFeature;
import gui.tools.LanguagePack;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * A line feature through its two point children: it starts at the first point and its x axis
 * points to the second; undefined until both points are taught.
 */
public class GeomLineNode extends JoggableGeomFeature {

    public static String getFeatureClassName() {
        return LanguagePack.getCommandNamesResource().geomLine();
    }

    public GeomPoseNode getPoint(int index) {
        return (GeomPoseNode) getChildAt(index);
    }

    @Override
    public void recalculateTransform() {
        if (isUndefined()) {
            setNewTransform(new Transform3D());
            return;
        }
        Vector3d start = position(getPoint(0));
        Vector3d x = position(getPoint(1));
        x.sub(start);
        x.normalize();
        Vector3d up = Math.abs(x.z) < 0.999 ? new Vector3d(0, 0, 1) : new Vector3d(0, 1, 0);
        Vector3d y = new Vector3d();
        y.cross(up, x);
        y.normalize();
        Vector3d z = new Vector3d();
        z.cross(x, y);
        setNewTransform(frame(start, x, y, z));
    }

    @Override
    public boolean isUndefined() {
        return getChildCount() < 2 || getPoint(0).isUndefined() || getPoint(1).isUndefined();
    }

    static Vector3d position(GeomFeature point) {
        Vector3d result = new Vector3d();
        point.getTransform().get(result);
        return result;
    }

    /**
     * The transform with the given origin and axes as the columns of its rotation.
     */
    static Transform3D frame(Vector3d origin, Vector3d x, Vector3d y, Vector3d z) {
        Matrix3d rotation = new Matrix3d();
        rotation.setColumn(0, x);
        rotation.setColumn(1, y);
        rotation.setColumn(2, z);
        return new Transform3D(rotation, origin, 1.0);
    }
}
