package gui.geom;

import com.ur.move.viewfacade.MoveCameraView;
import com.ur.polyscope.robot.configuration.RobotConfigurationProvider;
import com.ur.polyscope.robot.configuration.RobotDraw3D;
import com.ur.polyscope.robot.configuration.controller.ConfigurationState;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureChangedListener;

import gui.tools.LanguagePack;

import java.util.UUID;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

/**
 * 	Provides the transform for the "Camera", which is really just
 *  a rotation from the center of the robot
 *
 */
public class CameraView extends JoggableGeomFeature implements GeomFeatureChangedListener, MoveCameraView{

	private static final UUID CAMERA_VIEW_ID = UUID.fromString("f55327de-ca52-462b-92da-b79887dc4474");
	private double cameraAngle;
	private double cameraHeight;
	private double cameraDistance;
	/**
	 * wt is the feature being followed, and mountingTransform is a cached copy of its transform
	 * refreshed on every change.
	 */
	private WorldTransform wt = null;

	private transient Transform3D mountingTransform;
	private RobotDraw3D robotDraw3D;
    private ConfigurationState configurationState;

	public CameraView(WorldTransform transform, RobotConfigurationProvider robotConfigurationProvider, ConfigurationState configurationState)
	{
	    this.configurationState = configurationState;
		robotDraw3D = robotConfigurationProvider.getRobotDraw3D();
		setId(CAMERA_VIEW_ID);
		setName(getFeatureClassName());
		this.wt = transform;
		// Listening here means a change to the mounting rebuilds this view's transform.
		this.wt.addGeomFeatureChangedListener(this);
		mountingTransform = wt.getTransform();

		resetView();
	}

    @Override
    public void transformHasChanged(GeomFeature geomFeature)
    {
        // If a different WorldTransform reports a change, the listener moves to it, so only the
        // latest one is followed. Other features still trigger a recalculation from the current
        // wt.
        if(geomFeature instanceof WorldTransform)
        {
            if(geomFeature != wt)
            {
                wt.removeGeomFeatureChangedListener(this);
                wt = (WorldTransform)geomFeature;
                wt.addGeomFeatureChangedListener(this);
            }
        }
        mountingTransform = wt.getTransform();
        recalculateTransform();
    }

	@Override
	public void recalculateTransform() {

		Transform3D newTransform = new Transform3D();
		Transform3D translationToMidpointOfRobot = new Transform3D();
		// Order: lift 0.4 along z, then the mounting transform, then rotation about the mounted z
		// axis by cameraAngle.
		translationToMidpointOfRobot.setTranslation(new Vector3d(0,0,0.4));  // move up to the midpoint of the robot

		newTransform.mul(translationToMidpointOfRobot);

		newTransform.mul(mountingTransform);

		Transform3D cameraAngleTransform = new Transform3D();
		cameraAngleTransform.rotZ(cameraAngle);
		newTransform.mul(cameraAngleTransform);

		setNewTransform(newTransform);
		// Rebuilding the feature transform also rebuilds the camera, since the camera is placed
		// relative to it.
		recalculateViewTransform();
	}
 /**
  * 	Data flows the other way for the view. Poking view parameters at the view
  * 	just provides a convenient way to recalculate the 3d transform. This method
  *  does the change then lets the view's clients know about it.
  *
  */
 public void recalculateViewTransform( )
 {

	// The set from getTransform() replaces this identity before anything is multiplied.
	Transform3D newCameraTransform = new Transform3D();

	// orient the camera: its x, y and z axes map onto the world's y, z and x axes
	Matrix4d cameraOrientationMatrix = new Matrix4d(0d,0d,1d,0d, 1d,0d,0d,0d, 0d,1d,0d,0d, 0d,0d,0d,1d);
	Transform3D cameraOrientation = new Transform3D(cameraOrientationMatrix);

	/* Creating a translation to the center of robot from the base transform of the base */
	Transform3D translationToCenter = new Transform3D();

	/* Creating the translation from the base transform of base */
	Transform3D translationToCamera = new Transform3D();
	// Height is applied along z, then distance along x of the rotated frame, so the camera circles
	// at cameraAngle.
	translationToCenter.setTranslation(new Vector3d(0, 0, cameraHeight));

	translationToCamera.setTranslation(new Vector3d(cameraDistance, 0, 0));

	newCameraTransform.set(getTransform());
	newCameraTransform.mul(translationToCenter);
	newCameraTransform.mul(translationToCamera);
	newCameraTransform.mul(cameraOrientation);

	setNewCameraTransform(newCameraTransform);

	publishViewChanges();

 }

 /**
  * Distance is clamped to 0.3 to 5.0 and height to -0.7 to 0.7. The angle has no limit.
  */
 public void moveView( double deltaDistance, double deltaAngle, double deltaHeight )
 {
	 double newCameraDistance = cameraDistance + deltaDistance;
	 double newCameraAngle = cameraAngle + deltaAngle;
	 double newCameraHeight = cameraHeight + deltaHeight;

	 if(newCameraDistance > 5.0)
		 newCameraDistance = 5.0;

	 if(newCameraDistance < 0.3)
		 newCameraDistance = 0.3;

	 if(newCameraHeight > 0.7)
		 newCameraHeight = 0.7;

	 if(newCameraHeight < -0.7)
		 newCameraHeight = -0.7;

	 // An angle change needs the full recalculation. Since that also rebuilds the camera, new
	 // distance and height are applied too.
	 if(newCameraAngle != cameraAngle)
	 {
	    cameraDistance = newCameraDistance;
	    cameraHeight = newCameraHeight;
	    cameraAngle = newCameraAngle;
	    recalculateTransform();
	 }
	 else if(newCameraDistance != cameraDistance || newCameraHeight != cameraHeight)
	 {
         cameraDistance = newCameraDistance;
         cameraHeight = newCameraHeight;
         recalculateViewTransform();
	 }
 }

 public double[] getView()
 {
	 // Same order as the moveView arguments: distance, angle, height.
	 return new double[] { cameraDistance, cameraAngle, cameraHeight };
 }



 public void resetView()
 {
    // If controller configuration has not arrived, the previous camera values and transform stay
    // unchanged.
    if(configurationState.configurationDataNotReceivedFromController())
        return;
	 cameraAngle     = robotDraw3D.getCameraAngle();
	 cameraHeight    = robotDraw3D.getCameraHeight();
	 cameraDistance  = robotDraw3D.getCameraDistance();

	 recalculateTransform();
 }

 	@Override
 	public void setProgramVisualization(ProgramVisualization programVisualizationIn)
 	{
		this.programVisualization = programVisualizationIn;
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

	public static String getStandardName()
	{
		return "View";
	}

	public static String getFeatureClassName()
	{
		return LanguagePack.getTextResource().View();
	}

	public WorldTransform getWorldTransform() {
		return wt;
	}
}
