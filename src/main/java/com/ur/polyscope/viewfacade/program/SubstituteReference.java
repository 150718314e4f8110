package com.ur.polyscope.viewfacade.program;

import com.ur.polyscope.application.DomainComponent;

/**
 * The outcome of swapping a reference in a domain component: whether a reference was swapped and
 * the component to use from now on.
 */
public class SubstituteReference {

    private final boolean substituted;
    private final DomainComponent instance;

    public SubstituteReference(boolean substituted, DomainComponent instance) {
        this.substituted = substituted;
        this.instance = instance;
    }

    public boolean isSubstituted() {
        return substituted;
    }

    public DomainComponent instance() {
        return instance;
    }
}
