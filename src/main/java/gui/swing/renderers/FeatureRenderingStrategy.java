package gui.swing.renderers;

import gui.polyscope.setup.safety.FeatureIconAndLabelProvider;

/**
 * Shows a feature in a list or combo box with the feature screen's icon and label for it.
 */
public class FeatureRenderingStrategy extends FeatureIconAndLabelProvider {
}
