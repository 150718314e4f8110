package com.ur.polyscope.robot.configuration;

/**
 * The arm's type, as named in robot.properties.
 */
public class RobotID {

    private final String type;

    public RobotID(String type) {
        this.type = type;
    }

    public String getTypeAsString() {
        return type;
    }
}
