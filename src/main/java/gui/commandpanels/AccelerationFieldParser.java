/*
 * Turns text typed into an acceleration field into a value on an AccelerationValueNode, and writes
 * the node's value back into the field. For Cartesian motion, parse converts the text to m/s² with
 * Units. For joint motion, it reads degrees and converts them to radians. It then drops the sign
 * and clamps the result to a limit before storing it. Any exception shows a parse-error dialog and
 * resets the text from the node through update. The joint limit comes from the statically injected
 * JointConfigurationSettings, so joint parsing needs that injection to have happened first.
 */
package gui.commandpanels;

import com.ur.i18n.TextResource;
import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.swing.units.Units;

import gui.program.AccelerationValueNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.URMath;

import java.text.DecimalFormat;

import javax.inject.Inject;
import javax.swing.text.JTextComponent;

public final class AccelerationFieldParser {

    /**
     * Formats with at most one decimal, e.g. 1.0 shows as "1" and 2.46 as "2.5".
     */
    private static DecimalFormat f = new DecimalFormat("0.#");

    private AccelerationFieldParser() {}

    private static JointConfigurationSettings jointConfigurationSettings;

    @Inject
    public static void setJointConfigurationSettings(
            JointConfigurationSettings jointConfigurationSettings) {
        AccelerationFieldParser.jointConfigurationSettings = jointConfigurationSettings;
    }

    public static void parse(JTextComponent jText,
            AccelerationValueNode accValueNode) {
        try {
            double inputAcc;
            if (accValueNode.isCartesianMotion()) {
                inputAcc = Units.convert_to_m_s2(jText.getText());
            } else {
                inputAcc = PrimitiveUtils.parseDouble(jText.getText());
                inputAcc = Math.toRadians(inputAcc);
            }
            // A negative entry is treated as its magnitude, so -80 is stored the same as 80.
            if (inputAcc < 0)
                inputAcc = -inputAcc;
            // Only clamped values call update, so the field is rewritten to show the limit, e.g.
            // Cartesian 200 is stored and shown as 150. Values within range keep the text as
            // typed.
            if (!accValueNode.isCartesianMotion() &&
                    inputAcc > URMath.getMaxValue(jointConfigurationSettings.getJointMaxAcceleration())) {
                accValueNode.setAcceleration(URMath
                        .getMaxValue(jointConfigurationSettings.getJointMaxAcceleration()));
                update(jText, accValueNode);
            } else if (accValueNode.isCartesianMotion() && inputAcc > 150) {
                accValueNode.setAcceleration(150);
                update(jText, accValueNode);
            } else {
                accValueNode.setAcceleration(inputAcc);
            }
        } catch (Exception e) {         
            TextResource textResource = LanguagePack.getTextResource();
            URDialogCreator.showErrorDialog(textResource.errorParseerror(),
                    textResource.notANumber(), "");
            update(jText, accValueNode);
        }
    }

    public static void update(JTextComponent jText,
            AccelerationValueNode accValueNode) {
        if (accValueNode.isCartesianMotion()) {
            jText.setText(Units.convert_from_m_s2(accValueNode.getCartesianAcceleration(),
                    f,
                    f));
        } else {
            // Joint acceleration is held in radians and shown in degrees, the reverse of parse.
            jText.setText(f.format(Math.toDegrees(accValueNode.getJointAcceleration())));
        }
    }
}
