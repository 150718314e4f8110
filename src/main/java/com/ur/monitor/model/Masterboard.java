package com.ur.monitor.model;

import com.ur.lang.react.Recipe;
import com.ur.polyscope.pin.service.IOService;

import javax.inject.Provider;

/**
 * The control box's I/O board as the controller reports it: the range code of each analog input,
 * indexed by input number (0 for a 4-20 mA current input, other codes for voltage inputs).
 */
public class Masterboard {

  /**
   * The controller link reports no input ranges, so every analog input reads as a current input.
   */
  public static final Recipe<Masterboard> RECIPE = new Recipe<Masterboard>() {
    @Override
    public Provider<Masterboard> lastProvider() {
      return new Provider<Masterboard>() {
        @Override
        public Masterboard get() {
          return new Masterboard(new byte[IOService.ANALOG_INPUT_COUNT]);
        }
      };
    }
  };

  private final byte[] analogInputRange;

  public Masterboard(byte[] analogInputRange) {
    this.analogInputRange = analogInputRange;
  }

  public byte[] getAnalogInputRange() {
    return analogInputRange.clone();
  }
}
