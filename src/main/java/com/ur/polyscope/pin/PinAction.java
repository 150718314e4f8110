package com.ur.polyscope.pin;

/**
 * What an input signal does to the program when it changes.
 */
public interface PinAction {
}
