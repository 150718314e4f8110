package gui.geom;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.geomfeature.ToolSpatialFeature;
import com.ur.util.event.EventNotificationService;

import gui.program.services.GeomFeatureReferenceBase;

import java.util.UUID;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Vector3d;

/**
 * The tool feature: its transform follows the tool pose in the robot state.
 */
public class ToolView extends JoggableGeomFeature implements ToolSpatialFeature {
    public static final String TOOL_VIEW_NAME = "Joint_6_name";

    /**
     * A fixed id keeps the same identity for every tool view instance.
     */
    private static final UUID TOOL_VIEW_ID = UUID.fromString("4735f49b-1244-43e9-970b-f7d9be2bfb6c");

    private Pose6d toolPose = new Pose6d();

    public ToolView() {
        setId(TOOL_VIEW_ID);
        setName(getFeatureClassName());
        EventNotificationService.register(this, RobotStateListener.class, new RobotStateListener() {
            @Override
            public void updateRobotState(RobotState robotState) {
                setToolPose(robotState.tool);
            }
        });
        recalculateTransform();
    }

    /**
     * Publishes only when the pose differs from the last one.
     */
    void setToolPose(Pose6d pose) {
        if (pose.getPos().equals(toolPose.getPos()) && pose.getRot().equals(toolPose.getRot())) {
            return;
        }
        toolPose = new Pose6d(pose);
        recalculateTransform();
        publishTransformChanges();
    }

    @Override
    public void setTransformAccordingToRobotState(Pose6d tool) {
        setToolPose(tool);
    }

    @Override
    public void recalculateTransform() {
        // The rotation is a rotation vector: its direction is the axis, its length the angle.
        Vector3d rotationVector = toolPose.getRot();
        Transform3D t3d = new Transform3D();
        double angle = rotationVector.length();
        if (angle > 0) {
            t3d.setRotation(new AxisAngle4d(rotationVector.x / angle, rotationVector.y / angle, rotationVector.z / angle, angle));
        }
        t3d.setTranslation(toolPose.getPos());
        setNewTransform(t3d);
    }

    @Override
    public boolean isUndefined() {
        return false;
    }

    @Override
    public String getName() {
        return getStandardName();
    }

    @Override
    public String toString() {
        return getFeatureClassName();
    }

    public static String getStandardName() {
        return TOOL_VIEW_NAME;
    }

    public static String getFeatureClassName() {
        return GeomFeatureReferenceBase.getFeatureClassName(getStandardName());
    }
}
