package com.ur.polyscope.viewfacade.program;

import java.util.Collection;

/**
 * The view of a domain component that holds references: it lists them and swaps one for another.
 */
public interface ReferenceOwnerSlice {

    /**
     * Adds the references this component holds to the pool.
     */
    void collectReferenceEntities(Collection<Object> pool);

    /**
     * The component with original replaced by substitute; an unchanged component when it does not
     * hold original.
     */
    SubstituteReference substituteReference(Object original, Object substitute);
}
