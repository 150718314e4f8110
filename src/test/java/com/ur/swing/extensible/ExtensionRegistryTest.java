/*
 * Checks that ExtensionRegistry.getPlacementContributions keeps only the extensions annotated for
 * the requested point and orders their contributions by placement, whatever order they are passed
 * in.
 */
package com.ur.swing.extensible;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

public class ExtensionRegistryTest {

  /**
   * With locateBefore(-1), this contribution is expected to sort after First's locateBefore(0).
   */
  @Extension("AboutInfo")
  static class Last implements VerticalPlacementExtension {
    public PlacementContribution create() {
      return PlacementContribution.locateBefore(-1, new PlacementContribution(new JLabel("last")));
    }
  }

  @Extension("AboutInfo")
  static class First implements VerticalPlacementExtension {
    public PlacementContribution create() {
      return PlacementContribution.locateBefore(0, new PlacementContribution(new JLabel("first")));
    }
  }

  @Extension("Elsewhere")
  static class Other implements VerticalPlacementExtension {
    public PlacementContribution create() {
      return new PlacementContribution(new JLabel("other"));
    }
  }

  @Test
  public void contributionsOfTheNamedPointComeInPlacementOrder() {
    // Last is passed first and Other belongs to a different point, so the expected result is two
    // contributions with First ahead of Last.
    List<VerticalPlacementExtension.PlacementContribution> contributions = ExtensionRegistry.getPlacementContributions(
        "AboutInfo", Arrays.asList(new Last(), new Other(), new First()));
    assertEquals(2, contributions.size());
    assertEquals("first", ((JLabel) contributions.get(0).getComponent()).getText());
    assertEquals("last", ((JLabel) contributions.get(1).getComponent()).getText());
  }
}
