package com.ur.view.polyscope;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Names that programs and their entities may not take: the script language's keywords and the
 * name of the controller's own internal program.
 */
public enum ReservedNames {
    /** The name the controller runs its internal programs under; not a user program. */
    INKOGNITO("inkognito"),
    DEF("def"),
    END("end"),
    IF("if"),
    ELIF("elif"),
    ELSE("else"),
    WHILE("while"),
    FOR("for"),
    THREAD("thread"),
    RUN("run"),
    KILL("kill"),
    RETURN("return"),
    GLOBAL("global"),
    LOCAL("local"),
    TRUE("True"),
    FALSE("False"),
    NOT("not"),
    AND("and"),
    OR("or"),
    XOR("xor"),
    HALT("halt"),
    BREAK("break"),
    CONTINUE("continue");

    private final String keyword;

    ReservedNames(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public static Collection<String> getAllKeywords() {
        Collection<String> result = new ArrayList<String>();
        for (ReservedNames each : values()) {
            result.add(each.keyword);
        }
        return result;
    }
}
