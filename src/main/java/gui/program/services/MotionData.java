package gui.program.services;

import com.ur.polyscope.visualizer.viewfacade.IMotionDefiningNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode;
import com.ur.util.CollectionUtils;
import com.ur.util.logging.Log;

import gui.program.Blend;
import gui.program.Motion;
import gui.program.MotionDefiningNode;
import gui.program.ProgramRootNode;
import gui.program.position.PositionNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

/**
 * Helper data holder class which makes it possible to query the program tree
 * for generated motion data.
 *
 */
@Singleton
public class MotionData implements VisualizerMotionData {

    /**
     * This map associates the <code>MotionDefiningNode</code> to their
     * corresponding motions. The motionsMap contains updated data resulting from
     * the call to updateMotion().
     */
    private Map<MotionDefiningNode, List<Motion>> motionsMap = new HashMap<MotionDefiningNode, List<Motion>>();

    /**
     * Maps a position node to the motion represented by the node and the node
     * that it leads to. The nextMotion contains updated data resulting from the
     * call to updateMotion().
     */
    private Map<PositionNode, List<Motion>> nextMotion = new HashMap<PositionNode, List<Motion>>();
    
    /**
     * Maps a position node to the motion represented by the node and the node
     * that leads to it. The prevMotion contains updated data resulting from the
     * call to updateMotion().
     */
    private Map<PositionNode, List<Motion>> prevMotion = new HashMap<PositionNode, List<Motion>>();
    
    /**
     * Maps a position node to a list of blends. The blends contains updated
     * data resulting from the call to updateMotion().
     */
    private Map<PositionNode, List<Blend>> blends = new HashMap<PositionNode, List<Blend>>();

    /**
     * Always returns a new set, empty when the node is unknown, never null. The lookup depends on
     * the position node's equals and hashCode.
     */
    public Set<Motion> getPreviousMotions(VisualizerPositionNode visualizerPositionNode) {
        final List<Motion> motions = prevMotion.get(visualizerPositionNode);
        if (motions != null) {
            return new HashSet<>(motions);
        }
        return new HashSet<>();
    }

    public Set<Motion> getNextMotions(VisualizerPositionNode visualizerPositionNode) {
        final List<Motion> motions = nextMotion.get(visualizerPositionNode);
        if (motions != null) {
            return new HashSet<>(motions);
        }
        return new HashSet<>();
    }

    public Set<Blend> getBlends(VisualizerPositionNode visualizerPositionNode) {
        final List<Blend> blends = this.blends.get(visualizerPositionNode);
        if (blends != null) {
            return new HashSet<>(blends);
        }
        return new HashSet<>();
    }

    public Set<Motion> getMotions(IMotionDefiningNode motionDefiningNode) {
        final List<Motion> motions = motionsMap.get(motionDefiningNode);
        if (motions != null) {
            return new HashSet<>(motions); // to disallow anyone to change the list
        }
        return new HashSet<>();
    }

    /**
     * Finds all PositionNode in the program tree that is a descendant of the
     * <code>programRootNode</code>.
     *
     * @param programRootNode
     *            The node to search from
     * @return A list of all descendant PositionNode:s
     */
    private List<PositionNode> getPreorderedMotionDefiningNodes(ProgramRootNode programRootNode) {
        // Each blend is found exactly once, whatever the visiting order. Take motions A->B and
        // B->C. If A is visited first, B->C later finds A->B among B's previous motions. If B is
        // visited first, A->B later finds B->C among B's next motions.
        return CollectionUtils.filter(programRootNode.preorderEnumeration(), PositionNode.class);
    }

    /**
     * Updates the internal data of this object. The <code>MotionData</code> of
     * the root program will be updated.
     *
     * @param programRootNode
     *            the root program node
     */
    public void updateMotion(final ProgramRootNode programRootNode) {

        // All four maps are rebuilt from scratch, so nodes removed from the tree leave no stale
        // motions.
        clear();

        for (final PositionNode each : getPreorderedMotionDefiningNodes(programRootNode)) {
            try {
                // A failing node is logged and skipped, and the remaining nodes are still
                // processed. The result can be partial.
                setMotions(each);
            } catch (Exception e) {
                Log.error("", e);
            }
        }
    }

    /**
     * Clears this object of all motion data.
     */
    private void clear() {
        nextMotion.clear();
        prevMotion.clear();
        blends.clear();
        motionsMap.clear();
    }

    /**
     * Predict and create new motions from this Position node and all next
     * position nodes.
     *
     * @param p
     *            The PositionNode to predict the motions from
     */
    private void setMotions(PositionNode p) {
        final Set<PositionNode> nextPosNodes = p.getNextPositionNodes(PositionNode.class);
        for (PositionNode each : nextPosNodes) {
            // A node listed as its own successor yields no motion.
            if (!p.equals(each)) {
                // createMotion records the motion in all three maps before its path data and
                // blends are computed.
                Motion m = createMotion(p, each);

                // Update the path data for the motion
                m.updatePathData(this);

                blendToPreviousMotion(m);
                blendToNextMotion(m);
            }
        }
    }

    /**
     * Construct and set blends between all the previous motions to the position
     * node and the next position node.
     *
     * @param nextMotion
     *            The new motion to create a blend from
     */
    private void blendToPreviousMotion(Motion nextMotion) {
        final PositionNode fromPositionNode = nextMotion.getFromPositionNode();
        // No blend is made at a node without a blend radius or at a stop point.
        if (!fromPositionNode.hasBlendRadius() || fromPositionNode.isStopPoint()) {
            return;
        }
        // Iterates over a copy returned by getPreviousMotions.
        final Set<Motion> prevMotions = getPreviousMotions(fromPositionNode);
        for (final Motion each : prevMotions) {
            final Blend newBlend = new Blend(each, nextMotion);

            // Update the blend data
            newBlend.updateBlendPathData(this);

            addBlend(fromPositionNode, newBlend);
        }
    }

    /**
     * Add a blend to the blends of a position node
     *
     * @param positionNode
     *            The PositionNode associated with the blend
     * @param blend
     *            The Blend data
     */
    private void addBlend(PositionNode positionNode, Blend blend) {
        List<Blend> bl = blends.get(positionNode);
        if (bl == null) {
            bl = new ArrayList<Blend>();
        }
        bl.add(blend);
        blends.put(positionNode, bl);
    }

    /**
     * Construct and set blends between the motion and all the next motions
     * from its target position node.
     *
     * @param m
     *            The new motion to create a blend from
     */
    private void blendToNextMotion(Motion m) {
        final PositionNode toPositionNode = m.getToPositionNode();
        // Same rule as blendToPreviousMotion, applied at the motion's target node.
        if (!toPositionNode.hasBlendRadius() || toPositionNode.isStopPoint()) {
            return;
        }
        final Set<Motion> nextMotions = getNextMotions(toPositionNode);
        for (final Motion each : nextMotions) {
            final Blend b = new Blend(m, each);

            // Update the blend data
            b.updateBlendPathData(this);

            addBlend(toPositionNode, b);
        }
    }

    /**
     * Construct a <code>Motion</code> with the supplied parameters and adds the
     * new properties to this object. Specifically, the new Motion is added to
     * the <code>motionsMap</code>, the <code>nextMotion</code> and the
     * <code>prevMotion</code>.
     *
     * @param from
     *            The first of the two PositionNode involved in creating the
     *            Motion.
     * @param to
     *            The second PositionNode.
     * @return The new Motion.
     */
    private Motion createMotion(PositionNode from, PositionNode to) {
        // A motion is listed under its defining node, as next of from and as previous of to.
        final Motion m = new Motion(from, to);
        putMotionDefiningNode(m);
        putNextMotion(from, m);
        putPrevMotion(to, m);
        return m;
    }

    /**
     * Add Motion to the internal <code>Map</code> which maps the associated
     * MotionDefiningNode to Motion.
     *
     * @param m
     *            The Motion object
     */
    private void putMotionDefiningNode(Motion m) {
        final MotionDefiningNode motionDefiningNode = m.getMotionDefiningNode();
        List<Motion> motions = motionsMap.get(motionDefiningNode);
        if (motions == null) {
            motions = new ArrayList<Motion>();
            motions.add(m);
            motionsMap.put(motionDefiningNode, motions);
        } else {
            motions.add(m);
        }
    }

    /**
     * Add a PositionNode to the internal <code>Map</code> which maps the
     * PositionNode:s to a list of motions.
     *
     * @param pos
     *            The PositionNode
     * @param m
     *            The motion associated with <code>pos</code>
     */
    private void putNextMotion(PositionNode pos, Motion m) {
        List<Motion> motions = nextMotion.get(pos);
        if (motions == null) {
            // Next and previous lists use CopyOnWriteArrayList, while motionsMap lists are plain
            // ArrayLists.
            motions = new CopyOnWriteArrayList<Motion>();
            motions.add(m);
            nextMotion.put(pos, motions);
        } else {
            motions.add(m);
        }
    }

    /**
     * Add a PositionNode to the internal <code>Map</code> which maps the
     * PositionNode:s to a list of motions.
     *
     * @param pos
     *            The PositionNode
     * @param m
     *            The motion associated with <code>pos</code>
     */
    private void putPrevMotion(PositionNode pos, Motion m) {
        List<Motion> motions = prevMotion.get(pos);
        if (motions == null) {
            motions = new CopyOnWriteArrayList<Motion>();
            motions.add(m);
            prevMotion.put(pos, motions);
        } else {
            motions.add(m);
        }
    }
}
