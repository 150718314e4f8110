package com.ur.reference;

import java.util.Collection;

/**
 * Holds references, and is told by the reference handling when one of them changes or is replaced.
 */
public interface ReferenceOwner {

    /** The entity the reference points to has changed. */
    void referenceStateChanged(Reference<?, ?> reference);

    /** From now on the owner holds the substitute where it held the original. */
    void substituteReference(Reference<?, ?> original, Reference<?, ?> substitute);

    /**
     * Adds the entities this owner refers to to the collection and returns it.
     */
    Collection<Object> getReferenceEntities(Collection<Object> collection);
}
