/*
 * Walks both strings in step. Runs of digits are compared by numeric value, and other characters
 * are compared by their char code.
 */
package com.ur.lang;

import java.util.Comparator;

/**
 * Orders names with the digit runs in them compared as numbers: "v2" before "v10".
 */
public class EmbeddedNumberComparator implements Comparator<String> {

  @Override
  public int compare(String first, String second) {
    int i = 0;
    int j = 0;
    while (i < first.length() && j < second.length()) {
      char a = first.charAt(i);
      char b = second.charAt(j);
      if (Character.isDigit(a) && Character.isDigit(b)) {
        int endA = endOfDigits(first, i);
        int endB = endOfDigits(second, j);
        String numberA = stripLeadingZeros(first.substring(i, endA));
        String numberB = stripLeadingZeros(second.substring(j, endB));
        // A longer stripped run is the larger number, and runs of equal length compare correctly
        // as text. For example, "007" against "10" becomes "7" against "10", giving 1 - 2 = -1.
        int result = numberA.length() != numberB.length() ? numberA.length() - numberB.length() : numberA.compareTo(numberB);
        if (result != 0) {
          return result;
        }
        i = endA;
        j = endB;
      } else {
        if (a != b) {
          return a - b;
        }
        i++;
        j++;
      }
    }
    // Shorter leftover sorts first: "a1" against "a1b" gives 0 - 1 = -1. "v01" against "v1" gives
    // 0.
    return (first.length() - i) - (second.length() - j);
  }

  private static int endOfDigits(String text, int start) {
    int end = start;
    while (end < text.length() && Character.isDigit(text.charAt(end))) {
      end++;
    }
    return end;
  }

  private static String stripLeadingZeros(String digits) {
    int start = 0;
    // The last digit is kept, so "000" becomes "0" rather than "".
    while (start < digits.length() - 1 && digits.charAt(start) == '0') {
      start++;
    }
    return digits.substring(start);
  }
}
