package com.ur.polyscope.internaltcp.core;

import com.ur.monitor.model.Pose6d;

/**
 * A tool centre point of the installation: its name and the offset of the tool point from the
 * tool flange.
 */
public class TCP {

    private final String name;
    private final Pose6d offset;

    public TCP(String name, Pose6d offset) {
        this.name = name;
        this.offset = offset;
    }

    public String getName() {
        return name;
    }

    public Pose6d getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return name;
    }
}
