package com.ur.reversible;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that substitutes its second argument for its first. It is undone by calling the
 * named method of the same object with the two arguments swapped, and redone with them in order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubstitutionChange {
    String method();
}
