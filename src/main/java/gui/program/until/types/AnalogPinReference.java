package gui.program.until.types;

import com.ur.monitor.model.Masterboard;
import com.ur.polyscope.pin.AnalogIOPin;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.util.Optional;

import java.io.Serializable;

/**
 * The analog input an I/O Until watches, how its value is compared and the threshold it is
 * compared with. A reference without a pin is not set yet.
 */
public class AnalogPinReference implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Comparision {
        GREATER_THAN, LESS_THAN
    }

    private final PinReference pinReference;
    private final Comparision comparision;
    private final double value;

    /**
     * No pin, greater than 0.
     */
    public AnalogPinReference() {
        this(Optional.<PinReference>empty(), Comparision.GREATER_THAN, 0.0);
    }

    public AnalogPinReference(Optional<PinReference> pinReference, Comparision comparision, double value) {
        this.pinReference = pinReference.isPresent() ? pinReference.get() : null;
        this.comparision = comparision;
        this.value = value;
    }

    public Optional<PinReference> getPinReference() {
        return pinReference == null ? Optional.<PinReference>empty() : Optional.of(pinReference);
    }

    public Comparision getComparision() {
        return comparision;
    }

    public double getValue() {
        return value;
    }

    /**
     * The range code the controller reports for an analog input pin (0 for a 4-20 mA input); 0 for
     * any other pin.
     */
    public static int getAnalogInputRange(Pin<?> pin) {
        if (!(pin instanceof AnalogIOPin)) {
            return 0;
        }
        byte[] ranges = Masterboard.RECIPE.lastProvider().get().getAnalogInputRange();
        int index = ((AnalogIOPin) pin).getPin();
        return index < ranges.length ? ranges[index] : 0;
    }

    /**
     * The script test of the input against the threshold, e.g. "analog_in[0] > 5.0".
     */
    public String getConditionScript() {
        return pinReference.dereference().getShortName() + (comparision == Comparision.GREATER_THAN ? " > " : " < ") + value;
    }

    public boolean isUndefined() {
        return pinReference == null || pinReference.isUndefined();
    }
}
