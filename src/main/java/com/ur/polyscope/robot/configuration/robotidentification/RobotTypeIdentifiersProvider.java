package com.ur.polyscope.robot.configuration.robotidentification;

import java.util.EnumSet;
import java.util.Set;

import javax.inject.Provider;

/**
 * The robot types a robot can be set up as: every type but NOT_SPECIFIED.
 */
public class RobotTypeIdentifiersProvider implements Provider<Set<RobotTypeIdentifier>> {

  @Override
  public Set<RobotTypeIdentifier> get() {
    return EnumSet.complementOf(EnumSet.of(RobotTypeIdentifier.NOT_SPECIFIED));
  }
}
