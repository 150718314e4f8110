package com.ur.polyscope.installation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The robot installation: its components, one per type.
 */
public class Installation {

  private final Map<Class<?>, InstallationComponent> components = new LinkedHashMap<Class<?>, InstallationComponent>();
  /** Facts about the installation that are not part of it, such as where it is kept; not written. */
  private transient Map<Class<?>, Object> metaData;

  public <T extends InstallationComponent> T getComponent(Class<T> type) {
    return type.cast(components.get(type));
  }

  /**
   * Replaces the component of the same type.
   */
  public void setComponent(InstallationComponent component) {
    components.put(component.getType(), component);
  }

  public Collection<InstallationComponent> getComponents() {
    return components.values();
  }

  /**
   * What the installation file holds: the installation without the components kept in files of
   * their own ({@link IgnorePersistence}); XStream writes this in its place.
   */
  private Object writeReplace() {
    Installation written = new Installation();
    for (InstallationComponent each : components.values()) {
      if (!(each instanceof IgnorePersistence)) {
        written.setComponent(each);
      }
    }
    return written;
  }

  /**
   * The meta data of the given class, or null when it has none.
   */
  public <T> T getMetaData(Class<T> type) {
    return metaData == null ? null : type.cast(metaData.get(type));
  }

  /**
   * Replaces the meta data of the same class.
   */
  public void setMetaData(Object data) {
    if (metaData == null) {
      metaData = new LinkedHashMap<Class<?>, Object>();
    }
    metaData.put(data.getClass(), data);
  }
}
