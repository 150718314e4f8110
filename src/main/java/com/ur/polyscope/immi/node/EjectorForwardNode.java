package com.ur.polyscope.immi.node;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moulding machine step: lets the machine move its ejector forward and waits until it is there.
 */
public class EjectorForwardNode extends ImmiNode {
    private static final long serialVersionUID = 1L;

    @Inject
    public EjectorForwardNode() {
        super(LanguagePack.getCommandNamesResource().e67EjectorForward(), "e67_ejector_forward");
    }
}
