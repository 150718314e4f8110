package com.ur.polyscope.immi.node;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moulding machine step: lets the machine move its core pullers in and waits until they are there.
 */
public class CorePullersInNode extends ImmiNode {
    private static final long serialVersionUID = 1L;

    @Inject
    public CorePullersInNode() {
        super(LanguagePack.getCommandNamesResource().e67CorePullIn(), "e67_core_pullers_in");
    }
}
