package com.ur.view.geometric.feature;

import com.ur.lang.persist.WriteableModuleSettings;

/**
 * Provides methods for accessing settings regarding geometric features.
 */
public final class FeatureSettings {

    private static final WriteableModuleSettings SETTINGS = new WriteableModuleSettings("features.properties");

    private FeatureSettings() {
    }

    /**
     * @return true if it is allowed to add features that are unreachable by the robot. False otherwise.
     */
    public static boolean isUnreachableFeaturesEnabled() {
        // Returns false when the key is absent from features.properties.
        return SETTINGS.properties().getBoolean("allow.unreachable.features", false);
    }

}
