package com.ur.polyscope.program.cache;

import javax.inject.Singleton;

/**
 * Marks the spans (a tree update, a repaint) during which whether a program node is defined
 * may be remembered instead of worked out again. Spans nest: the cache stays on until every
 * enable has had its disable.
 */
@Singleton
public class DefinedCache {

    private int depth;

    public void enable() {
        depth++;
    }

    /**
     * A disable without a matching enable is ignored.
     */
    public void disable() {
        if (depth > 0) {
            depth--;
        }
    }
}
