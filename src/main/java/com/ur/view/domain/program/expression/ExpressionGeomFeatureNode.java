package com.ur.view.domain.program.expression;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.scriptconverter.ScriptConverter;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.installation.services.LookupServiceFacade;
import gui.program.services.GeomFeatureReference;
import gui.program.services.ProgramFeatureReferenceOwner;

import java.util.Collection;

/**
 * Expression part naming a geometric feature; it is written as the feature's script code: its
 * variable when it is one, else its pose.
 */
public class ExpressionGeomFeatureNode extends ExpressionNode {

    private static final long serialVersionUID = 1L;

    private GeomFeatureReference featureReference;

    /**
     * Sets the reference without counting as a program change; used while building the node.
     */
    public void initialSetFeatureReference(GeomFeatureReference featureReference) {
        this.featureReference = featureReference;
    }

    /**
     * The feature's name, or the stored name when the feature can't be found.
     */
    @Override
    public String getText() {
        return featureReference == null ? "" : featureReference.toString();
    }

    @Override
    public String getScriptCodeText() {
        GeomFeature feature = featureReference == null ? null : featureReference.dereference();
        if (feature != null) {
            return feature.getScriptCode();
        }
        return featureReference == null ? "" : ScriptConverter.toScriptCode(featureReference.toString(), false);
    }

    @Override
    public boolean isUndefined() {
        return featureReference == null || featureReference.dereference() == null;
    }

    @Override
    public void getProgramEntities(Collection<Object> entities) {
        entities.add(featureReference);
    }

    /**
     * Only this exact reference object is replaced, and only by another feature reference.
     */
    @Override
    public boolean substituteReference(Object original, Object substitute) {
        if (featureReference == original && substitute instanceof GeomFeatureReference) {
            featureReference = (GeomFeatureReference) substitute;
            return true;
        }
        return false;
    }

    /**
     * A loaded node takes the reference the program owns, so it follows the feature's renames.
     */
    private Object readResolve() {
        if (featureReference != null) {
            featureReference = LookupServiceFacade.get(ProgramFeatureReferenceOwner.class).getReference(featureReference.getKey());
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExpressionGeomFeatureNode
                && EqualsUtil.equals(featureReference, ((ExpressionGeomFeatureNode) o).featureReference);
    }

    @Override
    public int hashCode() {
        return featureReference == null ? 0 : featureReference.hashCode();
    }
}
