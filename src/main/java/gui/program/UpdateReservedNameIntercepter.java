/*
 * Intercepts method calls on program nodes and gives a fixed-position waypoint a unique name
 * before the call runs. It does this only when the waypoint has a parent and still carries the
 * default name. Every other node proceeds unchanged. The naming service arrives by setter
 * injection and must be set before a qualifying call reaches the rename.
 */
package gui.program;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.viewfacade.naming.NamingService;

import gui.program.position.WaypointNode;

import javax.inject.Inject;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class UpdateReservedNameIntercepter implements MethodInterceptor {

	private NamingService namingService;

	@Inject
	public void setNamingService(NamingService namingService) {
		this.namingService = namingService;
	}

	public Object invoke(MethodInvocation methodInvocation) throws Throwable {
		// The cast throws ClassCastException if the intercepted target is not an
		// AbstractProgramNode.
		AbstractProgramNode programNode = (AbstractProgramNode) methodInvocation
				.getThis();
		if (!(programNode instanceof WaypointNode)) {
			return methodInvocation.proceed();
		}
		
		WaypointNode node = (WaypointNode) programNode;
		// only fixed waypoints are renamed
		if(node.getPositionNodeType() != PositionNodeType.FIXED){
			return methodInvocation.proceed();
		}
		
		// nodes without a parent are left alone
		if(node.getParent() == null){
			return methodInvocation.proceed();
		}
		
		// only the default name is replaced
		if(!node.getName().equals(WaypointNode.DEFAULT_NAME)){
			return methodInvocation.proceed();
		}
		
		// Renaming before proceed() lets the intercepted method already see the unique name.
		node.setName(this.namingService.makeUniqueName(WaypointNode.class, node.getName()));
		
		return methodInvocation.proceed();
	}

}
