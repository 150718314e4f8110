/*
 * Wraps an injected EditProgramService and forwards addNode and deleteNode to it with the same
 * arguments, returning its results unchanged; each method adds only the @IgnoreProgramChanges
 * annotation, so any handling tied to that annotation applies around the delegated call.
 */
package com.ur.view.domain.program.services.impl;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.EditProgramService;
import com.ur.polyscope.program.undoredo.IgnoreProgramChanges;
import com.ur.view.domain.program.services.SilentEditProgramService;

import java.util.Collection;

import javax.inject.Inject;

public class SilentEditProgramServiceImpl implements SilentEditProgramService {
  private final EditProgramService innerService;

  @Inject
  SilentEditProgramServiceImpl(EditProgramService innerService) {
    this.innerService = innerService;
  }

  @IgnoreProgramChanges
  @Override
  public boolean addNode(AbstractProgramNode nodeToAdd, AbstractProgramNode parentNode) {
    return innerService.addNode(nodeToAdd, parentNode);
  }

  @IgnoreProgramChanges
  @Override
  public Collection<AbstractProgramNode> deleteNode(AbstractProgramNode nodeToRemove) {
    return innerService.deleteNode(nodeToRemove);
  }
}
