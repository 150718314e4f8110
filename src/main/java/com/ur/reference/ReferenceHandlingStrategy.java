package com.ur.reference;

/**
 * Hands out one reference per key to targets of one kind, and keeps the references' owners in step
 * when a key changes or a target changes.
 */
public interface ReferenceHandlingStrategy<K, T, R extends Reference<K, T>> {

    /** The reference for the key; never null. */
    R getReference(K key);

    /** The reference for the target's key. */
    R getReferenceTo(T target);

    /**
     * The target known by oldKey is now known by newKey: its owners get the reference for newKey.
     */
    void keyChange(K oldKey, K newKey);

    /** Tells the owners of the reference that its target has changed. */
    void referenceChange(R reference);
}
