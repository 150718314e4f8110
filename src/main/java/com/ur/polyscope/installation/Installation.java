package com.ur.polyscope.installation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The robot installation: its components, one per class.
 */
public class Installation {

  private final Map<Class<?>, InstallationComponent> components = new LinkedHashMap<Class<?>, InstallationComponent>();

  public InstallationComponent getComponent(Class<? extends InstallationComponent> type) {
    return components.get(type);
  }

  /**
   * Replaces the component of the same class.
   */
  public void setComponent(InstallationComponent component) {
    components.put(component.getClass(), component);
  }
}
