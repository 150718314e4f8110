package com.ur.view.constants.errorcodes;

/**
 * How serious a robot message is, by ordinal.
 */
public enum ReportLevel {
  INFO, WARNING, VIOLATION, FAULT
}
