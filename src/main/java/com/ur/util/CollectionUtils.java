package com.ur.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Picks elements out of collections and enumerations, by type or by a predicate, keeping their order.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * The elements that are instances of the type.
     */
    public static <T> List<T> filter(Enumeration<?> elements, Class<T> type) {
        List<T> result = new ArrayList<T>();
        while (elements.hasMoreElements()) {
            Object each = elements.nextElement();
            if (type.isInstance(each)) {
                result.add(type.cast(each));
            }
        }
        return result;
    }

    /**
     * The elements that are instances of the type.
     */
    public static <T> List<T> filter(Iterable<?> elements, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object each : elements) {
            if (type.isInstance(each)) {
                result.add(type.cast(each));
            }
        }
        return result;
    }

    /**
     * The elements the predicate accepts.
     */
    public static <T> List<T> filter(Iterable<? extends T> elements, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<T>();
        for (T each : elements) {
            if (predicate.test(each)) {
                result.add(each);
            }
        }
        return result;
    }
}
