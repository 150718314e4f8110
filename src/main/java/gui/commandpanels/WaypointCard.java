/*
 * Abstract base card for editing a waypoint node. It holds the injected view context and card
 * contributions, checks blend-radius text typed into a field, and builds one panel from the
 * contributions ordered by priority. Concrete cards extend it.
 */
package gui.commandpanels;

import com.ur.polyscope.program.nodes.ProgramNodeCardContribution;
import com.ur.swing.FormBuilder;
import com.ur.swing.ViewContext;
import com.ur.swing.units.Units;
import com.ur.view.program.CommandPanel;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.JPanel;
import javax.swing.JTextField;

abstract public class WaypointCard extends CommandPanel<WaypointNode>{
    /**
     * Each key is a base name followed by ".WaypointCard", taken from the class's simple name.
     */
    public static final String SELECT_WAYPOINT_TYPE = "selectWaypointType." + WaypointCard.class.getSimpleName();
    public static final String SET_WAYPOINT = "SetWaypoint." + WaypointCard.class.getSimpleName();
    public static final String EDIT_POSE = "EditPose." + WaypointCard.class.getSimpleName();
    public static final String MOVE_ROBOT_HERE = "MOVE_ROBOT_HERE." + WaypointCard.class.getSimpleName();
    public static final String CHANGE_THIS_FEATURE_BUTTON = "changeThisFeatureButton." + WaypointCard.class.getSimpleName();

    public static final String TIME_OPTION = "timerOption." + WaypointCard.class.getSimpleName();
    public static final String TIME_FIELD = "timerField." + WaypointCard.class.getSimpleName();
    public static final String SPEED_AND_ACCELERATION_OPTION = "speedAndAccelerationOption." + WaypointCard.class.getSimpleName();
    public static final String SPEED_FIELD = "speedOption." + WaypointCard.class.getSimpleName();
    public static final String ACCELERATION_FIELD = "accelerationOption." + WaypointCard.class.getSimpleName();
    public static final String SHARED_PARAMETERS_OPTION = "sharedParametersOption." + WaypointCard.class.getSimpleName();

    /**
     * Injected contributions. A Set has no order of its own, so addContributions sorts a copy by
     * priority before laying them out.
     */
    protected final Set<ProgramNodeCardContribution> programNodeCardContributions;
    protected final ViewContext viewContext;

    @Inject
    protected WaypointCard(ViewContext viewContext,
                           Set<ProgramNodeCardContribution> programNodeCardContributions ) {
        super( WaypointNode.class );
        this.viewContext = viewContext;
        this.programNodeCardContributions = programNodeCardContributions;
    }

    /**
     * Converts the field text to metres through Units.convert_to_m and stores it as the node's
     * blend radius. Any exception, whether from parsing or from the setter, shows a not-a-number
     * error and refills the field from the radius the node still holds, so the field never keeps
     * text the node did not take.
     */
    protected void parseBlendValue(JTextField blendRadiusTextField) {
        WaypointNode waypointNode = getNode();
        try {
                double newValue = Units.convert_to_m( blendRadiusTextField.getText() );
                waypointNode.setBlendRadius( newValue );
        } catch ( Exception e ) {
            URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().validationError(LanguagePack.getTextResource().notANumber()));
            blendRadiusTextField.setText(Units.convert_from_m(waypointNode.getBlendRadius()));
        }
    }

    /**
     * Returns a new panel with one centred row per contribution, highest priority at the top.
     */
    public JPanel addContributions() {
        final FormBuilder formBuilder = viewContext.createFormBuilder();
        // Copies the set into an array so it can be sorted. The set itself is left as it was.
        final ProgramNodeCardContribution[] contributions = programNodeCardContributions.toArray( new ProgramNodeCardContribution[programNodeCardContributions.size()]);
        java.util.Arrays.sort(contributions,new Comparator<ProgramNodeCardContribution>() {

            // higher priority first
            @Override
            public int compare(ProgramNodeCardContribution o1, ProgramNodeCardContribution o2) {
                // Returns 1 when o1 has the lower priority, which puts it after o2, so priorities
                // 1, 5, 3 come out as 5, 3, 1. Equal priorities give 0, and because Arrays.sort on
                // objects is stable, ties keep the set's iteration order.
                return ((o1.getPriority() < o2.getPriority()) ? 1 : ((o1.getPriority() > o2.getPriority()) ? -1 : 0));
            }
        });
        for (ProgramNodeCardContribution contribution : contributions)
        {
            // end() closes the row, so each contribution gets its own line.
            formBuilder.component( contribution.getContribution(), FormBuilder.PanelConstraints.CENTER ).end();
        }
        return formBuilder.getPanel();
    }

}
