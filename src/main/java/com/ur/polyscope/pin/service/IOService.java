package com.ur.polyscope.pin.service;

import com.ur.lang.StringUtils;
import com.ur.polyscope.pin.AnalogIOPin;
import com.ur.polyscope.pin.DigitalIOPin;
import com.ur.polyscope.pin.Register;
import com.ur.polyscope.viewfacade.pin.IOServiceType;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.util.Predicate;

import gui.tools.dialogs.ExpressionIOProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Singleton;

/**
 * The controller's inputs and outputs: digital and analog pins of the control box and the tool,
 * and the general purpose boolean and float registers.
 */
@Singleton
public class IOService implements ExpressionIOProvider {

    public static final int DIGITAL_PIN_COUNT = 8;
    public static final int TOOL_DIGITAL_PIN_COUNT = 2;
    /**
     * Analog inputs 0 and 1 are on the control box, 2 and 3 on the tool; the controller reports a
     * range for each of the four.
     */
    public static final int ANALOG_INPUT_COUNT = 4;
    public static final int FIRST_TOOL_ANALOG_INPUT = 2;
    public static final int ANALOG_OUTPUT_COUNT = 2;
    public static final int REGISTER_COUNT = 24;

    private final List<Pin<?>> inputs = new ArrayList<Pin<?>>();
    private final List<Pin<?>> outputs = new ArrayList<Pin<?>>();
    private final List<Pin<?>> analogInputs = new ArrayList<Pin<?>>();
    private final List<Pin<?>> toolAnalogInputs = new ArrayList<Pin<?>>();
    private final List<Register<Double>> floatInputRegisters = new ArrayList<Register<Double>>();

    public IOService() {
        for (int i = 0; i < DIGITAL_PIN_COUNT; i++) {
            inputs.add(new DigitalIOPin(i, true, "digital_in[" + i + "]", null, null));
        }
        for (int i = 0; i < TOOL_DIGITAL_PIN_COUNT; i++) {
            inputs.add(new DigitalIOPin(i, true, "tool_digital_in[" + i + "]", null, null));
        }
        for (int i = 0; i < ANALOG_INPUT_COUNT; i++) {
            String name = i < FIRST_TOOL_ANALOG_INPUT ? "analog_in[" + i + "]" : "tool_analog_in[" + (i - FIRST_TOOL_ANALOG_INPUT) + "]";
            AnalogIOPin pin = new AnalogIOPin(i, true, name, null, null, -1);
            analogInputs.add(pin);
            if (i >= FIRST_TOOL_ANALOG_INPUT) {
                toolAnalogInputs.add(pin);
            }
        }
        inputs.addAll(analogInputs);
        for (int i = 0; i < REGISTER_COUNT; i++) {
            inputs.add(new Register<Boolean>(i, true, "bool_in_reg[" + i + "]", null, null, IOServiceType.BOOLEAN));
        }
        for (int i = 0; i < REGISTER_COUNT; i++) {
            floatInputRegisters.add(new Register<Double>(i, true, "float_in_reg[" + i + "]", null, null, null));
        }
        inputs.addAll(floatInputRegisters);

        for (int i = 0; i < DIGITAL_PIN_COUNT; i++) {
            outputs.add(new DigitalIOPin(i, false, "digital_out[" + i + "]", null, "set_digital_out"));
        }
        for (int i = 0; i < TOOL_DIGITAL_PIN_COUNT; i++) {
            outputs.add(new DigitalIOPin(i, false, "tool_digital_out[" + i + "]", null, "set_tool_digital_out"));
        }
        for (int i = 0; i < ANALOG_OUTPUT_COUNT; i++) {
            outputs.add(new AnalogIOPin(i, false, "analog_out[" + i + "]", null, "set_analog_out", -1));
        }
        for (int i = 0; i < REGISTER_COUNT; i++) {
            outputs.add(new Register<Boolean>(i, false, "bool_out_reg[" + i + "]", null, "write_bool_out_reg", IOServiceType.BOOLEAN));
        }
        for (int i = 0; i < REGISTER_COUNT; i++) {
            outputs.add(new Register<Double>(i, false, "float_out_reg[" + i + "]", null, "write_float_out_reg", null));
        }
    }

    /**
     * The analog inputs of the control box and then those of the tool.
     */
    public List<Pin<?>> getAllAnalogInputPins() {
        return Collections.unmodifiableList(analogInputs);
    }

    /**
     * Analog inputs added beside the controller's own; none in this program.
     */
    public List<Pin<?>> getCustomAnalogInputPins() {
        return Collections.emptyList();
    }

    public List<Register<Double>> getGeneralPurposeFloatInputRegisters() {
        return Collections.unmodifiableList(floatInputRegisters);
    }

    /**
     * While tool communication is enabled it uses the tool's analog inputs, so the predicate then
     * rejects them; otherwise it accepts every pin.
     */
    public Predicate<Pin<?>> getToolCommEnabledPredicate(final boolean toolCommEnabled) {
        return new Predicate<Pin<?>>() {
            @Override
            public boolean test(Pin<?> pin) {
                return !toolCommEnabled || !toolAnalogInputs.contains(pin);
            }
        };
    }

    /**
     * Finds an input or output by its short name or its defined name; null when there is none.
     */
    public Pin<?> getPin(String name) {
        for (List<Pin<?>> pins : Arrays.asList(inputs, outputs)) {
            for (Pin<?> each : pins) {
                if (name.equals(each.getShortName()) || name.equals(each.getDefinedName())) {
                    return each;
                }
            }
        }
        return null;
    }

    @Override
    public Object[] getInputs() {
        return inputs.toArray();
    }

    @Override
    public Object[] getOutputs() {
        return outputs.toArray();
    }

    /**
     * Accepts the pins of the given kind. No pin of this program is taken by an installation
     * function, so every pin of the kind is free to assign.
     */
    public static class UnassignedOfType implements Predicate<Pin<?>> {

        private final IOServiceType type;

        public UnassignedOfType(IOServiceType type) {
            this.type = type;
        }

        @Override
        public boolean test(Pin<?> pin) {
            return pin != null && pin.getIOServiceType() == type;
        }
    }

    /**
     * Accepts the pins the user gave a name.
     */
    public static class WithUserDefinedName implements Predicate<Pin<?>> {

        @Override
        public boolean test(Pin<?> pin) {
            return pin != null && !StringUtils.isNullOrOnlyWhitespace(pin.getDefinedName());
        }
    }

    public static class IsOutput implements Predicate<Pin<?>> {

        @Override
        public boolean test(Pin<?> pin) {
            return pin != null && !pin.isInput();
        }
    }
}
