package com.ur.polyscope.visualizer.viewfacade;

/**
 * Looks up the geometric features of the installation for the 3D views.
 */
public interface FeaturesLookup {

  /**
   * The feature container of the current installation.
   */
  ISetupFeatureContainerNode getFeatureContainer();
}
