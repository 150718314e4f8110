package com.ur.polyscope.program.commandview;

/**
 * A card that can refresh what it shows from a data object.
 */
public interface UpdateCard {
    void updateCard(Object dataObject);
}
