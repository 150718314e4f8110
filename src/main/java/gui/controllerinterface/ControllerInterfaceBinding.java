/*
 * Registers this package's services with the injection binder. Three robot message types are each
 * keyed to their own RobotMessageConsumer class, an export action provider and one MessageConsumer
 * extension are added, and four controller-facing interfaces are all bound to the single
 * ControllerRPCImpl class. All configuration happens in bind, since load is empty.
 */
package gui.controllerinterface;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.log.ExportAction;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.move.KinematicsController;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.hmc.ControllerRPC;
import com.ur.view.hmc.JointControllerRPC;
import com.ur.view.hmc.KinematicsControllerRPC;
import com.ur.view.polyscope.controllerinterface.robotmessage.impl.RobotMessageMessageConsumer;
import com.ur.view.polyscope.controllerinterface.robotmessage.impl.TextMessageConsumer;
import com.ur.view.polyscope.controllerinterface.robotmessage.impl.VersionMessageConsumer;
import com.ur.view.runtimeexception.ExportActionProvider;
import com.ur.view.runtimeexception.RuntimeExceptionMessageConsumer;

public class ControllerInterfaceBinding implements ServicesBinder {
	public void bind(Binder binder) {
		// Each keyed binding pairs one RobotMessageType with one RobotMessageConsumer
		// implementation under the same extension point, so every type gets its own consumer.
		binder.bindKeyToExtensionPoint(RobotMessageType.VERSION, RobotMessageConsumer.class, VersionMessageConsumer.class);
		binder.bindKeyToExtensionPoint(RobotMessageType.RUNTIME_EXCEPTION, RobotMessageConsumer.class, RuntimeExceptionMessageConsumer.class);
		binder.bindKeyToExtensionPoint(RobotMessageType.TEXT, RobotMessageConsumer.class, TextMessageConsumer.class);
		binder.bindProvider(ExportAction.class, ExportActionProvider.class);
		binder.bindToExtensionPoint(MessageConsumer.class, RobotMessageMessageConsumer.class);
		// ControllerRPCImpl backs four interfaces here; it keeps no fields and creates a new HMC
		// on every call, so which instance an interface receives does not change results.
		binder.bindClass(ControllerRPC.class, ControllerRPCImpl.class);
		binder.bindClass(KinematicsControllerRPC.class, ControllerRPCImpl.class);
		binder.bindClass(JointControllerRPC.class, ControllerRPCImpl.class);
		binder.bindClass(KinematicsController.class, ControllerRPCImpl.class);
	}

	/**
	 * Intentionally empty; this binder contributes only through bind.
	 */
	@Override
	public void load(Builder builder) {
	}
}
