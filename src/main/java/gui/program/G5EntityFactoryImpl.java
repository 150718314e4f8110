/*
 * Entity factory that creates MeasuredWaypointNode instances as waypoints; everything else is
 * inherited from EntityFactoryImpl.
 */
package gui.program;

import com.ur.injection.Builder;
import com.ur.polyscope.program.undoredo.IgnoreProgramChanges;
import com.ur.polyscope.viewfacade.naming.NamingService;

import gui.program.position.MeasuredWaypointNode;
import gui.program.position.WaypointNode;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class G5EntityFactoryImpl extends EntityFactoryImpl {
	
	@Inject
	public G5EntityFactoryImpl(NamingService namingService, Builder builder) {
		super(namingService, builder);
	}

	@Override
	@IgnoreProgramChanges
	protected WaypointNode doCreateWaypointNode(String name) {
		// The name passes through the naming service's variable-name conversion before it is set
		// on the built node.
		name = namingService.toVariableName(name);
		MeasuredWaypointNode result = build(MeasuredWaypointNode.class);
		result.setName(name);
		return result;
	}
}
