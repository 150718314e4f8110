package gui.program.validation;

import com.ur.i18n.TextResource;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.swing.units.ValueConverter;
import com.ur.swing.validation.ValidationStrategy;

import javax.inject.Inject;

/**
 * Validators of speed fields, from 0 up to the arm's limit: joint speeds in degrees per second,
 * tool speeds in the display unit of the settings.
 */
public class SpeedValidationStrategyProvider extends LimitValidationStrategyProvider {

    @Inject
    public SpeedValidationStrategyProvider(JointConfigurationSettings jointSettings, ToolConfigurationSettings toolSettings,
            TextResource textResource) {
        super(jointSettings, toolSettings, textResource);
    }

    /**
     * The limit is the highest of the joints' limits.
     */
    public ValidationStrategy getJointSpeedLimitValidator() {
        return jointRange(jointSettings.getJointMaxSpeed(), "°/s");
    }

    public ValidationStrategy getCartesianJointSpeedLimitValidator() {
        ValueConverter<String, Speed> converter = UnitsValueConverterFactory.getSpeedConverter();
        return range(converter.fromModel(Speed.from(toolSettings.getToolMaxSpeed(), Speed.Unit.SI)), converter.getUnit());
    }
}
