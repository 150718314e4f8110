package com.ur.swing.extensible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks, from the instances bound to an extension type, those whose class is marked with the
 * {@link Extension} of a given name, in the order the instances are given.
 */
public final class ExtensionRegistry {

  private ExtensionRegistry() {
  }

  public static <T> List<T> getExtensions(String name, Iterable<? extends T> extensions) {
    List<T> result = new ArrayList<T>();
    for (T each : extensions) {
      Extension extension = each.getClass().getAnnotation(Extension.class);
      if (extension != null && extension.value().equals(name)) {
        result.add(each);
      }
    }
    return result;
  }

  /**
   * The contributions of the named extensions, sorted by the index they were located before.
   */
  public static List<VerticalPlacementExtension.PlacementContribution> getPlacementContributions(
      String name, Iterable<? extends VerticalPlacementExtension> extensions) {
    List<VerticalPlacementExtension.PlacementContribution> result = new ArrayList<VerticalPlacementExtension.PlacementContribution>();
    for (VerticalPlacementExtension each : getExtensions(name, extensions)) {
      result.add(each.create());
    }
    Collections.sort(result, new Comparator<VerticalPlacementExtension.PlacementContribution>() {
      @Override
      public int compare(VerticalPlacementExtension.PlacementContribution first,
                         VerticalPlacementExtension.PlacementContribution second) {
        return Integer.compare(sortKey(first), sortKey(second));
      }
    });
    return result;
  }

  private static int sortKey(VerticalPlacementExtension.PlacementContribution contribution) {
    return contribution.getIndex() == -1 ? Integer.MAX_VALUE : contribution.getIndex();
  }
}
