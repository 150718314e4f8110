package gui.polyscope.setup.treenodes.geom;

import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.scriptwriter.PreambleScript;
import com.ur.polyscope.scriptwriter.ScriptGeneratorLookup;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.ISetupFeatureContainerNode;

import gui.geom.BaseView;
import gui.geom.CameraView;
import gui.geom.ToolView;
import gui.tools.LanguagePack;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The installation's features: the root of the feature tree, holding the base, the tool and the
 * taught features (a plane or line holds its points as children), plus the camera view.
 */
public class SetupFeatureContainerNode extends DefaultMutableTreeNode implements InstallationComponent, ISetupFeatureContainerNode, PreambleScript {

    private final BaseView baseView;
    private final ToolView toolView;
    private final CameraView cameraView;
    private transient DefaultTreeModel treeModel;

    public SetupFeatureContainerNode(BaseView baseView, ToolView toolView, CameraView cameraView) {
        this.baseView = baseView;
        this.toolView = toolView;
        this.cameraView = cameraView;
        add(baseView);
        add(toolView);
    }

    public BaseView getBaseViewFeature() {
        return baseView;
    }

    public ToolView getToolViewFeature() {
        return toolView;
    }

    @Override
    public CameraView getCameraView() {
        return cameraView;
    }

    @Override
    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    @Override
    public void setTreeModel(DefaultTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    @Override
    public Class<?> getType() {
        return SetupFeatureContainerNode.class;
    }

    /**
     * The top-level features, base and tool first.
     */
    public List<GeomFeature> getAllGeomNodes() {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        for (Enumeration<?> e = children(); e.hasMoreElements(); ) {
            result.add((GeomFeature) e.nextElement());
        }
        return result;
    }

    /**
     * Every feature in the tree, sub-features (a plane's points) included, depth first.
     */
    public List<GeomFeature> getAllGeomFeatures() {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        for (Enumeration<?> e = preorderEnumeration(); e.hasMoreElements(); ) {
            Object each = e.nextElement();
            if (each instanceof GeomFeature) {
                result.add((GeomFeature) each);
            }
        }
        return result;
    }

    /**
     * One feature per name (the first one), from the top level or from the whole tree.
     */
    public List<GeomFeature> getUniqueGeomNodes(boolean includeSubFeatures) {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        Set<String> names = new HashSet<String>();
        for (GeomFeature each : includeSubFeatures ? getAllGeomFeatures() : getAllGeomNodes()) {
            if (names.add(each.getName())) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Null when no feature has that name.
     */
    public GeomFeature getFeatureByName(String name) {
        for (GeomFeature each : getAllGeomFeatures()) {
            if (each.getName() != null && each.getName().equals(name)) {
                return each;
            }
        }
        return null;
    }

    /**
     * Adds the feature at the end of the top level; false, and nothing added, when its name is taken.
     */
    public boolean insertGeomNode(GeomFeature feature) {
        if (getFeatureByName(feature.getName()) != null) {
            return false;
        }
        insert(feature, this);
        return true;
    }

    /**
     * Adds a taught plane with its three points as its children.
     */
    public void insertGeomPlaneNodeWithPoints(GeomFeature plane, GeomFeature point1, GeomFeature point2, GeomFeature point3) {
        plane.add(point1);
        plane.add(point2);
        plane.add(point3);
        plane.recalculateTransform();
        insert(plane, this);
    }

    /**
     * Adds a line with its two points as its children.
     */
    public void insertGeomLineNodeBetweenPoints(GeomFeature line, GeomFeature point1, GeomFeature point2) {
        line.add(point1);
        line.add(point2);
        line.recalculateTransform();
        insert(line, this);
    }

    public void removeGeomFeature(GeomFeature feature) {
        if (feature.getParent() == null) {
            return;
        }
        if (treeModel != null) {
            treeModel.removeNodeFromParent(feature);
        } else {
            feature.removeFromParent();
        }
    }

    /**
     * False: no feature is linked to another by sharing its name, so a name another feature has
     * is refused.
     */
    public boolean isLinkable(GeomFeature feature) {
        return false;
    }

    public List<GeomFeature> getLinkableFeatures() {
        List<GeomFeature> result = new ArrayList<GeomFeature>();
        for (GeomFeature each : getAllGeomNodes()) {
            if (isLinkable(each)) {
                result.add(each);
            }
        }
        return result;
    }

    private void insert(GeomFeature feature, DefaultMutableTreeNode parent) {
        if (treeModel != null) {
            treeModel.insertNodeInto(feature, parent, parent.getChildCount());
        } else {
            parent.add(feature);
        }
    }

    @Override
    public boolean canGenerateScriptCode() {
        return true;
    }

    /**
     * Declares each feature the program's script can name (a variable feature) with its pose.
     */
    @Override
    public void generatePreambleScript(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup) {
        for (GeomFeature each : getUniqueGeomNodes(true)) {
            if (each.isVariable()) {
                writer.globalVariable(each.getScriptCode(), each.getPoseScriptCode());
            }
        }
    }

    @Override
    public String toString() {
        return LanguagePack.getTextResource().Features();
    }
}
