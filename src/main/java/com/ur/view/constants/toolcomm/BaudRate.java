package com.ur.view.constants.toolcomm;

/**
 * Baud rates of the tool's serial communication.
 */
public enum BaudRate {
  BAUD_UNKNOWN, BAUD_9600, BAUD_19200, BAUD_38400, BAUD_57600, BAUD_115200, BAUD_1000000, BAUD_2000000, BAUD_5000000
}
