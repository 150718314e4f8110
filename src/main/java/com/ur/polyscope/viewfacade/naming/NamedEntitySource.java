package com.ur.polyscope.viewfacade.naming;

import java.util.Collection;

/**
 * An extension point that supplies named entities and the names nobody else may take.
 */
public interface NamedEntitySource {

  Collection<? extends NamedEntity> getNamedEntities();

  Collection<? extends String> reservedNames();
}
