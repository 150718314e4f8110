package com.ur.view.domain.program.services;

import com.ur.polyscope.program.nodes.AbstractProgramNode;

import java.util.Collection;

/**
 * Edits the program tree without recording the changes for undo.
 */
public interface SilentEditProgramService {

  boolean addNode(AbstractProgramNode nodeToAdd, AbstractProgramNode parentNode);

  Collection<AbstractProgramNode> deleteNode(AbstractProgramNode nodeToRemove);
}
