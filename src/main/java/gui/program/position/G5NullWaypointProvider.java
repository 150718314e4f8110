/*
 * Supplies placeholder waypoint nodes based on MeasuredWaypointNode. Each call to get builds a new
 * anonymous subclass from the injected dependencies, including the kinematics calibration recipe.
 * The subclass overrides variable assignment and visitor acceptance to do nothing, so the node can
 * hold a position but never binds a variable or answers a visitor.
 */
package gui.program.position;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.polyscope.program.nodes.ProgramNodeVisitor;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.tools.localization.TranslationLookup;

import javax.inject.Inject;

public class G5NullWaypointProvider implements NullWaypointProvider
{

    private final TranslationLookup lookup;

    private final JointConfigurationSettings settings;

    private final VariableLookupService variableLookupService;

    /**
     * Recipe for the robot's kinematics calibration, injected under the KinematicsCalibration
     * source qualifier and passed unchanged to every node built in get.
     */
    private final Recipe<KinematicsCalibration> calibrationRecipe;
    private final ToolConfigurationSettings toolConfigurationSettings;
    private final NamingService namingService;

    @Inject
    public G5NullWaypointProvider(TranslationLookup lookup, JointConfigurationSettings settings,
            VariableLookupService variableLookupService,
            @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe,
            ToolConfigurationSettings toolConfigurationSettings, NamingService namingService)
    {
        this.lookup = lookup;
        this.settings = settings;
        this.variableLookupService = variableLookupService;
        this.calibrationRecipe = calibrationRecipe;
        this.toolConfigurationSettings = toolConfigurationSettings;
        this.namingService = namingService;
    }

    @Override
    public WaypointNode get()
    {
        // A new node is built per call and receives the calibration recipe in addition to the
        // dependencies the legacy provider passes.
        return new MeasuredWaypointNode(lookup, settings, variableLookupService, calibrationRecipe, toolConfigurationSettings,
                namingService)
        {
            // Empty body: assigning a variable has no effect on this placeholder.
            @Override
            public void setInternalVariable(Variable variable)
            {
            }

            // Empty body: visitors get no callback, so the node contributes nothing to a program
            // traversal.
            @Override
            public void accept(ProgramNodeVisitor visitor)
            {
            }
        };
    }
}
