package com.ur.polyscope.viewfacade.pin;

/**
 * An input or output signal of the robot, such as a digital output or a register, carrying values
 * of type T.
 */
public interface Pin<T> {

    boolean isInput();

    /**
     * The name the user gave the pin; null or blank when the user gave none.
     */
    String getDefinedName();

    /**
     * The pin's own short name, shown when it has no defined name.
     */
    String getShortName();

    /**
     * The script statement that sets this pin to the given script value.
     */
    String generateSetterScriptCode(String value);

    /**
     * The kind of value the I/O service sorts the pin under; null for analog and numeric pins.
     */
    IOServiceType getIOServiceType();
}
