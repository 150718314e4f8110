/*
 * Generates a one-shot pulse on a digital output: inside a newly defined script thread the pin is
 * set True, the writer sleeps for the pulse time, and the pin is set False, after which the thread
 * is ended and started. The calls to the ScriptWriter must stay in that order, since end closes
 * the thread body before runThread refers to it. A static counter, shared by every instance, is
 * appended to the thread names and advanced after each generateCode call. The pin reference and
 * time are only replaced through substituteReference, which returns a new instance.
 */
package gui.program.setnode;

import com.ur.lang.EqualsUtil;
import com.ur.math.Time;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.Pin;

import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Objects;

public class SingleDigitalPulseActionState implements ActionState {

    // Suffix that keeps the generated pulse thread names apart
    private static int counterId = 0;
    /**
     * A 500 ms default, which appears as 0.5 in both the generated sleep and the displayed
     * command.
     */
    public static final Time DEFAULT_PULSE_TIME = Time.from(500.0, Time.Unit.MILLI_SECONDS);
    private PinReference pinReference;
    private Time time;

    public SingleDigitalPulseActionState(PinReference pinReference, Time time) {
        // Rejected here because generateCode, getCommand and equals all call methods on time
        // without a null check.
        if (time == null) throw new InvalidParameterException("Time cannot be null");
        this.pinReference = pinReference;
        this.time = time;
    }

    public SingleDigitalPulseActionState() {
        this(null, DEFAULT_PULSE_TIME);
    }

    public Time getTime() {
        return time;
    }

    public PinReference getPinReference() {
        return pinReference;
    }

    @Override
    public void generateCode(ScriptWriter writer) {
        // On the first call the definition is named "SinglePulse0" and the running handle
        // "singlePulse0"; the next call uses suffix 1. The names differ only in the case of the
        // first letter.
        writer.defineThread("SinglePulse" + counterId);
        getGeneratedScriptCode(writer,  "True");
        // The sleep takes seconds, so the stored time is converted: 500 ms becomes 0.5.
        writer.sleep(time.getIn(Time.Unit.SECONDS));
        getGeneratedScriptCode(writer, "False");
        writer.end();
        writer.runThread("singlePulse" + counterId, "SinglePulse" + counterId);
        counterId++;
    }

    private void getGeneratedScriptCode(ScriptWriter writer, String value) {
        if (pinReference == null) return;

        Pin<?> pin = pinReference.dereference();
        if (pin == null) return;

        writer.assignPinToValue(pin.generateSetterScriptCode(value));
    }

    @Override
    public ActionState substituteReference(Object original, Object substitute) {
        if (pinReference == original && substitute instanceof PinReference) {
            return new SingleDigitalPulseActionState((PinReference) substitute, time);
        } else {
            return this;
        }
    }

    @Override
    public void collectInternalEntities(Collection<Object> collection) {
        collection.add(pinReference);
    }

    @Override
    public boolean isUndefined() {
        // Short-circuits in order, so the digital-output test only runs when a reference exists
        // and is defined; it is given the dereferenced pin.
        return pinReference == null ||
               pinReference.isUndefined() ||
               !SetNode.VALID_DIGITAL_OUTPUT.test(pinReference.dereference());
    }

    @Override
    public String getCommand(String command) {
        // The pulse suffix is dropped when there is no pin. For a 500 ms pulse the text ends with
        // ":Pulse " followed by the seconds value 0.5, after the SetNode text built with "HI".
        String pulseTime = (pinReference == null)? "": ":Pulse " + time.getIn(Time.Unit.SECONDS);
        return SetNode.generateDisplayableSetCommand(pinReference, command, "HI") + pulseTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SingleDigitalPulseActionState) {
            SingleDigitalPulseActionState other = (SingleDigitalPulseActionState) o;
            // The pin reference may be null, so EqualsUtil compares it; time can be compared
            // directly because the constructor never lets it be null.
            return EqualsUtil.equals(pinReference, other.getPinReference()) && time.equals(other.getTime());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pinReference, time);
    }
}
