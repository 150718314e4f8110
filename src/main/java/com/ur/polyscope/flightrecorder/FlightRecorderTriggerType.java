package com.ur.polyscope.flightrecorder;

/**
 * What made the program ask for a flight report.
 */
public enum FlightRecorderTriggerType {
  SOFTWARE_FAILURE, RUNTIME_EXCEPTION
}
