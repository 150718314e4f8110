package com.ur.swing.extensible;

import java.awt.Component;

/**
 * An extension that contributes one component to a vertical list.
 */
public interface VerticalPlacementExtension {

  PlacementContribution create();

  /**
   * A contributed component and the place in the list it goes to.
   */
  class PlacementContribution {

    private final Component component;
    private int index = -1;

    public PlacementContribution(Component component) {
      this.component = component;
    }

    public Component getComponent() {
      return component;
    }

    /**
     * Places the contribution before the ones with a higher index; -1 places it last. Contributions
     * with the same index keep the order of their extensions.
     */
    public static PlacementContribution locateBefore(int index, PlacementContribution contribution) {
      contribution.index = index;
      return contribution;
    }

    int getIndex() {
      return index;
    }
  }
}
