package gui.program.validation;

import com.ur.i18n.TextResource;
import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Validators of fields from 0 up to the arm's limit, as the speed and acceleration providers make
 * them.
 */
abstract class LimitValidationStrategyProvider {

    protected final JointConfigurationSettings jointSettings;
    protected final ToolConfigurationSettings toolSettings;
    private final TextResource textResource;

    LimitValidationStrategyProvider(JointConfigurationSettings jointSettings, ToolConfigurationSettings toolSettings,
            TextResource textResource) {
        this.jointSettings = jointSettings;
        this.toolSettings = toolSettings;
        this.textResource = textResource;
    }

    /**
     * The limit is the highest of the joints' limits, given in radians and shown in degrees.
     */
    protected ValidationStrategy jointRange(double[] limits, String unit) {
        double highest = limits[0];
        for (double value : limits) {
            highest = Math.max(highest, value);
        }
        return range(new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Math.toDegrees(highest)), unit);
    }

    protected ValidationStrategy range(String maximum, String unit) {
        return ValidationFactory.getRangeValidator(0, PrimitiveUtils.parseDouble(maximum),
                textResource.errorValueRange("0", maximum, unit));
    }
}
