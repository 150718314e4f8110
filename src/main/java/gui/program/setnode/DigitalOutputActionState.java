/*
 * Keeps an immutable pin reference and int value and resolves the reference on each call.
 * generateCode only needs the pin to resolve. isUndefined also asks the reference itself and
 * SetNode's digital-output test, so a pin that resolves but fails that test still writes a line
 * yet reports undefined. Substitution returns a new state with the same value.
 */
package gui.program.setnode;

import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.Pin;

import java.util.Collection;

/**
 * Action that drives a digital output: 0 writes False, any other value True.
 */
public class DigitalOutputActionState implements ActionState {

    public final PinReference pinReference;
    public final int value;

    public DigitalOutputActionState(PinReference pinReference, int value) {
        this.pinReference = pinReference;
        this.value = value;
    }

    public DigitalOutputActionState() {
        this(null, SetNode.DEFAULT_DIGITAL_VALUE);
    }

    /**
     * Null when there is no reference or it no longer resolves.
     */
    public Pin<?> getDigitalOutputPin() {
        return pinReference == null ? null : pinReference.dereference();
    }

    @Override
    public void generateCode(ScriptWriter writer) {
        Pin<?> pin = getDigitalOutputPin();
        if (pin != null) {
            // Only zero maps to False; 1, -1 or 5 all write True.
            writer.assignPinToValue(pin.generateSetterScriptCode(value == 0 ? "False" : "True"));
        }
    }

    @Override
    public ActionState substituteReference(Object original, Object substitute) {
        // Identity match; the value is carried into the new state unchanged.
        if (pinReference == original && substitute instanceof PinReference) {
            return new DigitalOutputActionState((PinReference) substitute, value);
        }
        return this;
    }

    @Override
    public void collectInternalEntities(Collection<Object> collection) {
        collection.add(pinReference);
    }

    @Override
    public boolean isUndefined() {
        // The null check comes first so isUndefined is never called on a null reference, and
        // dereference is reached only once the reference reports itself defined.
        return pinReference == null || pinReference.isUndefined() || !SetNode.VALID_DIGITAL_OUTPUT.test(pinReference.dereference());
    }

    @Override
    public String getCommand(String command) {
        return SetNode.generateDisplayableSetCommand(pinReference, command, SetNode.getOnOrOff(value));
    }
}
