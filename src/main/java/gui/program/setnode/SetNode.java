/*
 * Models one Set program command. It keeps a separate state object for every kind of action, a
 * type that picks which state is live, and two injected components for payload and TCP, and turns
 * them into script text, a display string and a definedness check. Each annotated setter builds an
 * AspectJ join point and hands ProgramUndoRedoAspect a closure that, like SetNode$AjcClosure45,
 * calls the matching static aroundBody method. Setters also marked @ProgramEntitiesChange pass
 * through a second closure given to ProgramEntitiesChangeAspect. The ...AndType methods store a
 * value first and then call setTypeAndResetOthers, which sets the type and clears every other
 * type's state through the same wrapped setters.
 */
package gui.program.setnode;

import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.math.Time;
import com.ur.polyscope.application.DomainComponent;
import com.ur.polyscope.pin.AnalogIOPin;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.pin.Register;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.undoredo.CompoundProgramChange;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChange;
import com.ur.polyscope.program.undoredo.ProgramEntitiesChangeAspect;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.program.undoredo.ProgramUndoRedoAspect;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.pin.IOServiceType;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.polyscope.viewfacade.program.ReferenceOwnerSlice;
import com.ur.polyscope.viewfacade.program.SubstituteReference;
import com.ur.util.Conjunction;
import com.ur.util.Disjunction;
import com.ur.util.Predicate;
import com.ur.util.logging.Log;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;
import com.ur.view.variables.InstallationVariableReference;

import gui.commandpanels.SetCard;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SetNode extends AbstractProgramNode implements ExpressionNodeProperty, CommandPanelProvider {
    /**
     * Accepts a pin when either filter matches. The first filter needs an unassigned boolean
     * register that has a user-defined name and is an output. The second needs an unassigned
     * digital-type output. The instance initializer block adds both filters when the constant is
     * created.
     */
    public static final Disjunction<Pin<?>> VALID_DIGITAL_OUTPUT = new Disjunction<Pin<?>>() {
        {
            addFilter(new Conjunction(new Predicate[]{new IOService.UnassignedOfType(IOServiceType.BOOLEAN),
                    new Predicate.ByType(Register.class), new IOService.WithUserDefinedName(), new IOService.IsOutput()}));
            addFilter(new Conjunction(new Predicate[]{new IOService.UnassignedOfType(IOServiceType.DIGITAL), new IOService.IsOutput()}));
        }
    };
    /**
     * Matches the literal 0 that reset writes into the digital state; getOnOrOff shows this value
     * as Off.
     */
    public static final int DEFAULT_DIGITAL_VALUE = 0;
    public static final double DEFAULT_ANALOG_VALUE = 0.0d;
    public static final double DEFAULT_PAYLOAD = 0.0d;
    /**
     * Turns a Pin into the PinReference stored in the action states; transient keeps it out of
     * Java serialization of the node.
     */
    private transient final ProgramReferenceService programReferenceService;
    /**
     * Both components come in by name through the constructor. Both must be defined for
     * isUndefined to return false, and both write their script after the action code. tcpReference
     * must also be a ReferenceOwnerSlice, because entity collection and reference substitution
     * cast it.
     */
    private DomainComponent payloadWithCog;
    private DomainComponent tcpReference;
    /**
     * Picks which action state drives script, display text and definedness. It starts as
     * UNDEFINED, so a new node reports itself undefined, and its action part in the script is only
     * the invalid-type comment.
     */
    private Type setType = Type.UNDEFINED;
    /**
     * There is one state object per action type, and all of them are kept even when not selected.
     * The digital, analog, expression-pin and variable setters replace their object with a new
     * one, while setExpression changes the expression holder inside expressionOutputActionState in
     * place.
     */
    private NoActionState noActionState;
    private DigitalOutputActionState digitalOutputActionState;
    private AnalogOutputActionState analogOutputActionState;
    private ExpressionOutputActionState expressionOutputActionState;
    private SingleDigitalPulseActionState singleDigitalPulseActionState;
    private IncrementVariableActionState incrementVariableActionState;

    // Join point descriptors used when routing the setters through the undo/redo aspects
    private static JoinPoint.StaticPart tjpSetTypeAndResetOthers;
    private static JoinPoint.StaticPart tjpReset;
    private static JoinPoint.StaticPart tjpSetDigitalOutputAndType;
    private static JoinPoint.StaticPart tjpSetDigitalValueAndType;
    private static JoinPoint.StaticPart tjpSetAnalogOutputAndType;
    private static JoinPoint.StaticPart tjpSetAnalogValueAndType;
    private static JoinPoint.StaticPart tjpSetOutputExpressionAndType;
    private static JoinPoint.StaticPart tjpSetExpressionAndType;
    private static JoinPoint.StaticPart tjpSetVariableAndType;
    private static JoinPoint.StaticPart tjpSetSingleDigitalPulseActionState;
    private static JoinPoint.StaticPart tjpSetSingleDigitalPulseAndType;
    private static JoinPoint.StaticPart tjpSetType;
    private static JoinPoint.StaticPart tjpSetDigitalPinReference;
    private static JoinPoint.StaticPart tjpSetDigitalExpressionPinReference;
    private static JoinPoint.StaticPart tjpSetAnalogPinReference;
    private static JoinPoint.StaticPart tjpSetDigitalValue;
    private static JoinPoint.StaticPart tjpSetAnalogValue;
    private static JoinPoint.StaticPart tjpSetExpression;
    private static JoinPoint.StaticPart tjpSetVariable;
    private static JoinPoint.StaticPart tjpSetPayloadWithCog;
    private static JoinPoint.StaticPart tjpSetTcpReference;

    static {
        // Runs once when the class is loaded, so the descriptor fields are filled before any
        // setter passes them to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * UNDEFINED and NO_ACTION have no state to clear in reset. setTypeAndResetOthers still walks
     * every constant and relies on reset's default branch for those two.
     */
    public enum Type {
        UNDEFINED,
        NO_ACTION,
        DIGITAL_OUTPUT_ACTION,
        ANALOG_OUTPUT_ACTION,
        EXPRESSION_OUTPUT_ACTION,
        SINGLE_DIGITAL_PULSE,
        INCREMENT_VARIABLE;
    }

    /**
     * Fresh default action states are built for every type, so no getter meets a null state right
     * after construction. The node type name is the language pack's Set command name.
     */
    @Inject
    public SetNode(ProgramReferenceService programReferenceService, @Named("payload-with-cog") DomainComponent payloadWithCog, @Named("tcp-reference") DomainComponent tcpReference) {
        this.programReferenceService = programReferenceService;
        this.payloadWithCog = payloadWithCog;
        this.tcpReference = tcpReference;
        setNodeTypeName(LanguagePack.getCommandNamesResource().Set());
        this.noActionState = new NoActionState();
        this.digitalOutputActionState = new DigitalOutputActionState();
        this.analogOutputActionState = new AnalogOutputActionState();
        this.expressionOutputActionState = new ExpressionOutputActionState();
        this.singleDigitalPulseActionState = new SingleDigitalPulseActionState();
        this.incrementVariableActionState = new IncrementVariableActionState();
    }

    /**
     * Runs setTypeAndResetOthers_aroundBody0 inside the undo/redo aspect. The closure state array
     * is (this, type, joinPoint), the same order as the body's parameters.
     */
    @CompoundProgramChange
    public void setTypeAndResetOthers(Type type) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetTypeAndResetOthers, this, this, type);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure1(new Object[]{this, type, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Protected, and used only as the per-type clearing step of setTypeAndResetOthers; the body is
     * reset_aroundBody2.
     */
    @CompoundProgramChange
    protected void reset(Type type) {
        JoinPoint joinPoint = Factory.makeJP(tjpReset, this, this, type);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure3(new Object[]{this, type, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Example: a digital output pin P points the digital state's reference at P, sets type
     * DIGITAL_OUTPUT_ACTION, and clears the analog, expression, pulse and variable states. The
     * stored digital value is kept.
     */
    @CompoundProgramChange
    public void setDigitalOutputAndType(Pin<?> pin) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetDigitalOutputAndType, this, this, pin);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure5(new Object[]{this, pin, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The int is boxed with Conversions.intObject for both the join point arguments and the
     * closure state, because both are Object arrays.
     */
    @CompoundProgramChange
    public void setDigitalValueAndType(int digitalValue) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetDigitalValueAndType, this, this, Conversions.intObject(digitalValue));
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure7(new Object[]{this, Conversions.intObject(digitalValue), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Unlike the other ...AndType setters, a null pin chooses UNDEFINED. Because UNDEFINED is not
     * ANALOG_OUTPUT_ACTION, the reset then also clears the analog state.
     */
    @CompoundProgramChange
    public void setAnalogOutputAndType(Pin<?> pin) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetAnalogOutputAndType, this, this, pin);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure9(new Object[]{this, pin, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Sets type ANALOG_OUTPUT_ACTION even when no analog pin has been chosen yet. isUndefined
     * keeps reporting true until a pin is set.
     */
    @CompoundProgramChange
    public void setAnalogValueAndType(double analogValue) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetAnalogValueAndType, this, this, Conversions.doubleObject(analogValue));
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure11(new Object[]{this, Conversions.doubleObject(analogValue), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The chosen pin goes into the expression state's pin reference, not into the digital state.
     */
    @CompoundProgramChange
    public void setOutputExpressionAndType(Pin<?> pin) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetOutputExpressionAndType, this, this, pin);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure13(new Object[]{this, pin, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Uses SetNode$AjcClosure15, whose run calls setExpressionAndType_aroundBody14 with the node,
     * the expression and the join point from its state array.
     */
    @CompoundProgramChange
    public void setExpressionAndType(ExpressionBranchNode expressionNode) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetExpressionAndType, this, this, expressionNode);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure15(new Object[]{this, expressionNode, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Stores the variable and then selects INCREMENT_VARIABLE, which clears all other action
     * states.
     */
    @CompoundProgramChange
    public void setVariableAndType(InstallationVariableReference variable) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetVariableAndType, this, this, variable);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure17(new Object[]{this, variable, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public Type getType() {
        return this.setType;
    }

    public SingleDigitalPulseActionState getSingleDigitalPulseActionState() {
        return this.singleDigitalPulseActionState;
    }

    /**
     * Takes the same two-layer path as setExpression: first the undo/redo aspect, then the
     * entities-change aspect, and finally the assignment in
     * setSingleDigitalPulseActionState_aroundBody18.
     */
    @ProgramNodeChange
    @ProgramEntitiesChange
    public void setSingleDigitalPulseActionState(SingleDigitalPulseActionState newSingleDigitalPulseActionState) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetSingleDigitalPulseActionState, this, this, newSingleDigitalPulseActionState);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure21(new Object[]{this, newSingleDigitalPulseActionState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Both arguments and the join point go into the closure state, in the order the body expects:
     * (this, pin, time, joinPoint).
     */
    @CompoundProgramChange
    public void setSingleDigitalPulseAndType(Pin<?> pin, Time time) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetSingleDigitalPulseAndType, this, this, pin, time);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure23(new Object[]{this, pin, time, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Only the undo/redo aspect wraps this setter. The body notifies only when the type actually
     * changes.
     */
    @ProgramNodeChange
    public void setType(Type type) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetType, this, this, type);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure25(new Object[]{this, type, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public PinReference getDigitalPinReference() {
        return this.digitalOutputActionState.pinReference;
    }

    /**
     * Takes the same two-layer path as setExpression. A null reference clears the pin; the body
     * keeps the current digital value and notifies even when the reference is unchanged.
     */
    @ProgramNodeChange
    @ProgramEntitiesChange
    public void setDigitalPinReference(PinReference digitalPinReference) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetDigitalPinReference, this, this, digitalPinReference);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure29(new Object[]{this, digitalPinReference, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public PinReference getDigitalExpressionPinReference() {
        return this.expressionOutputActionState.pinReference;
    }

    @ProgramNodeChange
    @ProgramEntitiesChange
    public void setDigitalExpressionPinReference(PinReference digitalPinReference) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetDigitalExpressionPinReference, this, this, digitalPinReference);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure33(new Object[]{this, digitalPinReference, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Dereferences the stored reference on each call. Returns null when no reference is stored,
     * when the reference resolves to nothing, or when it resolves to an input pin. Callers
     * therefore get only non-input pins or null.
     */
    public Pin<?> getDigitalExpressionOutput() {
        if (getDigitalExpressionPinReference() == null) {
            return null;
        }
        Pin<?> result = getDigitalExpressionPinReference().dereference();
        if (result == null || !result.isInput()) {
            return result;
        }
        return null;
    }

    /**
     * Resolving the pin is left to the digital state; only its stored reference is set here.
     */
    public Pin<?> getDigitalOutput() {
        return this.digitalOutputActionState.getDigitalOutputPin();
    }

    /**
     * Not wrapped itself. It converts the pin through programReferenceService and goes through the
     * wrapped setDigitalPinReference, so both aspects still apply. A null pin clears the reference
     * without calling the service.
     */
    public void setDigitalOutput(Pin<?> pin) {
        setDigitalPinReference(pin == null ? null : this.programReferenceService.getPinReference(pin));
    }

    /**
     * Same conversion as setDigitalOutput, but stores the reference into the expression state.
     */
    public void setDigitalExpressionOutput(Pin<?> pin) {
        setDigitalExpressionPinReference(pin == null ? null : this.programReferenceService.getPinReference(pin));
    }

    public PinReference getAnalogPinReference() {
        return this.analogOutputActionState.pinReference;
    }

    /**
     * Takes the same two-layer path as setExpression. The body keeps the current analog value and
     * notifies on every call.
     */
    @ProgramEntitiesChange
    @ProgramNodeChange
    public void setAnalogPinReference(PinReference analogPinReference) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetAnalogPinReference, this, this, analogPinReference);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure37(new Object[]{this, analogPinReference, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public Pin<?> getAnalogOutput() {
        return this.analogOutputActionState.getAnalogOutput();
    }

    /**
     * Falls back to 0 when no pin is set, when the pin is not an AnalogIOPin, or when the pin
     * reports a negative domain. For example, a domain of -1 gives 0, and a domain of 1 is
     * returned as 1.
     */
    public int getAnalogOutputDomain() {
        Pin<?> pin = getAnalogOutput();
        if (pin == null) {
            return 0;
        }
        if (pin instanceof AnalogIOPin) {
            int domain = ((AnalogIOPin) pin).getAnalogOutputDomain();
            return domain < 0 ? 0 : domain;
        }
        return 0;
    }

    /**
     * A null pin clears the analog reference without touching programReferenceService; the value
     * stays as it was.
     */
    public void setAnalogOutput(Pin<?> pin) {
        setAnalogPinReference(pin == null ? null : this.programReferenceService.getPinReference(pin));
    }

    public int getDigitalValue() {
        return this.digitalOutputActionState.value;
    }

    /**
     * No range check is made, so any int is stored; toString shows every nonzero value as On.
     */
    @ProgramNodeChange
    public void setDigitalValue(int digitalValue) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetDigitalValue, this, this, Conversions.intObject(digitalValue));
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure39(new Object[]{this, Conversions.intObject(digitalValue), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public double getAnalogValue() {
        return this.analogOutputActionState.getAnalogValue();
    }

    /**
     * Boxed with Conversions.doubleObject for the join point and the closure state. The body keeps
     * the pin and skips values equal to the stored one.
     */
    @ProgramNodeChange
    public void setAnalogValue(double analogValue) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetAnalogValue, this, this, Conversions.doubleObject(analogValue));
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure41(new Object[]{this, Conversions.doubleObject(analogValue), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Reads through the expression holder in expressionOutputActionState, which setExpression
     * changes in place.
     */
    @Override
    public ExpressionBranchNode getExpression() {
        return this.expressionOutputActionState.expression.getExpression();
    }

    /**
     * Call path: ProgramUndoRedoAspect gets SetNode$AjcClosure45, whose run calls
     * setExpression_aroundBody44. That method hands SetNode$AjcClosure43 to
     * ProgramEntitiesChangeAspect, whose run calls setExpression_aroundBody42, the body that
     * changes the expression.
     */
    @Override
    @ProgramNodeChange
    @ProgramEntitiesChange
    public void setExpression(ExpressionBranchNode expression) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetExpression, this, this, expression);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure45(new Object[]{this, expression, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public InstallationVariableReference getVariable() {
        return this.incrementVariableActionState.variable;
    }

    /**
     * Takes the same two-layer path as setExpression; the body builds a new variable state only
     * when the variable differs.
     */
    @ProgramNodeChange
    @ProgramEntitiesChange
    public void setVariable(InstallationVariableReference variable) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetVariable, this, this, variable);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure49(new Object[]{this, variable, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public DomainComponent getPayloadWithCog() {
        return this.payloadWithCog;
    }

    /**
     * Only the undo/redo aspect wraps this setter; there is no entity-change layer, and the body
     * neither compares nor notifies.
     */
    @ProgramNodeChange
    public void setPayloadWithCog(DomainComponent domainComponentSnapshot) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetPayloadWithCog, this, this, domainComponentSnapshot);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure51(new Object[]{this, domainComponentSnapshot, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    public DomainComponent getTcpReference() {
        return this.tcpReference;
    }

    /**
     * Takes the same two-layer path as setExpression; the body compares by identity before
     * storing.
     */
    @ProgramNodeChange
    @ProgramEntitiesChange
    public void setTcpReference(DomainComponent tcpReference) {
        JoinPoint joinPoint = Factory.makeJP(tjpSetTcpReference, this, this, tcpReference);
        ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure55(new Object[]{this, tcpReference, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Gathers the referenced entities of the TCP component and of five action states into pool;
     * noActionState is not asked. The cast needs tcpReference to be a ReferenceOwnerSlice, or a
     * ClassCastException is thrown.
     */
    @Override
    protected void getInternalProgramEntities(Collection<Object> pool) {
        ((ReferenceOwnerSlice) this.tcpReference).collectReferenceEntities(pool);
        this.analogOutputActionState.collectInternalEntities(pool);
        this.digitalOutputActionState.collectInternalEntities(pool);
        this.expressionOutputActionState.collectInternalEntities(pool);
        this.singleDigitalPulseActionState.collectInternalEntities(pool);
        this.incrementVariableActionState.collectInternalEntities(pool);
    }

    /**
     * Returns true when any part took the substitute. The TCP slice reports a swap through
     * isSubstituted. The analog and digital states report one by returning a different object,
     * compared by identity, and the expression state is compared with equals. All three returned
     * states are stored whether or not they changed.
     */
    protected boolean doSubstituteReference(Object original, Object substitute) {
        boolean result = false;
        SubstituteReference tcpReferenceSubstitution = ((ReferenceOwnerSlice) this.tcpReference).substituteReference(original, substitute);
        if (tcpReferenceSubstitution.isSubstituted()) {
            result = true;
            this.tcpReference = tcpReferenceSubstitution.instance();
        }
        AnalogOutputActionState swappedAnalog = (AnalogOutputActionState) this.analogOutputActionState.substituteReference(original, substitute);
        // With |= an earlier true stays true; a later state that did not change cannot reset
        // result to false.
        result |= swappedAnalog != this.analogOutputActionState;
        this.analogOutputActionState = swappedAnalog;
        DigitalOutputActionState swappedDigital = (DigitalOutputActionState) this.digitalOutputActionState.substituteReference(original, substitute);
        result |= swappedDigital != this.digitalOutputActionState;
        this.digitalOutputActionState = swappedDigital;
        ExpressionOutputActionState swapped = (ExpressionOutputActionState) this.expressionOutputActionState.substituteReference(original, substitute);
        result |= !swapped.equals(this.expressionOutputActionState);
        this.expressionOutputActionState = swapped;
        return result;
    }


    /**
     * Writes, in this order: the begin block, a program label unless the id is -1, any children
     * allowed by the node type, the selected action's code, the payload and TCP script, and the
     * end block.
     */
    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        if (getId() != -1) {
            writer.writeProgramLabel(this);
        }
        if (getNodeType().isChildrenAllowed()) {
            writer.writeChildren(this.children);
        }
        // UNDEFINED reaches default and writes a comment such as "Invalid action type: UNDEFINED"
        // in place of action code.
        switch (getType()) {
            case NO_ACTION:
                this.noActionState.generateCode(writer);
                break;
            case DIGITAL_OUTPUT_ACTION:
                this.digitalOutputActionState.generateCode(writer);
                break;
            case ANALOG_OUTPUT_ACTION:
                this.analogOutputActionState.generateCode(writer);
                break;
            case EXPRESSION_OUTPUT_ACTION:
                this.expressionOutputActionState.generateCode(writer);
                break;
            case SINGLE_DIGITAL_PULSE:
                this.singleDigitalPulseActionState.generateCode(writer);
                break;
            case INCREMENT_VARIABLE:
                this.incrementVariableActionState.generateCode(writer);
                break;
            default:
                writer.comment("Invalid action type: " + getType());
                break;
        }
        // Payload and TCP script are written for every type, UNDEFINED included.
        this.payloadWithCog.writeScript(writer);
        this.tcpReference.writeScript(writer);
        scriptEnd(writer);
        return writer;
    }

    /**
     * Runs this node at once. It writes the node into a fresh ScriptWriter, logs the script at
     * debug level, sends a stop-program command, and only then sends the script as a secondary
     * program.
     */
    public void sendActionCommand() {
        ScriptWriter writer = new ScriptWriter();
        writer.writeNode(this);
        Log.debug("script = \n" + writer.toString());
        ControllerSocketSender.sendStopProgram();
        ControllerSocketSender.sendAsSecondaryProgram(writer.generateScript());
    }

    /**
     * SetCard is the command panel class shown for this node.
     */
    @Override
    public Class<? extends CommandPanel<SetNode>> getCardClass() {
        return SetCard.class;
    }

    /**
     * A node is defined only when the payload and TCP components are both defined and the selected
     * action is complete. UNDEFINED always counts as undefined and NO_ACTION never does. The
     * analog action needs only getAnalogOutput to return a pin, and its value is not checked. The
     * remaining types ask their own state.
     */
    @Override
    public boolean isUndefined() {
        if (this.payloadWithCog.isDefined() && this.tcpReference.isDefined()) {
            switch (getType()) {
                case UNDEFINED:
                    return true;
                case NO_ACTION:
                    return false;
                case DIGITAL_OUTPUT_ACTION:
                    return this.digitalOutputActionState.isUndefined();
                case ANALOG_OUTPUT_ACTION:
                    if (getAnalogOutput() == null) {
                        return true;
                    }
                    return false;
                case EXPRESSION_OUTPUT_ACTION:
                    return this.expressionOutputActionState.isUndefined();
                case SINGLE_DIGITAL_PULSE:
                    return this.singleDigitalPulseActionState.isUndefined();
                case INCREMENT_VARIABLE:
                    return this.incrementVariableActionState.isUndefined();
                default:
                    return true;
            }
        } else {
            return true;
        }
    }

    /**
     * The expression state is rebuilt with a cloned expression holder because setExpression
     * changes that holder in place, so sharing it would let an edit in one node show up in the
     * other. The other states are replaced rather than changed by their setters. The pin reference
     * object is passed on as it is.
     */
    public SetNode cloneSetNode() {
        SetNode clone = (SetNode) super.clone();
        clone.expressionOutputActionState = new ExpressionOutputActionState(this.expressionOutputActionState.pinReference, this.expressionOutputActionState.expression.clone());
        return clone;
    }

    @Override
    public String toString() {
        // Every label starts with the localized Action text. For example, pin X with digital value
        // 1 gives "Action X=On", and analog value 2.5 gives "Action X=2.5".
        String commandName = LanguagePack.getCommandNamesResource().Action();
        switch (getType()) {
            case UNDEFINED:
                return commandName;
            case NO_ACTION:
                return this.noActionState.getCommand(commandName);
            case DIGITAL_OUTPUT_ACTION:
                return generateDisplayableSetCommand(getDigitalPinReference(), commandName, getOnOrOff(getDigitalValue()));
            case ANALOG_OUTPUT_ACTION:
                return generateDisplayableSetCommand(getAnalogPinReference(), commandName, new StringBuilder().append(getAnalogValue()).toString());
            case EXPRESSION_OUTPUT_ACTION:
                return this.expressionOutputActionState.getCommand(commandName);
            case SINGLE_DIGITAL_PULSE:
                return this.singleDigitalPulseActionState.getCommand(commandName);
            case INCREMENT_VARIABLE:
                return this.incrementVariableActionState.getCommand(commandName);
            default:
                return commandName;
        }
    }

    /**
     * Only 0 maps to Off; any other value, negatives included, maps to On.
     */
    public static String getOnOrOff(int value) {
        return value == 0 ? LanguagePack.getTextResource().Off() : LanguagePack.getTextResource().On();
    }

    /**
     * Picks the pin label in this order: the reference key when the reference no longer resolves
     * to a pin, the short name when the defined name is null or blank, and otherwise the defined
     * name. With no reference at all, only the command name is returned, with no "=".
     */
    public static String generateDisplayableSetCommand(PinReference pinReference, String commandName, String assignment) {
        if (pinReference == null) {
            return commandName;
        }
        Pin<?> pin = pinReference.dereference();
        String pinName;
        if (pin == null) {
            pinName = pinReference.getKey();
        } else if (StringUtils.isNullOrOnlyWhitespace(pin.getDefinedName())) {
            pinName = pin.getShortName();
        } else {
            pinName = pin.getDefinedName();
        }
        return commandName + " " + pinName + "=" + assignment;
    }

    /**
     * Delegates so that every clone path gives the clone its own expression state.
     */
    @Override
    public AbstractProgramNode clone() {
        return cloneSetNode();
    }

    /**
     * Example: type INCREMENT_VARIABLE resets DIGITAL (pin null, value 0), ANALOG (pin null, 0.0),
     * EXPRESSION (pin and expression null) and SINGLE_DIGITAL_PULSE (a new default state), while
     * UNDEFINED and NO_ACTION fall to reset's default. The variable is left alone. Type UNDEFINED
     * clears all five states.
     */
    static final void setTypeAndResetOthers_aroundBody0(SetNode me, Type type, JoinPoint joinPoint) {
        // setType notifies only when the type changes, while each reset step below may notify
        // again on its own.
        me.setType(type);
        for (Type each : Type.values()) {
            if (each != type) {
                me.reset(each);
            }
        }
    }

    /**
     * Each case goes through the public wrapped setters, so every cleared field passes through the
     * same aspects as a direct call. The pulse state is replaced by a default
     * SingleDigitalPulseActionState rather than cleared field by field.
     */
    static final void reset_aroundBody2(SetNode me, Type type, JoinPoint joinPoint) {
        switch (type) {
            case DIGITAL_OUTPUT_ACTION:
                me.setDigitalOutput(null);
                me.setDigitalValue(0);
                return;
            case ANALOG_OUTPUT_ACTION:
                me.setAnalogOutput(null);
                me.setAnalogValue(0.0d);
                return;
            case EXPRESSION_OUTPUT_ACTION:
                me.setDigitalExpressionOutput(null);
                me.setExpression(null);
                return;
            case SINGLE_DIGITAL_PULSE:
                me.setSingleDigitalPulseActionState(new SingleDigitalPulseActionState());
                return;
            case INCREMENT_VARIABLE:
                me.setVariable(null);
                return;
            default:
                return;
        }
    }

    /**
     * Stores the pin before the type change. reset never touches the kept type, so the new pin
     * survives; the same holds for the other ...AndType bodies below.
     */
    static final void setDigitalOutputAndType_aroundBody4(SetNode me, Pin pin, JoinPoint joinPoint) {
        me.setDigitalOutput(pin);
        me.setTypeAndResetOthers(Type.DIGITAL_OUTPUT_ACTION);
    }

    static final void setDigitalValueAndType_aroundBody6(SetNode me, int digitalValue, JoinPoint joinPoint) {
        me.setDigitalValue(digitalValue);
        me.setTypeAndResetOthers(Type.DIGITAL_OUTPUT_ACTION);
    }

    /**
     * Example: a null pin first clears the analog reference, then UNDEFINED resets ANALOG too, so
     * the analog value also drops to 0.0. A non-null pin keeps the current value.
     */
    static final void setAnalogOutputAndType_aroundBody8(SetNode me, Pin pin, JoinPoint joinPoint) {
        me.setAnalogOutput(pin);
        me.setTypeAndResetOthers(pin == null ? Type.UNDEFINED : Type.ANALOG_OUTPUT_ACTION);
    }

    static final void setAnalogValueAndType_aroundBody10(SetNode me, double analogValue, JoinPoint joinPoint) {
        me.setAnalogValue(analogValue);
        me.setTypeAndResetOthers(Type.ANALOG_OUTPUT_ACTION);
    }

    /**
     * Only the expression state's pin reference changes; the expression in the holder is kept.
     */
    static final void setOutputExpressionAndType_aroundBody12(SetNode me, Pin selectedOutput, JoinPoint joinPoint) {
        me.setDigitalExpressionOutput(selectedOutput);
        me.setTypeAndResetOthers(Type.EXPRESSION_OUTPUT_ACTION);
    }

    static final void setExpressionAndType_aroundBody14(SetNode me, ExpressionBranchNode expressionNode, JoinPoint joinPoint) {
        me.setExpression(expressionNode);
        me.setTypeAndResetOthers(Type.EXPRESSION_OUTPUT_ACTION);
    }

    static final void setVariableAndType_aroundBody16(SetNode me, InstallationVariableReference variable, JoinPoint joinPoint) {
        me.setVariable(variable);
        me.setTypeAndResetOthers(Type.INCREMENT_VARIABLE);
    }

    /**
     * Innermost body. It assigns the state object as given, with no equality check, so the text is
     * reported as changed on every call.
     */
    static final void setSingleDigitalPulseActionState_aroundBody18(SetNode me, SingleDigitalPulseActionState newSingleDigitalPulseActionState, JoinPoint joinPoint) {
        me.singleDigitalPulseActionState = newSingleDigitalPulseActionState;
        me.textHasChanged();
    }

    /**
     * Middle layer: hands the assignment to ProgramEntitiesChangeAspect as a closure over (node,
     * state, join point).
     */
    static final void setSingleDigitalPulseActionState_aroundBody20(SetNode me, SingleDigitalPulseActionState newSingleDigitalPulseActionState, JoinPoint joinPoint) {
        ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure19(new Object[]{me, newSingleDigitalPulseActionState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * A null pin gives a pulse state with a null reference. The pulse state is built whole here
     * and stored through the wrapped setter, then the type change resets the other states; the
     * pulse itself is kept because it is the chosen type.
     */
    static final void setSingleDigitalPulseAndType_aroundBody22(SetNode me, Pin pin, Time time, JoinPoint joinPoint) {
        PinReference pinReference = pin == null ? null : me.programReferenceService.getPinReference(pin);
        SingleDigitalPulseActionState newPulse = new SingleDigitalPulseActionState(pinReference, time);
        Log.info("Set digital pulse: " + newPulse);
        me.setSingleDigitalPulseActionState(newPulse);
        me.setTypeAndResetOthers(Type.SINGLE_DIGITAL_PULSE);
    }

    /**
     * Comparing first keeps setTypeAndResetOthers from notifying when the type is already the
     * requested one.
     */
    static final void setType_aroundBody24(SetNode me, Type type, JoinPoint joinPoint) {
        if (me.setType != type) {
            me.setType = type;
            me.textHasChanged();
        }
    }

    /**
     * Builds a new state from the new reference and the current value; the old state object is
     * dropped, not changed.
     */
    static final void setDigitalPinReference_aroundBody26(SetNode me, PinReference digitalPinReference, JoinPoint joinPoint) {
        me.digitalOutputActionState = new DigitalOutputActionState(digitalPinReference, me.digitalOutputActionState.value);
        me.textHasChanged();
    }

    static final void setDigitalPinReference_aroundBody28(SetNode me, PinReference digitalPinReference, JoinPoint joinPoint) {
        ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure27(new Object[]{me, digitalPinReference, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The new expression state shares the existing expression holder, so the expression is kept
     * while the pin changes.
     */
    static final void setDigitalExpressionPinReference_aroundBody30(SetNode me, PinReference digitalPinReference, JoinPoint joinPoint) {
        me.expressionOutputActionState = new ExpressionOutputActionState(digitalPinReference, me.expressionOutputActionState.expression);
        me.textHasChanged();
    }

    static final void setDigitalExpressionPinReference_aroundBody32(SetNode me, PinReference digitalPinReference, JoinPoint joinPoint) {
        ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure31(new Object[]{me, digitalPinReference, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Keeps the current analog value and notifies on every call, even with the same reference.
     */
    static final void setAnalogPinReference_aroundBody34(SetNode me, PinReference analogPinReference, JoinPoint joinPoint) {
        me.analogOutputActionState = new AnalogOutputActionState(analogPinReference, me.analogOutputActionState.value);
        me.textHasChanged();
    }

    static final void setAnalogPinReference_aroundBody36(SetNode me, PinReference analogPinReference, JoinPoint joinPoint) {
        ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure35(new Object[]{me, analogPinReference, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Skips equal values, so resetting an already-zero digital value changes nothing and sends no
     * text change.
     */
    static final void setDigitalValue_aroundBody38(SetNode me, int digitalValue, JoinPoint joinPoint) {
        if (me.digitalOutputActionState.value != digitalValue) {
            me.digitalOutputActionState = new DigitalOutputActionState(me.digitalOutputActionState.pinReference, digitalValue);
            me.textHasChanged();
        }
    }

    /**
     * Uses plain != on doubles, so 0.0 and -0.0 count as equal and are skipped, while NaN never
     * equals itself and is always stored and reported.
     */
    static final void setAnalogValue_aroundBody40(SetNode me, double analogValue, JoinPoint joinPoint) {
        if (me.analogOutputActionState.value != analogValue) {
            me.analogOutputActionState = new AnalogOutputActionState(me.analogOutputActionState.pinReference, analogValue);
            me.textHasChanged();
        }
    }

    /**
     * Changes the holder inside the current expression state in place instead of building a new
     * state, which is why cloneSetNode gives a clone its own holder.
     */
    static final void setExpression_aroundBody42(SetNode me, ExpressionBranchNode expression, JoinPoint joinPoint) {
        if (!EqualsUtil.equals(me.getExpression(), expression)) {
            me.expressionOutputActionState.expression.setExpression(expression);
            me.textHasChanged();
        }
    }

    static final void setExpression_aroundBody44(SetNode me, ExpressionBranchNode expression, JoinPoint joinPoint) {
        ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure43(new Object[]{me, expression, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * A variable that EqualsUtil reports as different replaces the whole state with a new
     * IncrementVariableActionState.
     */
    static final void setVariable_aroundBody46(SetNode me, InstallationVariableReference variable, JoinPoint joinPoint) {
        if (!EqualsUtil.equals(me.getVariable(), variable)) {
            me.incrementVariableActionState = new IncrementVariableActionState(variable);
            me.textHasChanged();
        }
    }

    static final void setVariable_aroundBody48(SetNode me, InstallationVariableReference variable, JoinPoint joinPoint) {
        ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure47(new Object[]{me, variable, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Stores the component as given: no comparison and no textHasChanged call.
     */
    static final void setPayloadWithCog_aroundBody50(SetNode me, DomainComponent domainComponentSnapshot, JoinPoint joinPoint) {
        me.payloadWithCog = domainComponentSnapshot;
    }

    /**
     * Compares by identity, so an equal but distinct component object still counts as a change.
     */
    static final void setTcpReference_aroundBody52(SetNode me, DomainComponent tcpReference, JoinPoint joinPoint) {
        if (me.tcpReference != tcpReference) {
            me.tcpReference = tcpReference;
            me.textHasChanged();
        }
    }

    static final void setTcpReference_aroundBody54(SetNode me, DomainComponent tcpReference, JoinPoint joinPoint) {
        ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(
                new SetNode$AjcClosure53(new Object[]{me, tcpReference, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Builds one static descriptor per wrapped method, each a method-execution join point. Each
     * signature gives the modifiers, name, declaring type, parameter types and names joined by
     * ":", an empty exception list, and the return type. The modifier string is the
     * java.lang.reflect.Modifier value: "1" is public and "4" is protected, matching reset.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SetNode.java", SetNode.class);
        tjpSetTypeAndResetOthers = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setTypeAndResetOthers", "gui.program.setnode.SetNode",
                "gui.program.setnode.SetNode$Type", "type", "", "void"), 90);
        tjpReset = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "reset", "gui.program.setnode.SetNode", "gui.program.setnode.SetNode$Type",
                "type", "", "void"), 100);
        // The two parameters are encoded as "Pin:Time" for the types and "pin:time" for the names,
        // in declaration order.
        tjpSetSingleDigitalPulseAndType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSingleDigitalPulseAndType", "gui.program.setnode.SetNode",
                "com.ur.polyscope.viewfacade.pin.Pin:com.ur.math.Time", "pin:time", "", "void"), 187);
        tjpSetType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setType", "gui.program.setnode.SetNode", "gui.program.setnode.SetNode$Type",
                "type", "", "void"), 196);
        tjpSetDigitalPinReference = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDigitalPinReference", "gui.program.setnode.SetNode",
                "com.ur.polyscope.pin.PinReference", "digitalPinReference", "", "void"), 209);
        tjpSetDigitalExpressionPinReference = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDigitalExpressionPinReference", "gui.program.setnode.SetNode",
                "com.ur.polyscope.pin.PinReference", "digitalPinReference", "", "void"), 220);
        tjpSetAnalogPinReference = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setAnalogPinReference", "gui.program.setnode.SetNode",
                "com.ur.polyscope.pin.PinReference", "analogPinReference", "", "void"), 255);
        tjpSetDigitalValue = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDigitalValue", "gui.program.setnode.SetNode", "int", "digitalValue", "",
                "void"), 288);
        tjpSetAnalogValue = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setAnalogValue", "gui.program.setnode.SetNode", "double", "analogValue", "",
                "void"), 300);
        tjpSetExpression = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setExpression", "gui.program.setnode.SetNode",
                "com.ur.view.domain.program.expression.ExpressionBranchNode", "expression", "", "void"), 315);
        tjpSetVariable = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setVariable", "gui.program.setnode.SetNode",
                "com.ur.view.variables.InstallationVariableReference", "variable", "", "void"), 328);
        tjpSetPayloadWithCog = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setPayloadWithCog", "gui.program.setnode.SetNode",
                "com.ur.polyscope.application.DomainComponent", "domainComponentSnapshot", "", "void"), 340);
        tjpSetDigitalOutputAndType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDigitalOutputAndType", "gui.program.setnode.SetNode",
                "com.ur.polyscope.viewfacade.pin.Pin", "pin", "", "void"), 129);
        tjpSetTcpReference = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setTcpReference", "gui.program.setnode.SetNode",
                "com.ur.polyscope.application.DomainComponent", "tcpReference", "", "void"), 350);
        tjpSetDigitalValueAndType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDigitalValueAndType", "gui.program.setnode.SetNode", "int",
                "digitalValue", "", "void"), 135);
        tjpSetAnalogOutputAndType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setAnalogOutputAndType", "gui.program.setnode.SetNode",
                "com.ur.polyscope.viewfacade.pin.Pin", "pin", "", "void"), 141);
        tjpSetAnalogValueAndType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setAnalogValueAndType", "gui.program.setnode.SetNode", "double",
                "analogValue", "", "void"), 148);
        tjpSetOutputExpressionAndType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setOutputExpressionAndType", "gui.program.setnode.SetNode",
                "com.ur.polyscope.viewfacade.pin.Pin", "selectedOutput", "", "void"), 154);
        tjpSetExpressionAndType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setExpressionAndType", "gui.program.setnode.SetNode",
                "com.ur.view.domain.program.expression.ExpressionBranchNode", "expressionNode", "", "void"), 160);
        tjpSetVariableAndType = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setVariableAndType", "gui.program.setnode.SetNode",
                "com.ur.view.variables.InstallationVariableReference", "variable", "", "void"), 166);
        tjpSetSingleDigitalPulseActionState = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setSingleDigitalPulseActionState", "gui.program.setnode.SetNode",
                "gui.program.setnode.SingleDigitalPulseActionState", "newSingleDigitalPulseActionState", "", "void"),
                181);
    }
}
