/*
 * Keeps the camera for the view from the robot base. The feature's own transform is always
 * identity, and the camera sits at a distance, offset and height from it that are clamped to fixed
 * ranges. moveView and resetView update those three values, then recalculateViewTransform builds
 * the camera transform and publishes it. A private no-argument constructor exists only so the
 * static axis constants can read the rotation of a bare instance.
 */
package gui.geom;

import com.ur.monitor.model.Vector3;
import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.polyscope.robot.configuration.RobotDraw3D;
import com.ur.polyscope.robot.configuration.controller.ConfigurationState;
import com.ur.polyscope.visualizer.ProgramVisualization;

import gui.program.services.GeomFeatureReferenceBase;

import java.util.UUID;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class BaseView extends JoggableGeomFeature implements BaseSpatialFeature {
    public static final String BASE_VIEW_NAME = "Joint_0_name";
    /**
     * Each axis is read from a fresh private BaseView; that instance has no configuration state or
     * robot drawing attached.
     */
    public static final Vector3 X_AXIS = Vector3.fromMatrix3dColumn(new BaseView().getTransformRotation(), Vector3.Axis.X);
    public static final Vector3 Y_AXIS = Vector3.fromMatrix3dColumn(new BaseView().getTransformRotation(), Vector3.Axis.Y);
    public static final Vector3 Z_AXIS = Vector3.fromMatrix3dColumn(new BaseView().getTransformRotation(), Vector3.Axis.Z);


    /**
     * A fixed UUID, so every injected BaseView carries the same id.
     */
    private static final UUID BASE_VIEW_ID = UUID.fromString("1b785537-e70a-4c26-a8af-4602e931277e");

    private double cameraOffset;
    private double cameraHeight;
    private double cameraDistance;
    private RobotDraw3D robotDraw3D;
    private ConfigurationState configurationState;

    @Inject
    public BaseView(RobotConfigurationProvider robotConfigurationProvider, ConfigurationState configurationState) {
        this.configurationState = configurationState;
        robotDraw3D = robotConfigurationProvider.getRobotDraw3D();
        setId(BASE_VIEW_ID);
        setName(getFeatureClassName());
        // If controller configuration has not arrived yet, resetView returns at once, and the
        // three camera values stay at their 0.0 defaults with no view transform computed.
        resetView();
    }

    private BaseView() { }

    @Override
    public void moveView(double deltaDistance, double deltaX, double deltaY) {
    	// Distance is clamped to 0.3 to 5.0, sideways offset to -1 to 1, and height to -0.7 to
    	// 0.7. For example, a distance of 4.8 plus a delta of 0.5 gives 5.0.
    	double newCameraDistance = between( 0.3, 5.0, cameraDistance + deltaDistance);
    	double newCameraOffset = between( -1, 1, cameraOffset + deltaX);
    	double newCameraHeight = between(-0.7, 0.7, cameraHeight + deltaY);

    	// The view is recomputed and published only when a clamped value actually changed, so
    	// pushing at a limit (distance already 5.0, delta +0.5) does nothing.
    	if (newCameraDistance != cameraDistance ||
    		newCameraHeight != cameraHeight ||
    		newCameraOffset != cameraOffset) {

    		cameraDistance = newCameraDistance;
    		cameraHeight = newCameraHeight;
    		cameraOffset = newCameraOffset;
    		recalculateViewTransform();
    	}
    }

	/**
	 * If value is above max it becomes max; if it is then below min it becomes min, so min takes
	 * priority if the bounds are reversed.
	 */
	private double between(double min, double max, double value) {
		if(value > max)
			value = max;

		if(value < min)
			value = min;

		return value;
	}

    public double[] getView() {
        // The order is distance, offset, height, which differs from the order of moveView's
        // arguments only in name: deltaX moves the offset and deltaY moves the height.
        return new double[] { cameraDistance, cameraOffset, cameraHeight };
    }

    @Override
    public void resetView() {
        if(configurationState.configurationDataNotReceivedFromController()) {
            return;
        }
        // The defaults come from the robot's drawing configuration; recalculating afterwards
        // publishes the reset view.
        cameraOffset    = robotDraw3D.getBaseCameraOffset();
        cameraHeight    = robotDraw3D.getBaseCameraHeight();
        cameraDistance  = robotDraw3D.getBaseCameraDistance();

        recalculateViewTransform();
    }

    public void recalculateViewTransform() {
        // orient the camera: its x, y and z axes map onto the world's y, z and x axes
        Matrix4d cameraOrientationMatrix = new Matrix4d(0d, 0d, 1d, 0d, 1d, 0d, 0d, 0d, 0d, 1d, 0d, 0d, 0d, 0d, 0d, 1d);
        Transform3D cameraOrientation = new Transform3D(cameraOrientationMatrix);

        /* Creating a translation to the center of robot from the base transform of the base */
        Transform3D translationToCenter = new Transform3D();
        // Distance goes along the base x axis, offset along y, and height along z.
        translationToCenter.setTranslation(new Vector3d(cameraDistance, cameraOffset, cameraHeight));

        /* Creating the transform from the camera origin to the robot base transform */
        Transform3D newCameraTransform = new Transform3D(getTransform());
        // The order matters: the camera is translated in the base frame first and only then
        // rotated, so the rotation does not move the camera's position.
        newCameraTransform.mul(translationToCenter);
        newCameraTransform.mul(cameraOrientation);

        setNewCameraTransform(newCameraTransform);
        publishViewChanges();
    }

	@Override
	public void recalculateTransform()
	{
		// A new Transform3D is the identity, so the base view feature always sits at the world
		// origin.
		Transform3D t3d = new Transform3D();
		setNewTransform(t3d);
	}

	@Override
	public void setProgramVisualization(ProgramVisualization programVisualizationIn) {
		this.programVisualization = programVisualizationIn;
	}

	@Override
	public boolean isUndefined() {
		return false;
	}

	@Override
	public String getName() {
		// The standard name differs from toString, which returns the class name looked up through
		// GeomFeatureReferenceBase.
		return getStandardName();
	}

	@Override
	public String toString() {
		return getFeatureClassName();
	}

	public static String getStandardName()
	{
		return BASE_VIEW_NAME;
	}

	public static String getFeatureClassName()
	{
		return GeomFeatureReferenceBase.getFeatureClassName(getStandardName());
	}
}
