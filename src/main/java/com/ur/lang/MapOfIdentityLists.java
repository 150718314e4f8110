package com.ur.lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps each key to a list of values; values are compared by identity, not by equals.
 */
public class MapOfIdentityLists<K, V> {

  private final Map<K, List<V>> map = new HashMap<K, List<V>>();

  public void put(K key, V value) {
    List<V> values = map.get(key);
    if (values == null) {
      values = new ArrayList<V>();
      map.put(key, values);
    }
    values.add(value);
  }

  /**
   * A copy of the values under the key; empty when there are none.
   */
  public List<V> get(K key) {
    List<V> values = map.get(key);
    return values == null ? new ArrayList<V>() : new ArrayList<V>(values);
  }

  /**
   * Removes one occurrence of the value, and the key once it holds no values.
   */
  public void remove(K key, V value) {
    List<V> values = map.get(key);
    if (values == null) {
      return;
    }
    for (int i = 0; i < values.size(); i++) {
      if (values.get(i) == value) {
        values.remove(i);
        break;
      }
    }
    if (values.isEmpty()) {
      map.remove(key);
    }
  }

  public boolean contains(K key, V value) {
    for (V each : get(key)) {
      if (each == value) {
        return true;
      }
    }
    return false;
  }

  /**
   * The keys that hold at least one value.
   */
  public Set<K> keySet() {
    return map.keySet();
  }

  public List<V> allValues() {
    List<V> result = new ArrayList<V>();
    for (List<V> values : map.values()) {
      result.addAll(values);
    }
    return result;
  }
}
