package com.ur.reference;

/**
 * Hands out references to the entities a program refers to; sub-interfaces add the lookups.
 */
public interface ReferenceService {
}
