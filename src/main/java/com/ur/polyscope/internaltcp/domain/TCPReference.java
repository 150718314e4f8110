package com.ur.polyscope.internaltcp.domain;

import com.ur.polyscope.internaltcp.core.TCP;
import com.ur.reference.NameReference;

/**
 * A program's reference to a TCP by its name. It resolves to the TCP found for the name when it
 * was made, or to null when there was none.
 */
public class TCPReference extends NameReference<TCP> {

    private final TCP tcp;

    public TCPReference(String name, TCP tcp) {
        super(name);
        this.tcp = tcp;
    }

    @Override
    public TCP dereference() {
        return tcp;
    }

    @Override
    public String toString() {
        return getKey();
    }
}
