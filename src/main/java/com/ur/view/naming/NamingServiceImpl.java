package com.ur.view.naming;

import com.ur.lang.NamingUtils;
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

  /**
   * Numbers the name on until no entity holds it.
   */
  @Override
  public String makeUniqueName(final Class<? extends NamedEntity> entityClass, final String name) {
    return makeUniqueName(entityClass, name, new NamedEntityCollection());
  }

  /**
   * Numbers the name on until neither an entity of the service nor one of the collection holds it:
   * a taken "Point_3" gives "Point_4", or the next free number after it.
   */
  @Override
  public String makeUniqueName(final Class<? extends NamedEntity> entityClass, final String name,
                               final NamedEntityCollection currentlyUsedNames) {
    String candidate = numberIfReserved(name);
    if (!isNameUsed(entityClass, candidate) && !holds(currentlyUsedNames, candidate)) {
      return candidate;
    }
    String base = NamingUtils.stripNumbersOffEndOfName(candidate);
    int number = base.length() < candidate.length() ? Integer.parseInt(candidate.substring(base.length())) : 0;
    while (base.endsWith("_")) {
      base = base.substring(0, base.length() - 1);
    }
    do {
      candidate = base + "_" + (++number);
    } while (isNameUsed(entityClass, candidate) || holds(currentlyUsedNames, candidate));
    return candidate;
  }

  private static boolean holds(final NamedEntityCollection entities, final String name) {
    for (NamedEntity each : entities.getFilteredCollection()) {
      if (name.equals(each.getName())) {
        return true;
      }
    }
    return false;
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
