/*
 * Declares, without any implementation here, the naming operations: registering and deregistering
 * entities one at a time or by collection, checking a name per entity class for validity,
 * reservation and use, deriving unique and variable-form names, giving the maximum name length per
 * entity class, and finding entities by name or listing them all.
 */
package com.ur.polyscope.viewfacade.naming;

import java.util.List;

/**
 * Keeps the names of the registered entities unique and tells which names may be used.
 */
public interface NamingService {

  void setNameOfEntity(NamedEntity entity, String name);

  String toVariableName(String name);

  boolean isReservedName(String name);

  boolean isNameUsed(Class<? extends NamedEntity> entityClass, String name);

  String makeUniqueName(Class<? extends NamedEntity> entityClass, String name);

  String makeUniqueName(Class<? extends NamedEntity> entityClass, String name, NamedEntityCollection currentlyUsedNames);

  boolean isNameValid(Class<? extends NamedEntity> entityClass, String name);

  int maxNameLength(Class<? extends NamedEntity> entityClass);

  void registerNamedEntity(NamedEntity entity);

  void registerNamedEntities(NamedEntityCollection collection);

  void deregisterNamedEntity(NamedEntity entity);

  void deregisterNamedEntities(NamedEntityCollection collection);

  void updateName(NamedEntity entity, String oldName, String newName);

  List<NamedEntity> getEntitiesWithName(String name);

  NamedEntityCollection getAllEntities();
}
