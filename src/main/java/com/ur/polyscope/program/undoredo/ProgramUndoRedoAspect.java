package com.ur.polyscope.program.undoredo;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.reversible.Reversible;
import com.ur.reversible.ReversibleSequence;
import com.ur.reversible.SubstitutionChange;
import com.ur.reversible.UndoRedoService;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;

import gui.program.ProgramRootNode;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Records program changes as undo steps in the registered {@link UndoRedoService}. A node change
 * saves the changed fields of its object, a tree change the changed child lists, a substitution
 * the call that reverses it, a rename inside a node change the name it replaced. Steps inside a
 * compound change form one step. PositionNode, SetNode, SafeHomeNode and G3SmoothTransitionPanel
 * are woven by hand and call the advice themselves. The state is static and meant for the event
 * dispatch thread.
 */
@Aspect
@DeclarePrecedence("com.ur.polyscope.program.undoredo.ProgramUndoRedoAspect, com.ur.polyscope.program.undoredo.ProgramEntitiesChangeAspect")
public class ProgramUndoRedoAspect {
    private static final ProgramUndoRedoAspect INSTANCE = new ProgramUndoRedoAspect();

    @SuppressWarnings("rawtypes")
    private static UndoRedoService service = null;
    private static int compoundDepth = 0;
    private static int ignoreDepth = 0;
    private static final List<Reversible<Object>> compoundSteps = new ArrayList<Reversible<Object>>();
    private static final List<Object> recordingTargets = new ArrayList<Object>();

    /**
     * Declared here so the hand-woven classes compile against it in the same ajc run; ajc then adds
     * no aspectOf of its own and woven code calls this one.
     */
    public static ProgramUndoRedoAspect aspectOf() {
        return INSTANCE;
    }

    public static void setUndoRedoService(UndoRedoService<?> undoRedoService) {
        service = undoRedoService;
    }

    @Around("(execution(@com.ur.polyscope.program.undoredo.ProgramNodeChange * *.*(..))"
            + " || execution(@com.ur.polyscope.program.undoredo.ProgramTreeChange * *.*(..))"
            + " || execution(@com.ur.polyscope.program.undoredo.CompoundProgramChange * *.*(..))"
            + " || execution(@com.ur.polyscope.program.undoredo.IgnoreProgramChanges * *.*(..))"
            + " || execution(@com.ur.polyscope.program.undoredo.ThrowIfNonUIThread * *.*(..))"
            + " || execution(@com.ur.polyscope.program.undoredo.ThrowIfNonCompoundProgramChanges * *.*(..))"
            + " || execution(@com.ur.reversible.SubstitutionChange * *.*(..))"
            + " || execution(@com.ur.polyscope.viewfacade.aspects.NameChange * *.*(..)))"
            + " && !within(gui.program.position.PositionNode) && !within(gui.program.setnode.SetNode)"
            + " && !within(gui.program.SafeHomeNode) && !within(gui.polyscope.setup.G3SmoothTransitionPanel)")
    public Object aroundAnnotatedMethod(ProceedingJoinPoint jp) {
        try {
            return advise(jp);
        } catch (Throwable t) {
            throw ProgramUndoRedoAspect.<RuntimeException>rethrow(t);
        }
    }

    /**
     * Throws t unchanged, checked or not: the hand-woven callers declare no Throwable, while the
     * advised methods may throw their own checked exceptions.
     */
    @SuppressWarnings("unchecked")
    static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }

    private static Object advise(ProceedingJoinPoint jp) throws Throwable {
        Method method = ((MethodSignature) jp.getSignature()).getMethod();
        if (method.isAnnotationPresent(ThrowIfNonUIThread.class) && !SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException(method.getName() + " must run on the event dispatch thread");
        }
        if (method.isAnnotationPresent(ThrowIfNonCompoundProgramChanges.class) && compoundDepth == 0) {
            throw new IllegalStateException(method.getName() + " must run inside a compound program change");
        }
        if (method.isAnnotationPresent(IgnoreProgramChanges.class)) {
            ignoreDepth++;
            try {
                return jp.proceed();
            } finally {
                ignoreDepth--;
            }
        }
        boolean compound = method.isAnnotationPresent(CompoundProgramChange.class);
        if (compound) {
            compoundDepth++;
        }
        try {
            if (method.isAnnotationPresent(SubstitutionChange.class)) {
                return recordSubstitution(jp, method.getAnnotation(SubstitutionChange.class).method());
            } else if (method.isAnnotationPresent(ProgramTreeChange.class)) {
                return recordTreeChange(jp);
            } else if (method.isAnnotationPresent(ProgramNodeChange.class)) {
                return recordFieldChange(jp);
            } else if (method.isAnnotationPresent(NameChange.class)) {
                return recordRename(jp);
            }
            return jp.proceed();
        } finally {
            if (compound) {
                endCompound();
            }
        }
    }

    /**
     * Records the fields of the join point's object that the call changed. A call on an object
     * whose fields an enclosing call already records is not recorded again.
     */
    static Object recordFieldChange(ProceedingJoinPoint jp) throws Throwable {
        Object target = jp.getThis();
        if (!isRecording() || target == null || isRecordingTarget(target)) {
            return jp.proceed();
        }
        recordingTargets.add(target);
        FieldsChange change = new FieldsChange(target);
        try {
            return jp.proceed();
        } finally {
            recordingTargets.remove(recordingTargets.size() - 1);
            if (change.takeAfter()) {
                record(change);
            }
        }
    }

    /**
     * A rename made inside a node change is a step of that change; it is undone through the
     * entity's setter, so the naming service follows.
     */
    private static Object recordRename(ProceedingJoinPoint jp) throws Throwable {
        if (!isRecording() || recordingTargets.isEmpty() || !(jp.getThis() instanceof NamedEntity)) {
            return jp.proceed();
        }
        NamedEntity entity = (NamedEntity) jp.getThis();
        String before = entity.getName();
        try {
            return jp.proceed();
        } finally {
            if (!EqualsUtil.equals(before, entity.getName())) {
                record(new Rename(recordingTargets.get(recordingTargets.size() - 1), entity, before, entity.getName()));
            }
        }
    }

    private static Object recordTreeChange(ProceedingJoinPoint jp) throws Throwable {
        if (!isRecording()) {
            return jp.proceed();
        }
        TreeChange change = new TreeChange(jp.getThis(), jp.getArgs());
        try {
            return jp.proceed();
        } finally {
            if (change.takeAfter()) {
                record(change);
            }
        }
    }

    /**
     * Changes made by the substitution itself are not recorded; the reversing call undoes them.
     */
    private static Object recordSubstitution(ProceedingJoinPoint jp, String methodName) throws Throwable {
        Object[] args = jp.getArgs();
        if (!isRecording() || jp.getThis() == null || args.length != 2) {
            return jp.proceed();
        }
        Method reverse = findMethod(jp.getThis().getClass(), methodName);
        ignoreDepth++;
        Object result;
        try {
            result = jp.proceed();
        } finally {
            ignoreDepth--;
        }
        record(new Substitution(jp.getThis(), reverse, args[0], args[1]));
        return result;
    }

    private static boolean isRecording() {
        return service != null && !service.isUndoingOrRedoing() && ignoreDepth == 0;
    }

    private static boolean isRecordingTarget(Object target) {
        return indexOf(recordingTargets, target) >= 0;
    }

    /**
     * Index by identity, as tree nodes may define equals otherwise.
     */
    private static int indexOf(List<?> list, Object element) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == element) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static void record(Reversible<Object> step) {
        if (compoundDepth > 0) {
            compoundSteps.add(step);
        } else if (service != null) {
            service.record(step);
        }
    }

    /**
     * Ends a compound change; the outermost one records its steps as one.
     */
    private static void endCompound() {
        compoundDepth--;
        if (compoundDepth > 0 || compoundSteps.isEmpty()) {
            return;
        }
        List<Reversible<Object>> steps = new ArrayList<Reversible<Object>>(compoundSteps);
        compoundSteps.clear();
        record(steps.size() == 1 ? steps.get(0) : new ReversibleSequence<Object, Reversible<Object>>(steps));
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == 2) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new IllegalStateException("No method " + name + " in " + type.getName());
    }

    /**
     * The before and after values of the fields a call changed, in the object's own classes (the
     * java and javax classes it extends are left out). Static, final and transient fields are not
     * saved. Of an {@link Expression} the tree it holds is saved, as a node sets its expression
     * in the holder. A program node is shown anew after an undo or a redo.
     */
    private static final class FieldsChange implements Reversible<Object> {
        private final Object target;
        private final List<Field> fields = new ArrayList<Field>();
        private final List<Object> before;
        private List<Object> after;

        FieldsChange(Object target) {
            this.target = target;
            for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("java."); type = type.getSuperclass()) {
                if (type.getName().startsWith("javax.")) {
                    break;
                }
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            before = read();
        }

        /**
         * Keeps only the fields whose value changed; false when none did.
         */
        boolean takeAfter() {
            after = read();
            for (int i = fields.size() - 1; i >= 0; i--) {
                Object was = before.get(i);
                Object is = after.get(i);
                if (was == is || (fields.get(i).getType().isPrimitive() && was.equals(is))) {
                    fields.remove(i);
                    before.remove(i);
                    after.remove(i);
                }
            }
            return !fields.isEmpty();
        }

        private List<Object> read() {
            List<Object> values = new ArrayList<Object>();
            try {
                for (Field field : fields) {
                    Object value = field.get(target);
                    values.add(value instanceof Expression ? ((Expression) value).getExpression() : value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        private void write(List<Object> values) {
            try {
                for (int i = 0; i < fields.size(); i++) {
                    Object holder = fields.get(i).get(target);
                    if (holder instanceof Expression && values.get(i) instanceof ExpressionBranchNode) {
                        ((Expression) holder).setExpression((ExpressionBranchNode) values.get(i));
                    } else {
                        fields.get(i).set(target, values.get(i));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (target instanceof AbstractProgramNode) {
                ((AbstractProgramNode) target).textHasChanged();
            }
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void undo() {
            write(before);
        }

        @Override
        public void redo() {
            write(after);
        }
    }

    /**
     * The child lists before and after a call of the tree nodes it touched: the object and the
     * arguments that are tree nodes, and their parents before and after. The target is the first
     * such argument. A DefaultTreeModel object is told of the restored structure, and the naming
     * service holds the names of the program's entities after it.
     */
    private static final class TreeChange implements Reversible<Object> {
        private final Object target;
        private final Object model;
        private final List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
        private final List<TreeNode> parentsBefore = new ArrayList<TreeNode>();
        private final List<List<TreeNode>> before = new ArrayList<List<TreeNode>>();
        private final List<List<TreeNode>> after = new ArrayList<List<TreeNode>>();

        TreeChange(Object self, Object[] args) {
            for (Object arg : args) {
                add(arg);
            }
            target = nodes.isEmpty() ? self : nodes.get(0);
            model = self;
            add(self);
            int touched = nodes.size();
            for (int i = 0; i < touched; i++) {
                add(nodes.get(i).getParent());
            }
            for (DefaultMutableTreeNode node : nodes) {
                parentsBefore.add(node.getParent());
                before.add(children(node));
            }
        }

        /**
         * Adds the parents after the call and keeps only the nodes whose children changed; false
         * when none did. A parent met only now had its children before except those moved in.
         */
        boolean takeAfter() {
            int known = nodes.size();
            for (int i = 0; i < known; i++) {
                add(nodes.get(i).getParent());
            }
            for (int i = 0; i < nodes.size(); i++) {
                after.add(children(nodes.get(i)));
            }
            for (int i = known; i < nodes.size(); i++) {
                List<TreeNode> children = new ArrayList<TreeNode>(after.get(i));
                for (int k = 0; k < known; k++) {
                    int index = indexOf(children, nodes.get(k));
                    if (parentsBefore.get(k) != nodes.get(i) && index >= 0) {
                        children.remove(index);
                    }
                }
                before.add(children);
            }
            for (int i = nodes.size() - 1; i >= 0; i--) {
                if (sameChildren(before.get(i), after.get(i))) {
                    nodes.remove(i);
                    before.remove(i);
                    after.remove(i);
                }
            }
            return !nodes.isEmpty();
        }

        private void add(Object node) {
            if (node instanceof DefaultMutableTreeNode && indexOf(nodes, node) < 0) {
                nodes.add((DefaultMutableTreeNode) node);
            }
        }

        private static boolean sameChildren(List<TreeNode> one, List<TreeNode> other) {
            if (one.size() != other.size()) {
                return false;
            }
            for (int i = 0; i < one.size(); i++) {
                if (one.get(i) != other.get(i)) {
                    return false;
                }
            }
            return true;
        }

        private static List<TreeNode> children(DefaultMutableTreeNode node) {
            List<TreeNode> children = new ArrayList<TreeNode>();
            for (int i = 0; i < node.getChildCount(); i++) {
                children.add(node.getChildAt(i));
            }
            return children;
        }

        private void restore(List<List<TreeNode>> lists) {
            AbstractProgramNode program = null;
            for (DefaultMutableTreeNode node : nodes) {
                if (node.getRoot() instanceof ProgramRootNode) {
                    program = (AbstractProgramNode) node.getRoot();
                }
            }
            List<NamedEntity> names = program == null ? null : ProgramEntitiesChangeAspect.entities(program);
            for (DefaultMutableTreeNode node : nodes) {
                node.removeAllChildren();
            }
            for (int i = 0; i < nodes.size(); i++) {
                for (TreeNode child : lists.get(i)) {
                    nodes.get(i).add((MutableTreeNode) child);
                }
            }
            if (model instanceof DefaultTreeModel) {
                DefaultTreeModel treeModel = (DefaultTreeModel) model;
                for (DefaultMutableTreeNode node : nodes) {
                    if (node.getRoot() == treeModel.getRoot()) {
                        treeModel.nodeStructureChanged(node);
                    }
                }
            }
            if (program != null) {
                ProgramEntitiesChangeAspect.updateNames(names, ProgramEntitiesChangeAspect.entities(program));
            }
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void undo() {
            restore(before);
        }

        @Override
        public void redo() {
            restore(after);
        }
    }

    /**
     * A rename, undone and redone through the entity's setter.
     */
    private static final class Rename implements Reversible<Object> {
        private final Object target;
        private final NamedEntity entity;
        private final String before;
        private final String after;

        Rename(Object target, NamedEntity entity, String before, String after) {
            this.target = target;
            this.entity = entity;
            this.before = before;
            this.after = after;
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void undo() {
            entity.setName(before);
        }

        @Override
        public void redo() {
            entity.setName(after);
        }
    }

    /**
     * A substitution, undone by substituting back.
     */
    private static final class Substitution implements Reversible<Object> {
        private final Object target;
        private final Method method;
        private final Object original;
        private final Object substitute;

        Substitution(Object target, Method method, Object original, Object substitute) {
            this.target = target;
            this.method = method;
            this.original = original;
            this.substitute = substitute;
        }

        private void call(Object from, Object to) {
            try {
                method.invoke(target, from, to);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }

        @Override
        public Object getTarget() {
            return target;
        }

        @Override
        public void undo() {
            call(substitute, original);
        }

        @Override
        public void redo() {
            call(original, substitute);
        }
    }
}
