package gui.polyscope.setup.treenodes.geom;

import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;

/**
 * A point feature that a contribution created and owns; the user may view it but neither rename
 * nor delete it.
 */
public class GeomPoseNodeContributed extends GeomPoseNode {

    private final ContributorInfo contributorInfo;

    public GeomPoseNodeContributed(ContributorInfo contributorInfo) {
        this.contributorInfo = contributorInfo;
    }

    public ContributorInfo getContributorInfo() {
        return contributorInfo;
    }
}
