/*
 * Keeps an immutable pin reference and analog value and resolves the reference again on every
 * call. A pin that stops resolving therefore stops the script line and makes isUndefined true at
 * the same moment. Substitution never changes a state; it builds a new one that keeps the value.
 */
package gui.program.setnode;

import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.Pin;

import java.util.Collection;

/**
 * Action that drives an analog output to a value.
 */
public class AnalogOutputActionState implements ActionState {

    public final PinReference pinReference;
    public final double value;

    public AnalogOutputActionState(PinReference pinReference, double value) {
        this.pinReference = pinReference;
        this.value = value;
    }

    public AnalogOutputActionState() {
        this(null, SetNode.DEFAULT_ANALOG_VALUE);
    }

    /**
     * Null when there is no reference or it no longer resolves.
     */
    public Pin<?> getAnalogOutput() {
        return pinReference == null ? null : pinReference.dereference();
    }

    public double getAnalogValue() {
        return value;
    }

    @Override
    public void generateCode(ScriptWriter writer) {
        Pin<?> pin = getAnalogOutput();
        if (pin != null) {
            // Double.toString gives the script text: 0.5 becomes "0.5" and 4 becomes "4.0".
            // Nothing is written while the pin does not resolve.
            writer.assignPinToValue(pin.generateSetterScriptCode(Double.toString(value)));
        }
    }

    @Override
    public ActionState substituteReference(Object original, Object substitute) {
        // Matches by identity, not equals; a substitute that is not a PinReference leaves this
        // state in place.
        if (pinReference == original && substitute instanceof PinReference) {
            return new AnalogOutputActionState((PinReference) substitute, value);
        }
        return this;
    }

    @Override
    public void collectInternalEntities(Collection<Object> collection) {
        // Adds the reference without a null check, so a default state adds null.
        collection.add(pinReference);
    }

    @Override
    public boolean isUndefined() {
        return getAnalogOutput() == null;
    }

    @Override
    public String getCommand(String command) {
        return SetNode.generateDisplayableSetCommand(pinReference, command, Double.toString(value));
    }
}
