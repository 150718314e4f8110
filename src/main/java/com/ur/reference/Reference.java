package com.ur.reference;

/**
 * Points by key to an entity, such as a variable, that the program refers to.
 */
public interface Reference<K, V> {

    K getKey();

    /** The entity the key points to now. */
    V dereference();
}
