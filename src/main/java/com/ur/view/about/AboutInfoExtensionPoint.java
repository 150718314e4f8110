package com.ur.view.about;

import com.ur.swing.extensible.ExtensionPoint;
import com.ur.swing.extensible.ExtensionRegistry;
import com.ur.swing.extensible.VerticalPlacementExtension;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * The "AboutInfo" extension point: the rows that extensions contribute to the About panel.
 */
@ExtensionPoint("AboutInfo")
public class AboutInfoExtensionPoint {

    private final Set<VerticalPlacementExtension> extensions;

    @Inject
    public AboutInfoExtensionPoint(Set<VerticalPlacementExtension> extensions) {
        this.extensions = extensions;
    }

    /**
     * Each call has every extension create its contribution anew, in placement order.
     */
    public List<VerticalPlacementExtension.PlacementContribution> getContributionList() {
        return ExtensionRegistry.getPlacementContributions("AboutInfo", extensions);
    }
}
