package com.ur.polyscope.viewfacade.naming;

/**
 * The naming rule of one kind of named entity.
 */
public interface NamingStrategy {

  boolean appliesTo(Class<? extends NamedEntity> entityClass);

  /**
   * Whether a new entity of this kind may take the name.
   */
  boolean isNameValid(String name);
}
