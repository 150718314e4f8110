package gui.installation;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.system.ShutdownVeto;

import gui.installation.naming.NotificationFacade;
import gui.installation.services.LookupServiceFacade;

public class InstallationServiceBinding implements ServicesBinder {
    public void bind(Binder binder) {
        // Before any other static injection, as the installation read at start looks services up through it.
        binder.requestStaticBinding(LookupServiceFacade.class);
        // Adds the unsaved-installation prompt to the shutdown vetoes.
        binder.bindToExtensionPoint(ShutdownVeto.class, SaveInstallationShutDownVeto.class);
        // The stub is bound only if no other NotificationFacade binding exists.
        binder.bindClassIfAbsent(NotificationFacade.class, NotificationFacadeStub.class);
    }

    @Override
    public void load(Builder builder) {}
}
