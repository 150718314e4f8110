package com.ur.polyscope.scriptconverter;

/**
 * Turns a name as the user wrote it into script text.
 */
public final class ScriptConverter {

    private ScriptConverter() {
    }

    /**
     * As a string literal (quoted, with quotes and backslashes escaped), or else as an identifier:
     * a character other than an ASCII letter, digit or underscore, and an underscore that starts
     * such a "_u" and four hex digits, becomes "_u" and its four hex digits, so distinct names stay
     * distinct.
     */
    public static String toScriptCode(String text, boolean asString) {
        StringBuilder result = new StringBuilder();
        if (asString) {
            result.append('"');
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '"' || c == '\\') {
                    result.append('\\');
                }
                result.append(c);
            }
            return result.append('"').toString();
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c == '_' && !text.substring(i).matches("(?s)_u[0-9a-f]{4}.*"))) {
                result.append(c);
            } else {
                result.append(String.format("_u%04x", (int) c));
            }
        }
        return result.toString();
    }
}
