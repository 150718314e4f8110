/*
 * Combo box model listing a pose placeholder, then the named position references of the current
 * program sorted by name, then selectable plain geometric features, then contributed features
 * grouped under headings. All entries are added once, in that order, by the constructor. Positions
 * come from a breadth-first walk of the program tree. Features come from FeatureComboBoxHelper.
 */
package gui.tools.dialogs;

import com.ur.move.PositionReference;
import com.ur.polyscope.geomfeature.ProgramFeatureService;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.swing.renderers.contributed.ContributedHeading;

import gui.geom.CameraView;
import gui.installation.RobotInstallationLookupService;
import gui.installation.services.ProgramLookupService;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;
import gui.program.ProgramRootNode;
import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;
import gui.tools.util.FeatureComboBoxHelper;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;

class ExpressionPoseComboBoxModel extends DefaultComboBoxModel {

    /**
     * Orders by name with case-sensitive String.compareTo. TreeSet treats a result of 0 as a
     * duplicate, so names must already be unique before sorting, which addPositions ensures.
     */
    private static class ValueComparator implements Comparator <PositionReference>, Serializable {
        public int compare( PositionReference a, PositionReference b ) {
            return a.getName().compareTo( b.getName() );
        }
    }

    private final ProgramLookupService programLookupService;

    ExpressionPoseComboBoxModel( RobotInstallationLookupService lookupService, ProgramFeatureService programFeatureService
                               , ProgramLookupService programLookupService ) {
        super();

        this.programLookupService = programLookupService;

        addElement( LanguagePack.getTextResource().placeholderPose() );

        addPositions();

        final List<GeomFeature> selectableFeatures = FeatureComboBoxHelper.getSelectableFeatures(lookupService, programFeatureService);

        addNonContributedFeatures(selectableFeatures);

        addContributedFeatures(selectableFeatures);
    }

    private void addPositions() {
        // A missing program root yields an empty set, so no positions are listed.
        final Set<PositionReference> prSet = findAllPositionReferencesInTree(programLookupService.getProgramRootNode());
        Map<String, PositionReference> uniquePRNameMap = new HashMap<>();
        for (PositionReference pr : prSet) {
            // Duplicate names are dropped: if two nodes are both named wp1, only the first one met
            // is kept. The set is a HashSet, so which node that is has no fixed order.
            if (pr.isUndefined() || uniquePRNameMap.containsKey(pr.getName())) {
                continue;
            }
            if ((pr instanceof WaypointNode)  && (((WaypointNode)pr).getPositionNodeType() == PositionNodeType.VARIABLE)) {
                // Ignore waypoint variables - only plain old waypoints
                continue;
            }
            uniquePRNameMap.put(pr.getName(), pr);
        }
        // Sorting happens after deduplication, so every name appears exactly once, in compareTo
        // order; for example, B sorts before a.
        final TreeSet<PositionReference> sortedPositions =
                new TreeSet<>(new ValueComparator());
        sortedPositions.addAll(uniquePRNameMap.values());
        for ( final PositionReference pr : sortedPositions) {
            addElement(pr);
        }
    }

    private void addContributedFeatures(List<GeomFeature> selectableFeatures) {
        final Map<ContributedHeading, List<GeomPoseNodeContributed>> contributedMap = FeatureComboBoxHelper.createContributedMap(selectableFeatures);

        for ( Map.Entry<ContributedHeading, List<GeomPoseNodeContributed>> entry : contributedMap.entrySet() ) {
            // Each heading is added just before its own features, so the list shows one group per
            // heading.
            addElement( entry.getKey() );

            for ( GeomPoseNodeContributed contributed : entry.getValue() ) {
                addElement( contributed );
            }
        }
    }

    private void addNonContributedFeatures(final List<GeomFeature> selectableFeatures) {
        final List<GeomFeature> nonContributedFeatures = FeatureComboBoxHelper.getNonContributedFeatures(selectableFeatures);
        for ( GeomFeature each : nonContributedFeatures ) {
            // Undefined features and CameraView instances are left out of the list.
            if ( each.isUndefined() ) {
                continue;
            }

            if ( each instanceof CameraView ){
                continue;
            }
            addElement( each );
        }
    }

    private Set<PositionReference> findAllPositionReferencesInTree(ProgramRootNode root) {
        HashSet<PositionReference> result = new HashSet<PositionReference>();
        if (root == null) {
            return result;
        }
        // The cast below expects every node in the tree to be an AbstractProgramNode.
        Enumeration<?> e = root.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            AbstractProgramNode wpCandidate = (AbstractProgramNode) e.nextElement();
            if (wpCandidate instanceof PositionReference) {
                result.add((PositionReference) wpCandidate);
            }
        }
        return result;
    }
}
