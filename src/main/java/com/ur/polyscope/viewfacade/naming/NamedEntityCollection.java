package com.ur.polyscope.viewfacade.naming;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of named entities, gathered from a program subtree or a naming service.
 */
public class NamedEntityCollection {

  private final List<NamedEntity> entities = new ArrayList<NamedEntity>();

  public NamedEntityCollection() {
  }

  public NamedEntityCollection(Collection<? extends NamedEntity> entities) {
    this.entities.addAll(entities);
  }

  public void add(NamedEntity entity) {
    entities.add(entity);
  }

  public List<NamedEntity> getFilteredCollection() {
    return entities;
  }

  /**
   * A new collection holding the entities that are instances of the given type.
   */
  public NamedEntityCollection filterByType(Class<?> type) {
    NamedEntityCollection result = new NamedEntityCollection();
    for (NamedEntity each : entities) {
      if (type.isInstance(each)) {
        result.add(each);
      }
    }
    return result;
  }
}
