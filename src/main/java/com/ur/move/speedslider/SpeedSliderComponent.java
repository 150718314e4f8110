/*
 * Carries one fixed installation flag for showing the speed slider; getType reports the
 * component's own class as its type.
 */
package com.ur.move.speedslider;

import com.ur.polyscope.installation.InstallationComponent;

/**
 * Whether the run screen shows the speed slider.
 */
public class SpeedSliderComponent implements InstallationComponent {

  private final boolean showSpeedSlider;

  public SpeedSliderComponent(boolean showSpeedSlider) {
    this.showSpeedSlider = showSpeedSlider;
  }

  public boolean isShowSpeedSlider() {
    return showSpeedSlider;
  }

  @Override
  public Class<?> getType() {
    return SpeedSliderComponent.class;
  }
}
