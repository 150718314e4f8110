package com.ur.polyscope.immi.node;

import gui.tools.LanguagePack;

import javax.inject.Inject;

/**
 * Moulding machine step: waits until the mould is open with an item to take.
 */
public class WaitForItemNode extends ImmiNode {
    private static final long serialVersionUID = 1L;

    @Inject
    public WaitForItemNode() {
        super(LanguagePack.getCommandNamesResource().e67WaitForItem(), "e67_wait_for_item");
    }
}
