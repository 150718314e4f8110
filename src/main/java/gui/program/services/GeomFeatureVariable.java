package gui.program.services;

import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.scriptconverter.ScriptConverter;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.reference.Reference;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionGeomFeatureNode;
import com.ur.view.variables.ReferenceToInstallation;
import com.ur.view.variables.core.Variable;

import gui.program.position.WaypointNode;

/**
 * Represents a geometric feature that has its computed position stored in a
 * variable.
 */
@ReferenceToInstallation
public class GeomFeatureVariable extends GeomFeatureReferenceBase implements Variable, Reference<String, GeomFeature> {

    /**
     * Service used to retrieve references to the geometry features of the
     * program.
     */
    private transient final ProgramReferenceService programReferenceService;

    /**
     * Strategy used to derive the displayed name of this variable.
     */
    private final VarNamingStrategy varNamingStrategy;

    /**
     * Lazily created expression referencing this variable.
     */
    private transient Expression initExpression;

    /**
     * The referenced name becomes the key that dereference and the handling strategies use.
     */
    public GeomFeatureVariable(final String referencedName,
                               final NamingService namingService,
                               final ProgramReferenceService programReferenceService,
                               final VarNamingStrategy varNamingStrategy,
                               final UnderwayInstallationProvider underwayInstallationProvider) {
        super(referencedName, namingService, underwayInstallationProvider);
        this.programReferenceService = programReferenceService;
        this.varNamingStrategy = varNamingStrategy;
    }

    /**
     * Retrieve the name of this element. The name is read directly from the
     * geometry feature element if it exists, otherwise the key is used.
     * 
     * @return The name of the referenced geom feature
     */
    @Override
    public String getName() {
        // The live feature name wins over the key. After a rename, getName follows the feature
        // while getKey keeps the old name.
        final GeomFeature feature = dereference();
        if (feature != null) {
            return feature.getName();
        }
        return getKey();
    }

    /**
     * <p>
     * Sets the new name on the feature that this handle points to. The setter
     * allows the name of the variable to be changed.
     * 
     * @param newName
     *            Name to set on feature pointed to by this handle.
     */
    @Override
    public void setName(String newName) {
        // The variable will not keep an internal registry of his own name. Only when this method is called and a
        // feature is available do we do anything.
        final GeomFeature feature = dereference();
        // Without a feature this does nothing, because no name is stored in the variable itself.
        if (feature != null) {
            feature.setName(newName);
        }
    }

    /**
     * Comparison method which also checks for a link between this variable
     * and a waypoint variable or a feature with the same name.
     */
    @Override
    public boolean sameAs(NamedEntity entityToCompareTo) {
        // First check trivial conditions
        // If the same object it can for sure not have a different name
        if (this == entityToCompareTo) {
            return true;
        }
        // If the name is different it is not the same.
        if (!getName().equals(entityToCompareTo.getName())) {
            return false;
        }

        // Check if comparing to a waypoint holding a variable
        if (entityToCompareTo instanceof WaypointNode) {
            // Names already match here. The comparison recurses into the waypoint's own variable.
            WaypointNode wn = (WaypointNode) entityToCompareTo;
            if (wn.getPositionNodeType() == PositionNodeType.VARIABLE) {
                return sameAs(wn.getInternalVariable());
            }
        } else if (entityToCompareTo instanceof GeomFeature) {
            GeomFeature feature = (GeomFeature) entityToCompareTo;
            // Identity check against the feature this variable's key resolves to.
            if (feature == dereference()) {
                return true;
            }
        } else if (entityToCompareTo instanceof GeomFeatureVariable) {
            // Different geomFeatureVariables can point to the same feature
            GeomFeatureVariable otherVar = (GeomFeatureVariable) entityToCompareTo;
            // Compares keys, not resolved features. Two variables with the same key match even
            // when no feature exists.
            if (getKey().equals(otherVar.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generate text which will be the script name for this entity.
     */
    @Override
    public String getScriptName() {
        // Uses the base toString rather than this class's toString, so the naming strategy does
        // not affect the script name.
        return ScriptConverter.toScriptCode(super.toString(), false);
    }

    /**
     * This variable has no persistence preference.
     * 
     * @return False, as the variable is not persistent.
     */
    @Override
    public boolean prefersPersistentValue() {
        return false;
    }

    /**
     * As this variable has no persistence preference, this method is not
     * implemented.
     */
    @Override
    public void setPrefersPersistentValue(boolean persistencePreference) {

    }

    /**
     * This variable always has an expression.
     */
    @Override
    public boolean hasExpression() {
        return true;
    }

    /**
     * Generate an expression referencing this variable.
     */
    @Override
    public Expression getExpression() {
        // Built once and cached. Being transient, the field is null after deserialization and is
        // rebuilt on the next call.
        if (initExpression == null) {
            initExpression = new Expression();
            ExpressionGeomFeatureNode expressionFeature = new ExpressionGeomFeatureNode();
            // The node points at the geometry feature reference for this key, not at the variable
            // itself.
            expressionFeature.initialSetFeatureReference(programReferenceService.getGeomFeatureReference(getKey()));
            initExpression.getExpression().insertElementAt(expressionFeature, 0);
        }
        return initExpression;
    }

    /**
     * Check if this variable is undefined.
     * 
     * @return True unless the referenced geom feature exists and is a variable
     */
    @Override
    public boolean isUndefined() {
        // Undefined when no feature exists under the key, or when one exists but is not a
        // variable.
        boolean result = true;
        GeomFeature geomFeature = dereference();
        if (geomFeature != null) {
            result = !geomFeature.isVariable();
        }
        return result;
    }

    @Override
    public String toString() {
        // Display text comes from the naming strategy applied to the base representation.
        return varNamingStrategy.getFeatureName(super.toString());
    }

    public String getDisplayName() {
        return getName();
    }

    public boolean isRegistered() {
        // Exact inverse of isUndefined.
        return !isUndefined();
    }
}
