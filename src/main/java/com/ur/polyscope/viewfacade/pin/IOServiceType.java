package com.ur.polyscope.viewfacade.pin;

/**
 * The kind of value a pin carries, as the I/O service sorts pins: a digital signal or a boolean
 * register.
 */
public enum IOServiceType {
    DIGITAL,
    BOOLEAN
}
