package gui.tools.util;

import com.ur.polyscope.geomfeature.ProgramFeatureService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.swing.renderers.contributed.ContributedHeading;

import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gathers the features a combo box offers and splits them into the plain ones and the contributed
 * ones grouped under their owner's heading.
 */
public final class FeatureComboBoxHelper {

    private FeatureComboBoxHelper() {
    }

    /**
     * The installation's features, one per name, sub-features included, then the program's features
     * whose names the installation does not use; none from an installation without a feature container.
     */
    public static List<GeomFeature> getSelectableFeatures(RobotInstallationLookupService lookupService,
                                                          ProgramFeatureService programFeatureService) {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        SetupFeatureContainerNode container = lookupService.getComponent(SetupFeatureContainerNode.class);
        if (container != null) {
            result.addAll(container.getUniqueGeomNodes(true));
        }
        Set<String> names = new HashSet<String>();
        for (GeomFeature each : result) {
            names.add(each.getName());
        }
        for (GeomFeature each : programFeatureService.getProgramFeatures()) {
            if (names.add(each.getName())) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * The features that no add-on contributed, in the given order.
     */
    public static List<GeomFeature> getNonContributedFeatures(List<GeomFeature> features) {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        for (GeomFeature each : features) {
            if (!(each instanceof GeomPoseNodeContributed)) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * The contributed features under a heading per owner, owners and features in the given order.
     */
    public static Map<ContributedHeading, List<GeomPoseNodeContributed>> createContributedMap(List<GeomFeature> features) {
        Map<ContributedHeading, List<GeomPoseNodeContributed>> result = new LinkedHashMap<ContributedHeading, List<GeomPoseNodeContributed>>();
        for (GeomFeature each : features) {
            if (each instanceof GeomPoseNodeContributed) {
                GeomPoseNodeContributed contributed = (GeomPoseNodeContributed) each;
                ContributedHeading heading = new ContributedHeading(contributed.getContributorInfo().getOwnerDisplayName());
                List<GeomPoseNodeContributed> list = result.get(heading);
                if (list == null) {
                    list = new ArrayList<GeomPoseNodeContributed>();
                    result.put(heading, list);
                }
                list.add(contributed);
            }
        }
        return result;
    }
}
