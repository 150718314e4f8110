package com.ur.reference;

/**
 * A reference whose key is the name of the entity it points to; subclasses resolve the name.
 */
public abstract class NameReference<T> implements Reference<String, T> {

    private final String name;

    protected NameReference(String name) {
        this.name = name;
    }

    @Override
    public String getKey() {
        return name;
    }

    /**
     * References of the same class with the same name are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        String otherName = ((NameReference<?>) o).name;
        return name == null ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
