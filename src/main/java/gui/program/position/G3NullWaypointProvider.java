/*
 * Supplies placeholder waypoint nodes based on LegacyWaypointNode. Each call to get builds a new
 * anonymous subclass from the injected translation, joint configuration, variable lookup, tool
 * configuration and naming dependencies. In that subclass, variable assignment and visitor
 * acceptance do nothing.
 */
package gui.program.position;

import com.ur.polyscope.program.nodes.ProgramNodeVisitor;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.tool.ToolConfigurationSettings;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.tools.localization.TranslationLookup;

import javax.inject.Inject;

public class G3NullWaypointProvider implements NullWaypointProvider
{

    private final TranslationLookup lookup;
    private final JointConfigurationSettings settings;
    private final VariableLookupService variableLookupService;

    /**
     * Injected constructor. The tool configuration settings and naming service are kept only to
     * hand on to each node that get builds.
     */
    @Inject
    public G3NullWaypointProvider(TranslationLookup lookup, JointConfigurationSettings settings,
            VariableLookupService variableLookupService, ToolConfigurationSettings toolConfigurationSettings, NamingService namingService)
    {
        this.lookup = lookup;
        this.settings = settings;
        this.variableLookupService = variableLookupService;
        this.namingService = namingService;
        this.toolConfigurationSettings = toolConfigurationSettings;
    }

    private NamingService namingService;
    private final ToolConfigurationSettings toolConfigurationSettings;

    @Override
    public WaypointNode get()
    {
        // A new node is built on every call, so callers never share one placeholder instance.
        return new LegacyWaypointNode(lookup, settings, variableLookupService, toolConfigurationSettings, namingService)
        {
            // Empty body, so assigning a variable never binds this placeholder to a program
            // variable.
            @Override
            public void setInternalVariable(Variable variable)
            {
            }

            // Empty body, so visitors get no callback from this node and it adds nothing to a
            // traversal.
            @Override
            public void accept(ProgramNodeVisitor visitor)
            {

            }
        };
    }

}
