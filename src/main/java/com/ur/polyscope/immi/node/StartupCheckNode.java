package com.ur.polyscope.immi.node;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moulding machine step: checks that the machine is ready to work with the robot before production starts.
 */
public class StartupCheckNode extends ImmiNode {
    private static final long serialVersionUID = 1L;

    @Inject
    public StartupCheckNode() {
        super(LanguagePack.getCommandNamesResource().e67StartupCheck(), "e67_startup_check");
    }
}
