package com.ur.polyscope.immi.node;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moulding machine step: lets the machine move its ejector back and waits until it is there.
 */
public class EjectorBackNode extends ImmiNode {
    private static final long serialVersionUID = 1L;

    @Inject
    public EjectorBackNode() {
        super(LanguagePack.getCommandNamesResource().e67EjectorBack(), "e67_ejector_back");
    }
}
