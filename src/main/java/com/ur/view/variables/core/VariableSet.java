package com.ur.view.variables.core;

import java.util.LinkedHashSet;

/**
 * Variables in the order they were added.
 */
public class VariableSet extends LinkedHashSet<Variable> {
}
