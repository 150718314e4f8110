package com.ur.polyscope.scriptwriter;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.swing.dialog.MessageDialogType;

import java.util.List;
import java.util.Map;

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
     * Closes the open if or elif branch and opens the else branch.
     */
    public void elseBranch() {
        indentation--;
        beginBlock("else:");
    }

    public void whileCondition(String condition) {
        beginBlock("while (" + condition + "):");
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

    /**
     * Writes the text as a script comment line.
     */
    public void comment(String text) {
        appendLine("# " + text);
    }

    /**
     * Writes a pin's setter statement, as the pin generated it.
     */
    public void assignPinToValue(String pinSetterScript) {
        appendLine(pinSetterScript);
    }

    /**
     * Sets the payload mass in kg, with the centre of gravity at the TCP.
     */
    public void set_payload(double mass) {
        appendLine("set_payload(" + mass + ")");
    }

    /**
     * Sets the payload mass in kg and leaves the centre of gravity as it is.
     */
    public void set_payload_mass(double mass) {
        appendLine("set_payload_mass(" + mass + ")");
    }

    /**
     * Sets the TCP to the given offset from the tool flange.
     */
    public void set_tcp(Pose6d offset) {
        appendLine("set_tcp(" + offset + ")");
    }

    public void halt() {
        appendLine("halt");
    }

    /**
     * Marks where the node's script starts with its id and text, e.g. "# $ 7 Waypoint_1". Written
     * as a comment, so it changes nothing the robot does.
     */
    public void writeProgramLabel(AbstractProgramNode node) {
        appendLine("# $ " + node.getId() + " " + node);
    }

    /**
     * Writes the script text as it is, as one line.
     */
    public void writeScript(String script) {
        appendLine(script);
    }

    public void globalVariable(String name, String expression) {
        appendLine("global " + name + " = " + expression);
    }

    /**
     * Starts the thread and keeps its handle in the named variable.
     */
    public void runThread(String handleName, String threadName) {
        appendLine(handleName + " = run " + threadName + "()");
    }

    public void sleep(double seconds) {
        appendLine("sleep(" + seconds + ")");
    }

    /**
     * Leaves the innermost loop.
     */
    public void insertBreak() {
        appendLine("break");
    }

    public void movel(String pose, String acceleration, String speed) {
        appendLine("movel(" + pose + ", a=" + acceleration + ", v=" + speed + ")");
    }

    public void movel(String pose, String acceleration, String speed, String blendRadius) {
        appendLine("movel(" + pose + ", a=" + acceleration + ", v=" + speed + ", r=" + blendRadius + ")");
    }

    public void movel(String pose, double acceleration, double speed) {
        appendLine("movel(" + pose + ", a=" + acceleration + ", v=" + speed + ")");
    }

    /**
     * Moves in joint space to the joint positions with the given acceleration and speed.
     */
    public void movej(JointPositionVector position, double acceleration, double speed) {
        appendLine("movej(" + jointList(position) + ", a=" + acceleration + ", v=" + speed + ")");
    }

    /**
     * Moves in joint space to the joint positions in the given time in seconds.
     */
    public void movej(JointPositionVector position, double time) {
        appendLine("movej(" + jointList(position) + ", t=" + time + ")");
    }

    /**
     * Decelerates a linear motion to a stop with the given acceleration.
     */
    public void stopl(double acceleration) {
        appendLine("stopl(" + acceleration + ")");
    }

    /**
     * Stops the thread whose handle the named variable holds.
     */
    public void killThread(String handleName) {
        appendLine("kill " + handleName);
    }

    /**
     * Same as elseBranch.
     */
    public void elseCondition() {
        elseBranch();
    }

    /**
     * Shows a popup: the format of the dialog type gets the message expression and the blocking
     * flag.
     */
    public void popup(Map<MessageDialogType, String> formats, MessageDialogType type, String message, boolean blocking) {
        appendLine(String.format(formats.get(type), message, blocking ? "True" : "False"));
    }

    /**
     * Writes the joint positions the program starts from.
     */
    public void set_pos(JointPositionVector position) {
        appendLine("set_pos(" + jointList(position) + ")");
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

    private static String jointList(JointPositionVector position) {
        StringBuilder joints = new StringBuilder();
        for (double joint : position.getJoints()) {
            if (joints.length() > 0) {
                joints.append(", ");
            }
            joints.append(joint);
        }
        return "[" + joints + "]";
    }

    private void beginBlock(String line) {
        appendLine(line);
        indentation++;
    }
}
