package gui.program.validation;

import com.ur.i18n.TextResource;
import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.valueobjects.Acceleration;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Validators of acceleration fields, from 0 up to the arm's limit: joint accelerations in degrees
 * per second squared, tool accelerations in the display unit of the settings.
 */
public class AccelerationValidationStrategyProvider {

    private final JointConfigurationSettings jointSettings;
    private final ToolConfigurationSettings toolSettings;
    private final TextResource textResource;

    @Inject
    public AccelerationValidationStrategyProvider(JointConfigurationSettings jointSettings, ToolConfigurationSettings toolSettings,
            TextResource textResource) {
        this.jointSettings = jointSettings;
        this.toolSettings = toolSettings;
        this.textResource = textResource;
    }

    /**
     * The limit is the highest of the joints' limits.
     */
    public ValidationStrategy getJointAccelerationLimitValidator() {
        double maximum = Math.toDegrees(highest(jointSettings.getJointMaxAcceleration()));
        return range(new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(maximum), "°/s²");
    }

    public ValidationStrategy getCartesianJointAccelerationLimitValidator() {
        ValueConverter<String, Acceleration> converter = UnitsValueConverterFactory.getAccelerationConverter();
        return range(converter.fromModel(Acceleration.from(toolSettings.getToolMaxAcceleration(), Acceleration.Unit.SI)), converter.getUnit());
    }

    private static double highest(double[] values) {
        double highest = values[0];
        for (double value : values) {
            highest = Math.max(highest, value);
        }
        return highest;
    }

    private ValidationStrategy range(String maximum, String unit) {
        return ValidationFactory.getRangeValidator(0, PrimitiveUtils.parseDouble(maximum),
                textResource.errorValueRange("0", maximum, unit));
    }
}
