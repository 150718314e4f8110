package com.ur.polyscope.pin;

import com.ur.polyscope.viewfacade.pin.IOServiceType;
import com.ur.polyscope.viewfacade.pin.Pin;

/**
 * A general purpose register, numbered from 0, that a program reads (input) or writes (output)
 * like a pin.
 */
public class Register<T> implements Pin<T> {

    private final int index;
    private final boolean input;
    private final String shortName;
    private final String definedName;
    private final String setterFunction;
    private final IOServiceType ioServiceType;

    public Register(int index, boolean input, String shortName, String definedName, String setterFunction) {
        this(index, input, shortName, definedName, setterFunction, null);
    }

    /**
     * A register of the given kind; BOOLEAN for a register of booleans.
     */
    public Register(int index, boolean input, String shortName, String definedName, String setterFunction, IOServiceType ioServiceType) {
        this.ioServiceType = ioServiceType;
        this.index = index;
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
     * Calls the setter function with the register number and the value, e.g. "f(3, True)".
     */
    @Override
    public String generateSetterScriptCode(String value) {
        return setterFunction + "(" + index + ", " + value + ")";
    }

    @Override
    public IOServiceType getIOServiceType() {
        return ioServiceType;
    }

    @Override
    public String toString() {
        return shortName;
    }
}
