/*
 * Combo box model listing a variable placeholder, then the program and installation variables that
 * are not feature variables, in the order the variable set yields them. Next come the features
 * named by feature variables, and last the contributed features grouped under one heading per
 * owner display name. A feature variable whose name finds no feature adds nothing.
 */
package gui.tools.dialogs;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.swing.renderers.contributed.ContributedHeading;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.core.VariableSet;
import com.ur.view.variables.domain.VariableLookupService;

import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;
import gui.program.services.GeomFeatureVariable;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

class ExpressionVariableComboBoxModel extends DefaultComboBoxModel {

    ExpressionVariableComboBoxModel(VariableLookupService variableLookupService) {
        super();

        addElement( LanguagePack.getTextResource().placeholderVariable() );

        final VariableSet vs = variableLookupService.getAllProgramAndInstallationVariables();

        // Feature variables are set aside so that all of their features appear after the ordinary
        // variables.
        final List<Variable> features = new ArrayList<>();
        for (Variable each : vs) {
            if (each instanceof GeomFeatureVariable) {
                features.add(each);
            } else {
                addElement(each);
            }
        }

        // A HashMap is used, so the order of the contributed groups is not fixed.
        final Map<ContributedHeading, List<GeomPoseNodeContributed>> contributedMap = new HashMap<>();

        for (Variable each : features) {
            final String name = each.getName();
            final GeomFeature feature =  variableLookupService.featureByName(name);
            if( feature != null ){
                if( feature instanceof GeomPoseNodeContributed ){
                    collectContributedNode( contributedMap, (GeomPoseNodeContributed)feature);
                }else{
                    addElement( feature );
                }
            }
        }

        for( Map.Entry<ContributedHeading, List<GeomPoseNodeContributed>> entry : contributedMap.entrySet() ) {
            this.addElement( entry.getKey() );

            for ( GeomPoseNodeContributed contributed : entry.getValue() ) {
                this.addElement( contributed );
            }
        }
    }

    private void collectContributedNode(Map<ContributedHeading, List<GeomPoseNodeContributed>> contributedMap, GeomPoseNodeContributed feature) {
        // A new heading is built on every call, so two features share a list only when their
        // headings are equal as HashMap keys.
        final ContributedHeading heading = new ContributedHeading( feature.getContributorInfo().getOwnerDisplayName() );
        List<GeomPoseNodeContributed> poses = contributedMap.get( heading );
        if( poses == null ){
            poses = new ArrayList<>();
            contributedMap.put( heading, poses );
        }

        poses.add( feature );
    }
}
