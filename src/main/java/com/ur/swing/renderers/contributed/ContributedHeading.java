package com.ur.swing.renderers.contributed;

/**
 * A heading row in a list, naming who contributed the entries below it; headings with the same
 * display name are equal.
 */
public class ContributedHeading {

    private final String displayName;

    public ContributedHeading(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ContributedHeading)) {
            return false;
        }
        String otherName = ((ContributedHeading) other).displayName;
        return displayName == null ? otherName == null : displayName.equals(otherName);
    }

    @Override
    public int hashCode() {
        return displayName == null ? 0 : displayName.hashCode();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
