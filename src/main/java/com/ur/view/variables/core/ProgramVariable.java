/*
 * Holds a named program variable with an initial expression, a working expression rebuilt from it
 * by cloning, a persistence preference and a map of string properties. Setting the initial
 * expression's tree also resets the working copy, so both start out equal. Equality compares the
 * name, the preference and both expression trees, while the hash uses only the name and the
 * preference. sameAs also accepts a waypoint node of variable type when its internal variable
 * matches. The object serves as its own reference, keyed by its name.
 */
package com.ur.view.variables.core;

import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.scriptconverter.ScriptConverter;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.reference.Reference;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;

import gui.program.position.WaypointNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Use this class for documentation and standards see {@link com.ur.polyscope.program.variables.Variable}
 *
 */
public class ProgramVariable implements Variable, Reference<String, ProgramVariable> {
    public static final String PROPERTY_TIMER_VARIABLE = "TimerVariable";

    private String name;
    private Expression initExpression = new Expression();
    /**
     * Being transient, this field is null after deserialization; that is the case the null checks
     * in equals and clone handle.
     */
    private transient Expression expression = new Expression(); //Current value; not persisted
    private boolean prefersPersistentValue = false;
    /**
     * Created once in the constructor; clone does not carry these entries over, so a clone starts
     * with an empty map.
     */
    private final Map<String, String> properties;

    public ProgramVariable(String name) {
        this.name = name;
        this.properties = new HashMap<String, String>();
    }

    /**
     * This should only be used when you <b>must</b> not notify the get/set event. Also, this should only be used during the model load/creation
     * time.
     *
     * @param name
     */
    public void initialSetName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @NameChange
    public void setName(String newName) {
        this.name = newName;
    }

    public String getScriptName() {
        // Computed from the current name on each call, so it follows any rename.
        return ScriptConverter.toScriptCode(name, false);
    }

    public boolean sameAs(NamedEntity entityToCompareTo) {
        if (this == entityToCompareTo) {
            return true;
        }

        // A name mismatch ends the check at once, so a waypoint node with another name never
        // matches, whatever its internal variable is.
        if (!EqualsUtil.equals(getName(), entityToCompareTo.getName())) {
            return false;
        }

        // A waypoint node of variable type matches when its internal variable is sameAs this one,
        // which checks the name again on that variable.
        if ((entityToCompareTo instanceof WaypointNode)) {
            WaypointNode wn = (WaypointNode) entityToCompareTo;
            if (wn.getPositionNodeType() == PositionNodeType.VARIABLE) {
                if (sameAs(wn.getInternalVariable())) {
                    return true;
                }
            }
        }

        // For any entity that is not a ProgramVariable, this returns false.
        return equals(entityToCompareTo); //default behavior for compare
    }

    public boolean prefersPersistentValue() {
        return prefersPersistentValue;
    }

    public void setPrefersPersistentValue(boolean persistencePreference) {
        this.prefersPersistentValue = persistencePreference;
    }

    public boolean hasExpression() {
        // A missing tree and a tree whose script text is empty both count as having no expression.
        if (getExpression().getExpression() == null) {
            return false;
        }
        return !getExpression().getScriptCodeText().isEmpty();
    }

    public boolean hasInitExpression() {
        if (getInitExpression().getExpression() == null) {
            return false;
        }
        return !getInitExpression().getScriptCodeText().isEmpty();
    }

    public void setInitExpressionNode(ExpressionBranchNode expressionBranchNode) {
        initExpression.setExpression(expressionBranchNode);
        // Rebuilds the working expression from the new initial one, dropping any current working
        // value.
        resetExpression();
    }

    public Expression getInitExpression() {
        return initExpression;
    }

    public void resetExpression() {
        expression = initExpression.clone();
    }

    public Expression getExpression() {
        return expression;
    }

    public boolean isUndefined() {
        // Null, empty or whitespace-only names count as undefined; isRegistered returns the
        // opposite.
        return StringUtils.isNullOrOnlyWhitespace(getName());
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ProgramVariable) {
            ProgramVariable other = (ProgramVariable) o;
            result = EqualsUtil.equals(name, other.name);
            result &= (prefersPersistentValue == other.prefersPersistentValue);
            // If only one side has a null expression, the result becomes false; if both are null,
            // this part counts as equal.
            if (initExpression != null && other.initExpression != null) {
                result &= EqualsUtil.equals(initExpression.getExpression(), other.initExpression.getExpression());
            } else {
                result &= (initExpression == null && other.initExpression == null); //if both are bad they are the same
            }
            if (expression != null && other.expression != null) {
                result &= EqualsUtil.equals(expression.getExpression(), other.expression.getExpression());
            } else {
                result &= (expression == null && other.expression == null); //if both are bad they are the same
            }

        }
        return result;
    }

    @Override
    public int hashCode() {
        // Only the name and the preference go into the hash, and equals compares both of them, so
        // equal objects hash alike. For example, with the preference set the value is 23 * 37 + 0
        // = 851, then 851 * 37 plus the name's hash.
        int result = 23;
        result = (result * 37) + (prefersPersistentValue ? 0 : 1);
        result = (result * 37) + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Returns the variable name
     *
     * @return the friendly name of the variable
     */
    public String toString() {
        return getName();
    }

    /**
     * Makes a clone, copying the name, the expressions and the persistence preference
     *
     * @return a clone of this object
     */
    public ProgramVariable clone() {
        // The constructor gives the clone a fresh, empty property map.
        ProgramVariable v = new ProgramVariable(name);
        if (initExpression != null) {
            v.initExpression = initExpression.clone();
        }
        if (expression != null) {
            v.expression = expression.clone();
        }
        v.prefersPersistentValue = prefersPersistentValue;
        return v;
    }

    public String getKey() {
        return getName();
    }

    @Override
    public ProgramVariable dereference() {
        // The variable is its own reference target, found under the key from getKey, which is its
        // name.
        return this;
    }

    public String getDisplayName() {
        return getName();
    }

    public boolean isRegistered() {
        return !isUndefined();
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperty(String key, String value) {
        // A second put with the same key replaces the earlier value.
        this.properties.put(key, value);
    }
}
