package com.ur.polyscope.viewfacade.naming;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

/**
 * Holds the naming strategies the services register, and finds the one for a kind of entity.
 */
@Singleton
public class NamingStrategyProvider {

  private final List<NamingStrategy> strategies = new CopyOnWriteArrayList<NamingStrategy>();

  public void add(NamingStrategy strategy) {
    strategies.add(strategy);
  }

  /**
   * The first strategy added that applies to the class, or null.
   */
  public NamingStrategy getStrategy(Class<? extends NamedEntity> entityClass) {
    for (NamingStrategy each : strategies) {
      if (each.appliesTo(entityClass)) {
        return each;
      }
    }
    return null;
  }
}
