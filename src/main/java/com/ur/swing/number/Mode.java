package com.ur.swing.number;

/**
 * Which numbers a NumberField accepts.
 */
public enum Mode {
  /** Any number. */
  Standard,
  /** Numbers of zero and above. */
  PositiveNumbers,
  /** Whole numbers only. */
  WholeNumbers
}
