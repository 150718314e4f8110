package gui.program.services;

/**
 * Derives the name a feature variable is shown with from its feature's name.
 */
public class VarNamingStrategy {

    private static final String SUFFIX = "_var";

    public String getFeatureName(String featureName) {
        return featureName + SUFFIX;
    }
}
