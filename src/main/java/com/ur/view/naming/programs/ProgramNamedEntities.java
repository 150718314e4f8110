/*
 * Supplies the named entities of the current program to the naming machinery by gathering them
 * from the program tree. It contributes no reserved names.
 */
package com.ur.view.naming.programs;

import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;

import gui.installation.services.ProgramLookupService;
import gui.program.ProgramRootNode;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

public class ProgramNamedEntities implements NamedEntitySource {

  private final ProgramLookupService lookupService;

  @Inject
  public ProgramNamedEntities(final ProgramLookupService lookupService) {
    this.lookupService = lookupService;
  }

  @Override
  public Collection<? extends NamedEntity> getNamedEntities() {
    final ProgramRootNode programRootNode = lookupService.getProgramRootNode();
    // With no program root loaded there is nothing to collect, so an empty list is returned
    // instead.
    if (programRootNode != null) {
      // A fresh collection is filled from the whole subtree under the root, and only its filtered
      // view is returned.
      final NamedEntityCollection collection =
        programRootNode.getProgramEntitiesInSubtree(new NamedEntityCollection());
      return collection.getFilteredCollection();
    }

    return Collections.emptyList();
  }

  @Override
  public Collection<? extends String> reservedNames() {
    return Collections.emptyList();
  }
}
