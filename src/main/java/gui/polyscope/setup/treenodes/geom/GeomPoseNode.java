package gui.polyscope.setup.treenodes.geom;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.geomfeature.PoseSpatialFeature;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import gui.geom.JoggableGeomFeature;
import gui.tools.LanguagePack;

import javax.vecmath.Point3d;

/**
 * A point feature: a taught robot position (joint positions, tool pose and TCP offset), whose
 * transform is the tool pose; undefined until it is taught.
 */
public class GeomPoseNode extends JoggableGeomFeature implements PoseSpatialFeature {

    private JointPositionVector jointPositionVector = new JointPositionVector();
    private Pose6d pose = new Pose6d();
    private Pose6d tcpOffset = new Pose6d();
    private boolean defined;

    public static String getFeatureClassName() {
        return LanguagePack.getCommandNamesResource().geomPoint();
    }

    /**
     * Teaches the point; the transform follows at once, listeners hear of it on
     * {@link #environmentChange()}.
     */
    public void setPosition(JointPositionVector jointPositionVector, Pose6d pose) {
        this.jointPositionVector = new JointPositionVector(jointPositionVector);
        this.pose = new Pose6d(pose);
        defined = true;
        recalculateTransform();
    }

    public void setPosition(JointPositionVector jointPositionVector, Point3d position, Point3d rotation) {
        setPosition(jointPositionVector, new Pose6d(position, rotation));
    }

    public JointPositionVector getJointPositionVector() {
        return new JointPositionVector(jointPositionVector);
    }

    public Pose6d getPose() {
        return new Pose6d(pose);
    }

    public Pose6d getTcpOffset() {
        return new Pose6d(tcpOffset);
    }

    public void setTcpOffset(Pose6d tcpOffset) {
        this.tcpOffset = new Pose6d(tcpOffset);
    }

    @Override
    public void recalculateTransform() {
        setNewTransform(Pose6dTransformUtils.getTransform3D(pose));
    }

    @Override
    public boolean isUndefined() {
        return !defined;
    }

    @Override
    public boolean isDefined() {
        return defined;
    }

    @Override
    public ToolPosition getSpatialPose() {
        return new ToolPosition(pose);
    }

    /**
     * True for a point of its own, false for a point of a line or plane.
     */
    @Override
    public boolean isFirstLevelFeature() {
        return getParent() instanceof SetupFeatureContainerNode;
    }
}
