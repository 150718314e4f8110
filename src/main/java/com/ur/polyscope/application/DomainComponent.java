package com.ur.polyscope.application;

import com.ur.polyscope.scriptwriter.ScriptWriter;

/**
 * A part of a program node's settings, such as the payload or the TCP, that writes its own script.
 */
public interface DomainComponent {

    /**
     * False while the component points at something that no longer exists.
     */
    boolean isDefined();

    void writeScript(ScriptWriter writer);
}
