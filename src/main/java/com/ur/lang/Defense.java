/*
 * Each check throws IllegalArgumentException when it fails.
 */
package com.ur.lang;

/**
 * Argument checks that throw IllegalArgumentException with the given message when they fail.
 */
public final class Defense {

    private Defense() {
    }

    /**
     * The message is the literal text "null".
     */
    public static void notNull(Object object) {
        notNull(object, "null");
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNullOrEmpty(String string, String message) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * A null string throws NullPointerException from isEmpty, not IllegalArgumentException.
     */
    public static void isNotEmpty(String string, String message) {
        if (string.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isInstanceOf(Object object, Class<?> type, String message) {
        // isInstance is false for null, so a null object always fails.
        if (!type.isInstance(object)) {
            throw new IllegalArgumentException(message);
        }
    }
}
