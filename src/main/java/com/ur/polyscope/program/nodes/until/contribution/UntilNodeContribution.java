package com.ur.polyscope.program.nodes.until.contribution;

import com.ur.polyscope.program.nodes.until.types.UntilTypeNode;
import com.ur.swing.CardPanel;

import javax.swing.Icon;

/**
 * One kind of stop condition offered on the Until card: its button title and icon, an optional
 * info line, a new condition of its kind, and the card that edits it.
 */
public interface UntilNodeContribution {

    String getTitle();

    Icon getIcon();

    /**
     * A new condition of this kind with its default settings.
     */
    UntilTypeNode getUntilTypeNode();

    /**
     * The card that edits a condition of this kind; it is entered with the Until node.
     */
    Class<? extends CardPanel> getCardClass();

    String getInfo();

    Icon getInfoIcon();

    boolean hasInfo();
}
