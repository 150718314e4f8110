package com.ur.polyscope.flightrecorder;

/**
 * Something that reports incidents once it is given the flight recorder.
 */
public interface FlightRecorderConsumer {

  void setFlightRecorder(FlightRecorder flightRecorder, FlightRecorderReporter reporter);
}
