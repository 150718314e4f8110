package com.ur.polyscope.program.nodes.until.types;

import com.ur.polyscope.scriptwriter.ScriptWriter;

import gui.program.until.UntilNode;

import java.io.Serializable;

/**
 * The stop condition an Until node is set to: its kind and the script that tests it. The Until node
 * that holds it is kept so that a condition can look at where that node sits.
 */
public abstract class UntilTypeNode implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private static final double DEFAULT_DECELERATION = 1.2;

    /**
     * The kinds of stop condition.
     */
    public enum Type {
        NONE, EXPRESSION, DISTANCE, TOOL_CONTACT_DETECTION, REACHED_WAYPOINT, IO
    }

    private UntilNode untilNode;

    public abstract Type getType();

    /**
     * The script condition that is true when the move must stop.
     */
    public abstract String getConditionScript();

    /**
     * Writes the stop of the move once the condition holds; a plain linear stop by default.
     */
    public void generateStopScript(ScriptWriter writer) {
        writer.appendLine("stopl(" + DEFAULT_DECELERATION + ")");
    }

    public boolean isUndefined() {
        return false;
    }

    /**
     * The Until node that holds this condition, or null while it is held by none.
     */
    public UntilNode getUntilNode() {
        return untilNode;
    }

    public void setUntilNode(UntilNode untilNode) {
        this.untilNode = untilNode;
    }

    @Override
    public UntilTypeNode clone() {
        try {
            return (UntilTypeNode) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
