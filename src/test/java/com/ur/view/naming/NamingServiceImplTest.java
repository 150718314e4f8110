/*
 * Checks the naming services. DummyNamingService is expected to count on from the number of a
 * taken name. NamingServiceImpl is expected to refuse names reserved by its NamedEntitySource set
 * and by the service itself, and to number names that are already taken. It is also expected to
 * rename an entity through setNameOfEntity, freeing the old name, and to find entities by name.
 */
package com.ur.view.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;

import gui.installation.DummyNamingService;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

import org.junit.Test;

public class NamingServiceImplTest {

  private static class Entity implements NamedEntity {
    private String name;

    Entity(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    /**
     * Compares by identity, so two entities with the same name still count as different entities.
     */
    public boolean sameAs(NamedEntity other) {
      return other == this;
    }
  }

  @Test
  public void aTakenNumberedNameCountsOnFromItsWholeNumber() {
    DummyNamingService service = new DummyNamingService();
    service.registerNamedEntity(new Entity("P_12"));
    // The taken name already ends in _12, so the next free name is expected to count on to 13
    // rather than add a new suffix.
    assertEquals("P_13", service.makeUniqueName(NamedEntity.class, "P_12"));
  }

  @Test
  public void reservedNamesAreRefusedAndTakenNamesNumbered() {
    // The only source reports no entities and reserves just "gripper".
    final Set<NamedEntitySource> sources = Collections.<NamedEntitySource>singleton(new NamedEntitySource() {
      public Collection<? extends NamedEntity> getNamedEntities() {
        return Collections.emptyList();
      }

      public Collection<? extends String> reservedNames() {
        return Collections.singleton("gripper");
      }
    });
    NamingServiceImpl service = new NamingServiceImpl(new Provider<Set<NamedEntitySource>>() {
      public Set<NamedEntitySource> get() {
        return sources;
      }
    });
    // "def" is not in the source yet is expected to be reserved; a reserved name is invalid, and
    // makeUniqueName is still expected to number it as def_1.
    assertTrue(service.isReservedName("def"));
    assertTrue(service.isReservedName("gripper"));
    assertFalse(service.isNameValid(NamedEntity.class, "def"));
    assertTrue(service.isNameValid(NamedEntity.class, "Point"));
    assertEquals("def_1", service.makeUniqueName(NamedEntity.class, "def"));

    Entity point = new Entity("Point");
    service.registerNamedEntity(point);
    // Point is now taken by the registered entity, so _1 is expected to be appended.
    assertEquals("Point_1", service.makeUniqueName(NamedEntity.class, "Point"));
    // Renaming through the service is expected to change the entity's own name and free "Point"
    // for reuse.
    service.setNameOfEntity(point, "Corner");
    assertEquals("Corner", point.getName());
    assertFalse(service.isNameUsed(NamedEntity.class, "Point"));
    assertEquals(point, service.getEntitiesWithName("Corner").get(0));
  }
}
