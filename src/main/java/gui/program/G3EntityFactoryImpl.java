/*
 * Entity factory that creates LegacyWaypointNode instances as waypoints; everything else is
 * inherited from EntityFactoryImpl.
 */
package gui.program;

import com.ur.injection.Builder;
import com.ur.polyscope.program.undoredo.IgnoreProgramChanges;
import com.ur.polyscope.viewfacade.naming.NamingService;

import gui.program.position.LegacyWaypointNode;
import gui.program.position.WaypointNode;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class G3EntityFactoryImpl extends EntityFactoryImpl {
	
	@Inject
	public G3EntityFactoryImpl(NamingService namingService, Builder builder) {
		super(namingService, builder);
	}
	
	@IgnoreProgramChanges
	@Override
	protected WaypointNode doCreateWaypointNode(String name){
		// The requested name is first converted by the naming service into a variable name, and
		// that result is set on the built node.
		name = namingService.toVariableName(name);
		LegacyWaypointNode result = build(LegacyWaypointNode.class);
		result.setName(name);
		return result;
	}
}
