package gui.program.until.types;

import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.util.Optional;

/**
 * The Until condition on an input: a digital input reaching a level, or an analog input passing a
 * threshold.
 */
public class UntilIONode extends UntilTypeNode {
    private static final long serialVersionUID = 1L;

    /**
     * The kind of input the condition watches.
     */
    public enum IOType {
        DIGITAL_INPUT, ANALOG_INPUT
    }

    private final DigitalPinReference digitalPinReference;
    private final AnalogPinReference analogPinReference;

    /**
     * A digital input condition with no pin chosen yet.
     */
    public UntilIONode() {
        this(new DigitalPinReference());
    }

    public UntilIONode(DigitalPinReference digitalPinReference) {
        this.digitalPinReference = digitalPinReference;
        this.analogPinReference = null;
    }

    public UntilIONode(AnalogPinReference analogPinReference) {
        this.digitalPinReference = null;
        this.analogPinReference = analogPinReference;
    }

    public IOType getIOType() {
        return analogPinReference != null ? IOType.ANALOG_INPUT : IOType.DIGITAL_INPUT;
    }

    /**
     * Present for a digital input condition.
     */
    public Optional<DigitalPinReference> getDigitalPinReference() {
        return digitalPinReference == null ? Optional.<DigitalPinReference>empty() : Optional.of(digitalPinReference);
    }

    /**
     * Present for an analog input condition.
     */
    public Optional<AnalogPinReference> getAnalogPinReference() {
        return analogPinReference == null ? Optional.<AnalogPinReference>empty() : Optional.of(analogPinReference);
    }

    @Override
    public Type getType() {
        return Type.IO;
    }

    @Override
    public String getConditionScript() {
        if (isUndefined()) {
            return "False";
        }
        return analogPinReference != null ? analogPinReference.getConditionScript() : digitalPinReference.getConditionScript();
    }

    /**
     * Undefined until a pin that exists is chosen.
     */
    @Override
    public boolean isUndefined() {
        return analogPinReference != null ? analogPinReference.isUndefined() : digitalPinReference.isUndefined();
    }
}
