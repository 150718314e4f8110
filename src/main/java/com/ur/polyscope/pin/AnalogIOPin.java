package com.ur.polyscope.pin;

import com.ur.polyscope.viewfacade.pin.IOServiceType;
import com.ur.polyscope.viewfacade.pin.Pin;

/**
 * An analog input or output of the robot, numbered from 0. An output also has a domain code, the
 * kind of signal (current or voltage) it drives; -1 when that is not known.
 */
public class AnalogIOPin implements Pin<Double> {

    private final int pin;
    private final boolean input;
    private final String shortName;
    private final String definedName;
    private final String setterFunction;
    private final int analogOutputDomain;

    public AnalogIOPin(int pin, boolean input, String shortName, String definedName, String setterFunction, int analogOutputDomain) {
        this.pin = pin;
        this.input = input;
        this.shortName = shortName;
        this.definedName = definedName;
        this.setterFunction = setterFunction;
        this.analogOutputDomain = analogOutputDomain;
    }

    public int getPin() {
        return pin;
    }

    public int getAnalogOutputDomain() {
        return analogOutputDomain;
    }

    @Override
    public boolean isInput() {
        return input;
    }

    @Override
    public String getDefinedName() {
        return definedName;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    /**
     * Calls the setter function with the pin number and the value, e.g. "f(1, 0.5)".
     */
    @Override
    public String generateSetterScriptCode(String value) {
        return setterFunction + "(" + pin + ", " + value + ")";
    }

    @Override
    public IOServiceType getIOServiceType() {
        return null;
    }

    @Override
    public String toString() {
        return shortName;
    }
}
