package com.ur.polyscope.pin;

import com.ur.polyscope.viewfacade.pin.IOServiceType;
import com.ur.polyscope.viewfacade.pin.Pin;

/**
 * A digital input or output of the robot or its tool, numbered from 0, carrying on or off.
 */
public class DigitalIOPin implements Pin<Boolean> {

    private final int pin;
    private final boolean input;
    private final String shortName;
    private final String definedName;
    private final String setterFunction;

    public DigitalIOPin(int pin, boolean input, String shortName, String definedName, String setterFunction) {
        this.pin = pin;
        this.input = input;
        this.shortName = shortName;
        this.definedName = definedName;
        this.setterFunction = setterFunction;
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
     * Calls the setter function with the pin number and the value, e.g. "f(2, True)".
     */
    @Override
    public String generateSetterScriptCode(String value) {
        return setterFunction + "(" + pin + ", " + value + ")";
    }

    @Override
    public IOServiceType getIOServiceType() {
        return IOServiceType.DIGITAL;
    }

    @Override
    public String toString() {
        return shortName;
    }
}
