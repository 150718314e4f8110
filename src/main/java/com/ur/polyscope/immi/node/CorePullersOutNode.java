package com.ur.polyscope.immi.node;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moulding machine step: lets the machine move its core pullers out and waits until they are there.
 */
public class CorePullersOutNode extends ImmiNode {
    private static final long serialVersionUID = 1L;

    @Inject
    public CorePullersOutNode() {
        super(LanguagePack.getCommandNamesResource().e67CorePullOut(), "e67_core_pullers_out");
    }
}
