package com.ur.polyscope.io.tool;

import com.ur.lang.react.Recipe;

import javax.inject.Provider;

/**
 * Whether the tool's serial communication is on; while it is, the tool's analog inputs carry it
 * and are not free as inputs.
 */
public class ToolCommInfo {

  /**
   * The controller link reports no tool communication, so it reads as off.
   */
  public static final Recipe<ToolCommInfo> RECIPE = new Recipe<ToolCommInfo>() {
    @Override
    public Provider<ToolCommInfo> lastProvider() {
      return new Provider<ToolCommInfo>() {
        @Override
        public ToolCommInfo get() {
          return new ToolCommInfo(false);
        }
      };
    }
  };

  private final boolean enabled;

  public ToolCommInfo(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ToolCommInfo && ((ToolCommInfo) o).enabled == enabled;
  }

  @Override
  public int hashCode() {
    return enabled ? 1 : 0;
  }
}
