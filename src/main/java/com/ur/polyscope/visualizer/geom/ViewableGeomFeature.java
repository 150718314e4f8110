package com.ur.polyscope.visualizer.geom;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.ProgramVisualization;

/**
 * A feature the 3D views can show: its axes, shown by the user's choice or on request, in the view
 * it is attached to.
 */
public abstract class ViewableGeomFeature extends GeomFeature {

    private boolean showAxes = false;
    private transient boolean ignoreChanges;
    private transient boolean axesShown;
    protected transient ProgramVisualization programVisualization;

    public boolean getShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    /**
     * Shows or hides this feature's axes in the given view, as the show axes choice says.
     */
    public void applyShowAxesChoice(ProgramVisualization visualization) {
        if (showAxes) {
            showTransformAxes(visualization);
        } else {
            visualization.hideTransformCoordinateSystemForFeature(this);
            axesShown = false;
        }
    }

    /**
     * Shows this feature's axes in the given view whatever the show axes choice.
     */
    public void showTransformAxes(ProgramVisualization visualization) {
        visualization.showTransformCoordinateSystemForFeature(this);
        axesShown = true;
    }

    /**
     * The 3D view this feature draws its axes in.
     */
    public void setProgramVisualization(ProgramVisualization programVisualization) {
        this.programVisualization = programVisualization;
    }

    /**
     * While set, a change of the transform is not drawn in the attached view.
     */
    public void setIgnoreChanges(boolean ignoreChanges) {
        this.ignoreChanges = ignoreChanges;
    }

    /**
     * Moves the feature as the robot's tool pose says; only features that follow the tool move.
     */
    public void setTransformAccordingToRobotState(Pose6d tool) {
    }

    /**
     * True when some of this feature's child features are not shown in the feature tree.
     */
    public boolean hasHiddenSubFeatureChildren() {
        return false;
    }

    /**
     * True for a child feature that the feature tree does not show; selecting it selects its parent.
     */
    public boolean isHiddenSubFeature() {
        return getParent() instanceof ViewableGeomFeature && ((ViewableGeomFeature) getParent()).hasHiddenSubFeatureChildren();
    }

    /**
     * Also redraws the axes shown in the attached view at the new transform.
     */
    @Override
    protected void publishTransformChanges() {
        super.publishTransformChanges();
        if (programVisualization != null && axesShown && !ignoreChanges) {
            programVisualization.showTransformCoordinateSystemForFeature(this);
        }
    }
}
