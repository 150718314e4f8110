package com.ur.view.naming;

import com.ur.lang.NamingUtils;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.util.event.EventNotificationService;
import com.ur.view.polyscope.ReservedNames;

import gui.installation.DummyNamingService;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The program's naming service: the in-memory one, except that the script keywords, other
 * {@link ReservedNames} and the names its sources reserve are refused, and a name set through it is
 * applied to the entity. A new program or installation replaces the names with those its sources
 * hold.
 */
@Singleton
public class NamingServiceImpl extends DummyNamingService {
  private final Provider<Set<NamedEntitySource>> sources;

  @Inject
  public NamingServiceImpl(final Provider<Set<NamedEntitySource>> sources) {
    this.sources = sources;
    EventNotificationService.register(this, ProgramEventListener.class, new ProgramEventListener.Template() {
      @Override
      public void onPostNewProgram() {
        takeNamesFromSources();
      }

      @Override
      public void onPostNewInstallation() {
        takeNamesFromSources();
      }
    });
  }

  /**
   * Forgets every name, then registers the entities the sources hold now.
   */
  public void takeNamesFromSources() {
    deregisterNamedEntities(getAllEntities());
    for (NamedEntitySource each : sources.get()) {
      registerNamedEntities(new NamedEntityCollection(each.getNamedEntities()));
    }
  }

  @Override
  public boolean isReservedName(final String name) {
    if (ReservedNames.getAllKeywords().contains(name)) {
      return true;
    }
    for (NamedEntitySource each : sources.get()) {
      if (each.reservedNames().contains(name)) {
        return true;
      }
    }
    return false;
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
