/*
 * Reacts to transform changes on geometric features by announcing that the installation was
 * modified. The constructor registers the instance with the EventManager. Each transformHasChanged
 * call filters out tool, base and camera views before broadcasting installationModified to
 * InstallationStateListener implementations.
 */
package com.ur.view.geometric;

import com.ur.lang.ClassUtils;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureChangedListener;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import gui.geom.BaseView;
import gui.geom.CameraView;
import gui.geom.ToolView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Listens to Geom Feature changes and trigger a notification that the installation has been modified
 */
@Singleton
public class GeomFeatureChangedListenerImpl implements GeomFeatureChangedListener {

  @Inject
  public GeomFeatureChangedListenerImpl(EventManager em) {
    // Registers itself during construction, so it receives events as soon as the injector builds
    // the singleton.
    em.addStrongListener(GeomFeatureChangedListener.class, this);
  }

  /**
   * Implement transform changed - installation modified
   */
  @Override
  public void transformHasChanged(GeomFeature geomFeature) {
    // A change to a ToolView, BaseView or CameraView does not mark the installation modified; any
    // other feature does.
    if (!ClassUtils.isInstanceOfAny(geomFeature, ToolView.class, BaseView.class, CameraView.class)) {
      EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>(){
        @Override
        public void notify(InstallationStateListener stateListener) {
          stateListener.installationModified();
        }
      });
    }
  }
}
