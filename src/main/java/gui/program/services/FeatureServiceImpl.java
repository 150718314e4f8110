/*
 * Serves feature lookups, creation and removal over the setup feature container of the
 * installation currently being edited, and maps features to program references. Creation depends
 * on the inherited delay state. Outside a delay, createFeature names, builds and inserts a pose
 * node at once. During a delay it returns a DelayedFeature placeholder queued in delayedFeatures.
 * When the delay stops, each queued placeholder becomes a real node handed to its finalize
 * callback. When the delay starts or fails, the queue is dropped. The container is fetched afresh
 * on every access.
 */
package gui.program.services;

import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.geomfeature.FeatureCallback;
import com.ur.polyscope.geomfeature.FeatureService;
import com.ur.polyscope.geomfeature.FinalizableFeature;
import com.ur.polyscope.geomfeature.PoseSpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeatureReference;
import com.ur.polyscope.geomfeature.ToolSpatialFeature;
import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.geom.GeomFeatureFactory;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNodeContributed;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class FeatureServiceImpl extends DelayedCreation implements FeatureService{

    private ProgramReferenceService programReferenceService;
    private UnderwayInstallationProvider underwayInstallationProvider;
    private Provider<NamingService> namingServiceProvider;
    private GeomFeatureFactory geomFeatureFactory;
    /**
     * Pending placeholders in creation order; each of the three delay hooks leaves this list
     * empty.
     */
    private final ArrayList<DelayedFeature> delayedFeatures = new ArrayList<DelayedFeature>();
    /**
     * Defaults to false; changed only through setFeatureRemoveAndUpdateAllowed.
     */
    private boolean isFeatureRemoveAndUpdateAllowed;

    @Inject
    public FeatureServiceImpl(ProgramReferenceService programReferenceService,
                              UnderwayInstallationProvider underwayInstallationProvider,
                              Provider<NamingService> namingServiceProvider,
                              GeomFeatureFactory geomFeatureFactory) {
        this.programReferenceService = programReferenceService;
        this.underwayInstallationProvider = underwayInstallationProvider;
        this.namingServiceProvider = namingServiceProvider;
        this.geomFeatureFactory = geomFeatureFactory;
    }

    @Override
    public SpatialFeatureReference getFeatureVariable(SpatialFeature spatialFeature) {
        // Precondition: the feature must be a GeomFeature, or this cast throws ClassCastException;
        // the same holds for getFeatureReference.
        return programReferenceService.getGeomFeatureVariable((GeomFeature) spatialFeature);
    }

    @Override
    public SpatialFeatureReference getFeatureReference(SpatialFeature spatialFeature) {
        return programReferenceService.getGeomFeatureReference((GeomFeature) spatialFeature);
    }

    @Override
    public Collection<SpatialFeature> getAllSpatialFeatures() {
        // Copied into a new list, so callers can modify the result without touching the container.
        return new ArrayList<SpatialFeature>(getSetupFeatureContainerNode().getAllGeomNodes());
    }

    private SetupFeatureContainerNode getSetupFeatureContainerNode() {
        // Resolved on every call, so it reflects whichever installation is underway at that
        // moment.
        return underwayInstallationProvider.getUnderwayInstallation().getComponent(SetupFeatureContainerNode.class);
    }

    @Override
    public BaseSpatialFeature getBaseSpatialFeature() {
        return getSetupFeatureContainerNode().getBaseViewFeature();
    }

    @Override
    public ToolSpatialFeature getToolSpatialFeature() {
        return getSetupFeatureContainerNode().getToolViewFeature();
    }

    @Override
    public SpatialFeatureReference getFeatureByName(String name) {
        GeomFeature gf = getSetupFeatureContainerNode().getFeatureByName(name);
        // An unknown name yields null instead of a reference.
        return gf != null ? getFeatureReference(gf) : null;
    }

    @Override
    public SpatialFeatureReference getFeatureByContributionInfo(ContributorInfo contributorInfo) {
        // Linear scan in which only contributed pose nodes carry contributor info; a feature
        // matches when both owner id and id are equal, and the first match wins.
        for (SpatialFeature sf : getAllSpatialFeatures()) {
            if (sf instanceof GeomPoseNodeContributed) {
                ContributorInfo i = ((GeomPoseNodeContributed) sf).getContributorInfo();
                if (i.getOwnerId().equals(contributorInfo.getOwnerId()) && i.getId().equals(contributorInfo.getId())) {
                    return getFeatureReference(sf);
                }
            }
        }
        return null;
    }

    @Override
    public SpatialFeature getDelayedFeatureByContributionInfo(final ContributorInfo contributorInfo) {
        // Searches only pending placeholders, never real features.
        for (DelayedFeature delayedFeature:delayedFeatures) {
            final ContributorInfo i = delayedFeature.getContributorInfo();
            if (i.getOwnerId().equals(contributorInfo.getOwnerId()) && i.getId().equals(contributorInfo.getId())) {
                return delayedFeature;
            }
        }
        return null;
    }

    @Override
    public SpatialFeature createFeature(String name, ToolPosition pose, ContributorInfo info) {
        // Outside a delay the node is created now, and the result is null if the container rejects
        // the insert. During a delay a placeholder is queued and returned, and the real node is
        // built only when the delay stops.
        if (!isDelayed()) {
            return addRealFeature(name, pose, info);
        } else {
            final DelayedFeature delayedFeature = new DelayedFeature(name, pose, info);
            delayedFeatures.add(delayedFeature);
            return delayedFeature;
        }
    }

    @Override
    public boolean isFeatureRemoveAndUpdateAllowed() {
        return isFeatureRemoveAndUpdateAllowed;
    }

    @Override
    public void setFeatureRemoveAndUpdateAllowed(boolean val) {
        isFeatureRemoveAndUpdateAllowed = val;
    }

    @Override
    public void deregisterFeature(SpatialFeature sfeature) {
        // Only contributed pose nodes are removed; any other feature, including a placeholder, is
        // ignored. The name is released from the naming service before the node leaves the
        // container.
        if (sfeature instanceof GeomPoseNodeContributed) {
            GeomPoseNodeContributed contributePoseNode = (GeomPoseNodeContributed)sfeature;
            NamingService namingService = namingServiceProvider.get();
            namingService.deregisterNamedEntity(contributePoseNode);

            getSetupFeatureContainerNode().removeGeomFeature(contributePoseNode);
        }
    }

    @Override
    public void removeDelayedFeature(SpatialFeature delayedFeature) {
        // A placeholder removed here is never turned into a real node when the delay stops.
        delayedFeatures.remove(delayedFeature);
    }

    private GeomPoseNode addRealFeature(final String name, final ToolPosition pose, final ContributorInfo info) {
        // The suggested name may be altered to be unique among pose nodes, so the final name can
        // differ from the one passed in.
        String fullName = namingServiceProvider.get().makeUniqueName(GeomPoseNode.class, name);
        final GeomPoseNode result = geomFeatureFactory.createPoseNode(fullName, pose, null, info);
        result.setShowAxes(true);
        final boolean insertResult = getSetupFeatureContainerNode().insertGeomNode(result);
        // When the container refuses the insert, null is returned and the built node is discarded.
        return insertResult ? result : null;
    }

    @Override
    protected void startDelayCreation() {
        // Starting a delay discards anything left over from an earlier one.
        delayedFeatures.clear();
    }

    @Override
    protected void stopDelayCreation() {
        processDelayedFeatures();
    }

    @Override
    protected void delayCreationFailed() {
        // On failure, placeholders are dropped without creating nodes or calling their callbacks.
        delayedFeatures.clear();
    }

    private void processDelayedFeatures() {
        for (final DelayedFeature delayedFeature:delayedFeatures) {
            // Reads the placeholder's fields at this point, so a pose changed through
            // setSpatialPose while pending is the one used.
            final GeomPoseNode geomPoseNode = addRealFeature(delayedFeature.suggestedName, delayedFeature.pose, delayedFeature.info);
            // Precondition: every placeholder needs a callback set through setFinalizeCallback
            // before the delay stops, or this call throws NullPointerException. The callback
            // receives null if the insert was refused.
            delayedFeature.getFinalizeCallback().onFinalize(geomPoseNode);
        }
        // Cleared once after the loop, because removing items inside the for-each would throw
        // ConcurrentModificationException.
        delayedFeatures.clear();
    }

    /**
     * Stands in for a pose node while creation is delayed. It records the name, pose and
     * contributor info, and reports itself as defined, variable, joggable and first-level.
     */
    private static class DelayedFeature implements PoseSpatialFeature, FinalizableFeature {

        private final String suggestedName;
        /**
         * Not final, so the pose can still be changed before the real node is built from it.
         */
        private ToolPosition pose;
        private final ContributorInfo info;
        private FeatureCallback callback;

        public DelayedFeature(String name, ToolPosition pose, ContributorInfo info) {
            this.suggestedName = name;
            this.pose = pose;
            this.info = info;
        }

        public void setFinalizeCallback(FeatureCallback callback) {
            this.callback = callback;
        }

        public FeatureCallback getFinalizeCallback() {
            return callback;
        }

        @Override
        public boolean isVariable() {
            return true;
        }

        @Override
        public boolean isJoggableEnabled() {
            return true;
        }

        @Override
        public String getName() {
            return suggestedName;
        }

        @Override
        public boolean isDefined() {
            return true;
        }

        @Override
        public ToolPosition getSpatialPose() {
            return pose;
        }

        @Override
        public boolean isFirstLevelFeature() {
            return true;
        }

        @Override
        public ContributorInfo getContributorInfo() {
            return info;
        }

        @Override
        public void setSpatialPose(ToolPosition pose) {
            this.pose = pose;
        }
    }
}
