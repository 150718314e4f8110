package com.ur.polyscope.viewfacade.naming;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

  /**
   * The entities of the given type, sorted by name, one per name and class.
   */
  public <T> List<T> sortAndSelectDistinctByNameAndType(Class<T> type) {
    Map<String, T> distinct = new TreeMap<String, T>();
    for (NamedEntity each : entities) {
      if (type.isInstance(each)) {
        String key = each.getName() + "\u0000" + each.getClass().getName();
        if (!distinct.containsKey(key)) {
          distinct.put(key, type.cast(each));
        }
      }
    }
    return new ArrayList<T>(distinct.values());
  }
}
