/*
 * Part of the stand-in in stubs/ for the robot controller's script parser bridge (see HMC): a small
 * recursive-descent parser of the robot script language's statements.
 */
package com.ur.view.hmc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses "if EXPR: end", "NAME = EXPR" or an expression into a parenthesised prefix form, and
 * throws IllegalArgumentException on anything else. The controller stand-in evaluates that form.
 */
final class ScriptParser {

  private static final Pattern TOKEN = Pattern.compile("\\G\\s*(\\d+\\.?\\d*(?:[eE][-+]?\\d+)?|\\.\\d+(?:[eE][-+]?\\d+)?"
      + "|[A-Za-z_]\\w*|\"[^\"]*\"|==|!=|<=|>=|[-+*/%<>=()\\[\\],:])");
  private static final List<String> KEYWORDS = Arrays.asList("and", "or", "xor", "not", "if", "end", "True", "False");
  /** Binary operators from the lowest precedence up; level 2 is the unary not. */
  private static final String[][] LEVELS = {{"or", "xor"}, {"and"}, {"not"}, {"==", "!=", "<", ">", "<=", ">="}, {"+", "-"},
      {"*", "/", "%"}};

  private final List<String> tokens = new ArrayList<String>();
  private int pos;

  ScriptParser(String text) {
    String trimmed = text == null ? "" : text.trim();
    Matcher m = TOKEN.matcher(trimmed);
    int end = 0;
    while (m.find()) {
      tokens.add(m.group(1));
      end = m.end();
    }
    if (end < trimmed.length() || tokens.isEmpty()) {
      throw new IllegalArgumentException(trimmed.isEmpty() ? "Empty expression" : "Unexpected text: " + trimmed.substring(end));
    }
  }

  /** Without statements, only an expression is accepted. */
  String parse(boolean statements) {
    String result;
    if (statements && accept("if")) {
      result = "(if " + level(0) + ")";
      expect(":");
      expect("end");
    } else if (statements && isName(tokens.get(0)) && tokens.size() > 1 && tokens.get(1).equals("=")) {
      String name = next();
      next();
      result = "(= " + name + " " + level(0) + ")";
    } else {
      result = level(0);
    }
    expect(null);
    return result;
  }

  private String level(int k) {
    if (k == LEVELS.length) {
      return accept("-") ? "(neg " + level(k) + ")" : primary();
    }
    if (k == 2) {
      return accept("not") ? "(not " + level(2) + ")" : level(3);
    }
    String left = level(k + 1);
    while (pos < tokens.size() && Arrays.asList(LEVELS[k]).contains(tokens.get(pos))) {
      String op = next();
      left = "(" + op + " " + left + " " + level(k + 1) + ")";
    }
    return left;
  }

  private String primary() {
    String t = next();
    char first = t.charAt(0);
    if (t.equals("(")) {
      String inner = level(0);
      expect(")");
      return inner;
    } else if (t.equals("[")) {
      return "(list" + items("]") + ")";
    } else if (t.equals("p") && accept("[")) {
      return "(pose" + items("]") + ")";
    } else if (t.equals("True") || t.equals("False") || first == '"' || first == '.' || Character.isDigit(first)) {
      return t;
    } else if (isName(t)) {
      String result = accept("(") ? "(call " + t + items(")") + ")" : t;
      while (accept("[")) {
        result = "(index " + result + " " + level(0) + ")";
        expect("]");
      }
      return result;
    }
    throw new IllegalArgumentException("Unexpected '" + t + "'");
  }

  /**
   * The comma-separated expressions up to the closing token, each preceded by a space; a call's
   * keyword argument "NAME = EXPR" gives "(= NAME EXPR)".
   */
  private String items(String close) {
    StringBuilder result = new StringBuilder();
    if (!accept(close)) {
      do {
        if (")".equals(close) && pos + 1 < tokens.size() && isName(tokens.get(pos)) && "=".equals(tokens.get(pos + 1))) {
          String name = next();
          next();
          result.append(" (= ").append(name).append(' ').append(level(0)).append(')');
        } else {
          result.append(' ').append(level(0));
        }
      } while (accept(","));
      expect(close);
    }
    return result.toString();
  }

  private boolean isName(String t) {
    return (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_') && !KEYWORDS.contains(t);
  }

  private boolean accept(String t) {
    if (pos < tokens.size() && tokens.get(pos).equals(t)) {
      pos++;
      return true;
    }
    return false;
  }

  /** Null expects the end of the text. */
  private void expect(String t) {
    if (t == null ? pos < tokens.size() : !accept(t)) {
      throw new IllegalArgumentException((t == null ? "Expected the end" : "Expected '" + t + "'")
          + (pos < tokens.size() ? " before '" + tokens.get(pos) + "'" : " at the end"));
    }
  }

  private String next() {
    if (pos >= tokens.size()) {
      throw new IllegalArgumentException("Unexpected end of expression");
    }
    return tokens.get(pos++);
  }
}
