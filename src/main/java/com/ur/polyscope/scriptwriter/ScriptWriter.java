package com.ur.polyscope.scriptwriter;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.program.nodes.AbstractProgramNode;

import java.util.List;

/**
 * Collects robot script text line by line. Each block (function, thread, loop, condition) indents
 * the lines inside it until its end.
 */
public class ScriptWriter {
    private static final String INDENT = "  ";

    private final StringBuilder script = new StringBuilder();
    private int indentation = 0;
    private int minimumIndentation = 0;

    /**
     * Writes the line at the current indentation, never less than the minimum indentation.
     */
    public void appendLine(String line) {
        for (int i = 0; i < Math.max(indentation, minimumIndentation); i++) {
            script.append(INDENT);
        }
        script.append(line).append('\n');
    }

    public void setMinimumIndentation(int minimumIndentation) {
        this.minimumIndentation = minimumIndentation;
    }

    /**
     * Sets the indentation of the next lines, whatever blocks are open.
     */
    public void forceIndentation(int indentation) {
        this.indentation = indentation;
    }

    public void defineFunction(String name) {
        beginBlock("def " + name + "():");
    }

    public void defineThread(String name) {
        beginBlock("thread " + name + "():");
    }

    public void whileTrue() {
        beginBlock("while (True):");
    }

    public void ifCondition(String condition) {
        beginBlock("if (" + condition + "):");
    }

    /**
     * Closes the open if or elif branch and opens the next one.
     */
    public void elseIfCondition(String condition) {
        indentation--;
        beginBlock("elif (" + condition + "):");
    }

    /**
     * Closes the innermost open block.
     */
    public void end() {
        indentation = Math.max(indentation - 1, 0);
        appendLine("end");
    }

    public void assign(String variable, String expression) {
        appendLine(variable + " = " + expression);
    }

    public void sync() {
        appendLine("sync()");
    }

    public void halt() {
        appendLine("halt");
    }

    /**
     * Writes the joint positions the program starts from.
     */
    public void set_pos(JointPositionVector position) {
        StringBuilder joints = new StringBuilder();
        for (double joint : position.getJoints()) {
            if (joints.length() > 0) {
                joints.append(", ");
            }
            joints.append(joint);
        }
        appendLine("set_pos([" + joints + "])");
    }

    /**
     * Writes the script of the node; a null node writes nothing.
     */
    public void writeNode(AbstractProgramNode node) {
        if (node != null) {
            node.generateScriptCode(this);
        }
    }

    /**
     * Writes the script of each program node in the list, in order; null writes nothing.
     */
    public void writeChildren(List<?> children) {
        if (children == null) {
            return;
        }
        for (Object child : children) {
            if (child instanceof AbstractProgramNode) {
                writeNode((AbstractProgramNode) child);
            }
        }
    }

    public String generateScript() {
        return script.toString();
    }

    @Override
    public String toString() {
        return generateScript();
    }

    private void beginBlock(String line) {
        appendLine(line);
        indentation++;
    }
}
