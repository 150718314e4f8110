package gui.program.until.types;

import com.ur.polyscope.pin.PinReference;
import com.ur.util.Optional;

import java.io.Serializable;

/**
 * The digital input an I/O Until watches and the level (HI is true) that stops the move. A
 * reference without a pin is not set yet.
 */
public class DigitalPinReference implements Serializable {
    private static final long serialVersionUID = 1L;

    private final PinReference pinReference;
    private final boolean value;

    /**
     * No pin, HI.
     */
    public DigitalPinReference() {
        this(Optional.<PinReference>empty(), true);
    }

    public DigitalPinReference(Optional<PinReference> pinReference, boolean value) {
        this.pinReference = pinReference.isPresent() ? pinReference.get() : null;
        this.value = value;
    }

    public Optional<PinReference> getPinReference() {
        return pinReference == null ? Optional.<PinReference>empty() : Optional.of(pinReference);
    }

    public boolean getValue() {
        return value;
    }

    /**
     * The script test of the input's level, e.g. "digital_in[2] == True".
     */
    public String getConditionScript() {
        return pinReference.dereference().getShortName() + " == " + (value ? "True" : "False");
    }

    public boolean isUndefined() {
        return pinReference == null || pinReference.isUndefined();
    }
}
