/*
 * Builds range validators for the threshold of an analog Until. Each comes from ValidationFactory
 * with a localized error text that names the bounds and, where there is one, the unit.
 */
package gui.program.validation;

import com.ur.i18n.TextResource;
import com.ur.swing.units.Units;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import javax.inject.Inject;

/**
 * Validators of the threshold of an analog input Until: 4 to 20 mA for a current input, 0 to 10 V
 * for a voltage input, any number for a register.
 */
public class UntilIONodeValidationStrategyProvider {

    /**
     * The current bounds in mA; the error text in getElectricalCurrentValidator repeats them as
     * the strings "4" and "20", so both places must change together.
     */
    private static final double MIN_CURRENT = 4;
    private static final double MAX_CURRENT = 20;
    /**
     * The voltage bounds in volts; the error text repeats them as "0" and "10" and must be kept in
     * step with these constants.
     */
    private static final double MIN_POTENTIAL = 0;
    private static final double MAX_POTENTIAL = 10;

    private final TextResource textResource;

    @Inject
    public UntilIONodeValidationStrategyProvider(TextResource textResource) {
        this.textResource = textResource;
    }

    public ValidationStrategy getElectricalCurrentValidator() {
        return ValidationFactory.getRangeValidator(MIN_CURRENT, MAX_CURRENT,
                textResource.errorValueRange("4", "20", Units.getText().unitMa()));
    }

    public ValidationStrategy getElectricalPotentialValidator() {
        return ValidationFactory.getRangeValidator(MIN_POTENTIAL, MAX_POTENTIAL,
                textResource.errorValueRange("0", "10", Units.getText().unitVolts()));
    }

    public ValidationStrategy getNumberValidator() {
        // The range spans every finite double, so it rejects no finite value itself, and its error
        // text speaks only of input that is not a number.
        return ValidationFactory.getRangeValidator(-Double.MAX_VALUE, Double.MAX_VALUE, textResource.notANumber());
    }
}
