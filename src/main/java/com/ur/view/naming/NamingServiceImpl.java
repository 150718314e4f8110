package com.ur.view.naming;

import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.view.polyscope.ReservedNames;

import gui.installation.DummyNamingService;

import javax.inject.Singleton;

/**
 * The program's naming service: the in-memory one, except that the script keywords and other
 * {@link ReservedNames} are refused, and a name set through it is applied to the entity.
 */
@Singleton
public class NamingServiceImpl extends DummyNamingService {

  @Override
  public boolean isReservedName(final String name) {
    return ReservedNames.getAllKeywords().contains(name);
  }

  @Override
  public boolean isNameValid(final Class<? extends NamedEntity> entityClass, final String name) {
    return super.isNameValid(entityClass, name) && !isReservedName(name);
  }

  @Override
  public String makeUniqueName(final Class<? extends NamedEntity> entityClass, final String name) {
    return super.makeUniqueName(entityClass, numberIfReserved(name));
  }

  @Override
  public String makeUniqueName(final Class<? extends NamedEntity> entityClass, final String name,
                               final NamedEntityCollection currentlyUsedNames) {
    return super.makeUniqueName(entityClass, numberIfReserved(name), currentlyUsedNames);
  }

  /**
   * A reserved name is numbered as if it were taken: "def" gives "def_1".
   */
  private String numberIfReserved(final String name) {
    return isReservedName(name) ? name + "_1" : name;
  }

  @Override
  public void setNameOfEntity(final NamedEntity entity, final String name) {
    final String oldName = entity.getName();
    entity.setName(name);
    updateName(entity, oldName, entity.getName());
  }
}
