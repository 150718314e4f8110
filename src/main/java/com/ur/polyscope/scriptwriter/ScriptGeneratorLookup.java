package com.ur.polyscope.scriptwriter;

import java.util.HashMap;
import java.util.Map;

/**
 * The script generators of one script generation, by name, that the preamble writers share. It
 * is emptied before each generation.
 */
public class ScriptGeneratorLookup {
    private final Map<String, Object> generators = new HashMap<String, Object>();

    public void clear() {
        generators.clear();
    }
}
