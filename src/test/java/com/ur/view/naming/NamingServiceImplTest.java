package com.ur.view.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.viewfacade.naming.NamedEntity;

import gui.installation.DummyNamingService;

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

    public boolean sameAs(NamedEntity other) {
      return other == this;
    }
  }

  @Test
  public void aTakenNumberedNameCountsOnFromItsWholeNumber() {
    DummyNamingService service = new DummyNamingService();
    service.registerNamedEntity(new Entity("P_12"));
    assertEquals("P_13", service.makeUniqueName(NamedEntity.class, "P_12"));
  }

  @Test
  public void reservedNamesAreRefusedAndTakenNamesNumbered() {
    NamingServiceImpl service = new NamingServiceImpl();
    assertTrue(service.isReservedName("def"));
    assertFalse(service.isNameValid(NamedEntity.class, "def"));
    assertTrue(service.isNameValid(NamedEntity.class, "Point"));
    assertEquals("def_1", service.makeUniqueName(NamedEntity.class, "def"));

    Entity point = new Entity("Point");
    service.registerNamedEntity(point);
    assertEquals("Point_1", service.makeUniqueName(NamedEntity.class, "Point"));
    service.setNameOfEntity(point, "Corner");
    assertEquals("Corner", point.getName());
    assertFalse(service.isNameUsed(NamedEntity.class, "Point"));
    assertEquals(point, service.getEntitiesWithName("Corner").get(0));
  }
}
