/*
 * Checks three expression validators against well-formed and broken text, and checks that
 * analysing an empty expression throws. It also checks that inverse kinematics, given a pose from
 * forward kinematics and a nearby seed, gives joints whose pose matches the original within 1e-6
 * in position and rotation.
 */
package gui.controllerinterface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.KinematicsController;

import org.junit.Test;

/**
 * The expression validators and the kinematics, both backed by the HMC stand-in.
 */
public class ExpressionAndKinematicsTest {

    @Test
    public void validatorsAcceptWellFormedAndRejectBrokenExpressions() {
        ExpressionValidator condition = new DefaultExpressionValidatorImpl();
        assertTrue(condition.isValid("x > 2 and y < 3"));
        assertFalse(condition.isValid("1 +"));
        assertFalse(condition.isValid("(1 + 2"));

        ExpressionValidator assignment = new AssignmentExpressionValidatorImpl();
        assertTrue(assignment.isValid("x + 1"));
        assertFalse(assignment.isValid("1 +"));

        ExpressionValidator raw = new RawScriptExpressionValidatorImpl();
        // The raw script validator must accept a call that holds a quoted string and a pose
        // literal, and must reject a call whose parenthesis stays open after a nested bracket.
        assertTrue(raw.isValid("popup(\"done\", p[0.1, 0, 0.2, 0, 0, 0])"));
        assertFalse(raw.isValid("f(a[1], b"));
    }

    @Test(expected = RuntimeException.class)
    public void emptyExpressionDoesNotParse() {
        new ControllerRPCImpl().analyseExpression("");
    }

    @Test
    public void inverseKinematicsReturnsThePoseOfForwardKinematics() {
        KinematicsController kinematics = new ControllerRPCImpl();
        Pose6d pose = kinematics.getTCPPose(new JointPositionVector(new double[] {0.3, -1.2, 1.4, -0.8, 1.1, 0.5}));
        // The seed is 0.1 rad off the source joints in every joint, so the solver starts close to
        // the answer but not at it.
        JointPositionVector near = new JointPositionVector(new double[] {0.2, -1.1, 1.3, -0.7, 1.0, 0.4});

        JointPositionVector solution = kinematics.getInverseKinematics(pose, near);

        assertNotNull(solution);
        // The poses are compared rather than the joints, so any joint solution that reaches the
        // same pose passes.
        Pose6d back = kinematics.getTCPPose(solution);
        assertTrue(back.getPos().epsilonEquals(pose.getPos(), 1e-6));
        assertTrue(back.getRot().epsilonEquals(pose.getRot(), 1e-6));
    }
}
