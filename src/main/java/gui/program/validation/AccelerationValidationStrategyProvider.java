package gui.program.validation;

import com.ur.i18n.TextResource;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.valueobjects.Acceleration;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.ValidationStrategy;

import javax.inject.Inject;

/**
 * Validators of acceleration fields, from 0 up to the arm's limit: joint accelerations in degrees
 * per second squared, tool accelerations in the display unit of the settings.
 */
public class AccelerationValidationStrategyProvider extends LimitValidationStrategyProvider {

    @Inject
    public AccelerationValidationStrategyProvider(JointConfigurationSettings jointSettings, ToolConfigurationSettings toolSettings,
            TextResource textResource) {
        super(jointSettings, toolSettings, textResource);
    }

    /**
     * The limit is the highest of the joints' limits.
     */
    public ValidationStrategy getJointAccelerationLimitValidator() {
        return jointRange(jointSettings.getJointMaxAcceleration(), "°/s²");
    }

    public ValidationStrategy getCartesianJointAccelerationLimitValidator() {
        ValueConverter<String, Acceleration> converter = UnitsValueConverterFactory.getAccelerationConverter();
        return range(converter.fromModel(Acceleration.from(toolSettings.getToolMaxAcceleration(), Acceleration.Unit.SI)), converter.getUnit());
    }
}
