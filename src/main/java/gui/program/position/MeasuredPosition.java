/*
 * Holds a position as a joint vector, a TCP offset transform and two kinematics calibrations. The
 * current calibration drives every pose computed; a second calibration is fixed when the object is
 * constructed. Tool position and axis angle are recomputed on each call by forward kinematics
 * through the current calibration followed by the TCP offset. So replacing the calibration changes
 * the derived pose while the joints stay the same.
 */
package gui.program.position;

import com.ur.lang.EqualsUtil;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.Position;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * Position class representing a robot pose encoded as a KinematicsCalibration and a JointPositionVector.
 * This position type contains information about the robot base and end transformations along with the joint angles.
 */
public class MeasuredPosition extends Position {
    private JointPositionVector jpv = new JointPositionVector();

    private Transform3D tcpOffset = new Transform3D();
    /**
     * Current calibration. setCalibration replaces it without notifying listeners, whereas set
     * notifies them.
     */
    private KinematicsCalibration calibration;
    /**
     * Calibration captured at construction. Neither set nor setCalibration changes it, and a copy
     * gets the clone of this object's current calibration here instead.
     */
    private KinematicsCalibration originRobotCalibration;

    @Inject
    public MeasuredPosition(@Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe){
        // Both fields take the value of the recipe's last provider, each through a separate get
        // call.
        this.calibration = calibrationRecipe.lastProvider().get();
        this.originRobotCalibration = calibrationRecipe.lastProvider().get();
    }

    /**
     * Uses an identity offset, so the tool pose computed later equals the flange pose.
     */
    public MeasuredPosition(JointPositionVector jointPositionVector, KinematicsCalibration calibration) {
        Transform3D tcpOffset = new Transform3D();
        originRobotCalibration = calibration;
        set(jointPositionVector, tcpOffset, calibration);
    }

    public MeasuredPosition(JointPositionVector jointPositionVector, Transform3D tcpOffset, KinematicsCalibration calibration) {
        originRobotCalibration = calibration;
        set(jointPositionVector, tcpOffset, calibration);
    }

    public void removeTcpOffset() {
        Transform3D transform3D = new Transform3D();
        // Notifies listeners only when the offset was not already identity, so repeated calls add
        // no extra notifications.
        if(!transform3D.equals(tcpOffset)) {
            this.tcpOffset = transform3D;
            notifyListeners();
        }
    }

    /**
     * Forward kinematics through the current calibration, leaving out the TCP offset. With no
     * calibration, all six pose values are NaN rather than the result being null.
     */
    @Override
    public Pose6d getOutputFlangePose() {
        if (calibration != null) {
            Transform3D baseToOutputFlange = calibration.getBaseToEnd(jpv);
            return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(baseToOutputFlange);
        } else {
            // Dont have enough data to calculate pose
            return new Pose6d(Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        }
    }

    /**
     * Same computation through originRobotCalibration, so the result does not follow later
     * setCalibration or set calls.
     */
    public Pose6d getOuputFlangePoseUsingOriginCalibration(){
        if(originRobotCalibration != null){
            Transform3D baseToOutputFlange = originRobotCalibration.getBaseToEnd(jpv);
            return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(baseToOutputFlange);
        }else{
            return new Pose6d(Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        }
    }

    @Override
    public boolean isUndefined() {
        if (jpv == null || jpv.isUndefined()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the joints, offset and current calibration from the other position; this object's
     * originRobotCalibration stays as it was.
     */
    public void set(MeasuredPosition position) {
        set(position.jpv, position.tcpOffset, position.calibration);
    }

    /**
     * Wraps the joints in a new JointPositionVector but stores the offset and calibration objects
     * as given, then notifies listeners.
     */
    private void set(JointPositionVector jpv, Transform3D tcpOffset, KinematicsCalibration calibration) {
        this.jpv = new JointPositionVector(jpv);
        this.tcpOffset = tcpOffset;
        this.calibration = calibration;
        notifyListeners();
    }

    public KinematicsCalibration getCalibration(){
        return this.calibration;
    }

    public void setCalibration(KinematicsCalibration calibration){
        this.calibration = calibration;
    }

    public Pose6d getTCPOffset() {
        return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(tcpOffset);
    }

    @Override
    public JointPositionVector getJointPositionVector() {
        if (jpv == null) {
            jpv = new JointPositionVector();
        }
        return jpv;
    }

    @Override
    public Point3d getToolPosition() {
        if(calibration == null){
            return new Point3d();
        }
        // baseToTool is baseToEnd multiplied on the right by tcpOffset, so the offset acts in the
        // end frame after forward kinematics. With no calibration, both getters return the point
        // (0,0,0) rather than NaN.
        Transform3D baseToTool = calibration.getBaseToEnd(jpv);
        baseToTool.mul(tcpOffset);
        return new Point3d(Pose6dTransformUtils.getPos(baseToTool));
    }

    @Override
    public Point3d getToolAxisAngle() {
        if(calibration == null){
            return new Point3d();
        }
        Transform3D baseToTool = calibration.getBaseToEnd(jpv);
        baseToTool.mul(tcpOffset);
        return new Point3d(Pose6dTransformUtils.getRot(baseToTool));
    }

    /**
     * Clones the joints, offset and calibration; a null calibration stays null in the copy.
     */
    public MeasuredPosition copy() {
        MeasuredPosition newPos;
        if(calibration == null){
            newPos = new MeasuredPosition(jpv.clone(), new Transform3D(tcpOffset), null);
        }else{
            newPos = new MeasuredPosition(jpv.clone(), new Transform3D(tcpOffset), calibration.clone());
        }
        return newPos;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the joints, offset and current calibration; originRobotCalibration takes no
        // part in equality or the hash.
        if (o instanceof MeasuredPosition) {
            MeasuredPosition other = (MeasuredPosition) o;
            boolean result = true;
            result &= EqualsUtil.equals(this.jpv, other.jpv);
            result &= EqualsUtil.equals(this.tcpOffset, other.tcpOffset);
            result &= EqualsUtil.equals(this.calibration, other.calibration);
            return result;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 23;
        result = 31 * result + (jpv == null ? 0 : jpv.hashCode());
        result = 31 * result + (tcpOffset == null ? 0 : tcpOffset.hashCode());
        result = 31 * result + (calibration == null ? 0 : calibration.hashCode());
        return result;
    }

    @Override
    public Position clone() {
        return copy();
    }

}
