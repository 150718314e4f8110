/*
 * Describes one output action that assigns an expression's script text to a pin, held as a final
 * pin reference and a final expression. generateCode resolves the pin each time it runs and writes
 * one setter assignment, or writes nothing when the reference or its pin is missing.
 * substituteReference never mutates: it returns a new instance when the pin reference is swapped,
 * so callers must keep the returned value. getCommand builds the display text, and equals and
 * hashCode compare both fields.
 */
package gui.program.setnode;

import com.ur.lang.StringUtils;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.view.domain.program.expression.Expression;

import java.util.Collection;

public class ExpressionOutputActionState implements ActionState {

    public final Expression expression;
    public final PinReference pinReference;

    public ExpressionOutputActionState(PinReference pinReference, Expression expression) {
        this.pinReference = pinReference;
        this.expression = expression;
    }

    public ExpressionOutputActionState() {
        // The no-argument form starts with no pin and an empty expression, so isUndefined reports
        // true until a pin reference is supplied.
        this(null, new Expression());
    }

    @Override
    public void generateCode(ScriptWriter scriptGenerator) {
        getGeneratedScriptCode(scriptGenerator, expression.getScriptCodeText());
    }

    /**
     * Despite its name this writes rather than returns. The pin is looked up on every call, so a
     * reference whose target is gone yields no script line instead of failing.
     */
    private void getGeneratedScriptCode(ScriptWriter writer, String value) {
        if (pinReference == null) return;

        Pin<?> pin = pinReference.dereference();
        if (pin == null) return;

        writer.assignPinToValue(pin.generateSetterScriptCode(value));
    }

    @Override
    public ActionState substituteReference(Object original, Object substitute) {
        // Uses identity (==), so only the exact reference object being replaced matches; an equal
        // but distinct reference, or a substitute that is not a PinReference, leaves this state
        // unchanged.
        if (pinReference == original && substitute instanceof PinReference) {
            return new ExpressionOutputActionState((PinReference) substitute, this.expression);
        } else {
            return this;
        }
    }

    @Override
    public void collectInternalEntities(Collection<Object> collection) {
        collection.add(pinReference);
        // After the pin reference, which is added even when null, the expression adds the program
        // entities it refers to.
        this.expression.getExpression().getProgramEntities(collection);
    }

    @Override
    public boolean isUndefined() {
        return (pinReference == null) || pinReference.isUndefined() || expression.isUndefined();
    }

    @Override
    public String getCommand(String displayedText) {
        // With no pin or no expression the caller's text is returned unchanged, with no assignment
        // appended.
        if (pinReference == null || expression == null) return displayedText;

        Pin<?> pin = pinReference.dereference();
        // Fallback order: the reference key when the pin does not resolve, otherwise the defined
        // name, unless that is null or blank (for example "  "), in which case the short name.
        String pinName = (pin == null)? pinReference.getKey():
                StringUtils.isNullOrOnlyWhitespace(pin.getDefinedName())? pin.getShortName(): pin.getDefinedName(); 
        return displayedText + " " + pinName + "=" + expression.getText();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExpressionOutputActionState)) return false;

        ExpressionOutputActionState that = (ExpressionOutputActionState) o;

        // Null-tolerant comparison: two null expressions count as equal, and a null on only one
        // side makes the states unequal.
        if (expression != null ? !expression.equals(that.expression) : that.expression != null) return false;
        return pinReference != null ? pinReference.equals(that.pinReference) : that.pinReference == null;
    }

    @Override
    public int hashCode() {
        int result = expression != null ? expression.hashCode() : 0;
        result = 31 * result + (pinReference != null ? pinReference.hashCode() : 0);
        return result;
    }
}
