package com.ur.polyscope.immi.node;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moulding machine step: tells the machine the robot is clear, so it may close the mould.
 */
public class FreeToMouldNode extends ImmiNode {
    private static final long serialVersionUID = 1L;

    @Inject
    public FreeToMouldNode() {
        super(LanguagePack.getCommandNamesResource().e67FreeToMould(), "e67_free_to_mould");
    }
}
