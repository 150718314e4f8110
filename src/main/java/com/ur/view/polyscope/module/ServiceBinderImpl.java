/*
 * Registers this module's services with the injection framework: listeners for four installation
 * lifecycle extension points and implementations for three contribution provider interfaces. The
 * pre-create, under-way and post-set points all share the do-nothing PlaceholderInstallationEvent,
 * while the post-create point gets ClearContributionsBeforeLoadInstallation.
 */
package com.ur.view.polyscope.module;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.domain.PostCreateInstallation;
import com.ur.polyscope.installation.domain.PostSetInstallation;
import com.ur.polyscope.installation.domain.PreCreateInstallation;
import com.ur.polyscope.installation.domain.UnderWayInstallation;
import com.ur.view.polyscope.module.installation.InstallationContributionsProvider;
import com.ur.view.polyscope.module.installation.InstallationsContributionsProviderImpl;
import com.ur.view.polyscope.module.programs.ProgramContributionProvider;
import com.ur.view.polyscope.module.programs.ProgramContributionProviderImpl;

public class ServiceBinderImpl implements ServicesBinder {

    /**
     * Left empty; every binding this class makes is done in bind.
     */
    @Override
    public void load(Builder injector) {

    }

    public void bind(Binder binder){
        // One listener class can serve three points because PlaceholderInstallationEvent
        // implements all three interfaces.
        binder.bindToExtensionPoint(PreCreateInstallation.class, PlaceholderInstallationEvent.class);
        binder.bindToExtensionPoint(UnderWayInstallation.class, PlaceholderInstallationEvent.class);
        binder.bindToExtensionPoint(PostSetInstallation.class, PlaceholderInstallationEvent.class);
        binder.bindToExtensionPoint(PostCreateInstallation.class, ClearContributionsBeforeLoadInstallation.class);

        binder.bindClass(ProgramContributionProvider.class, ProgramContributionProviderImpl.class);
        binder.bindClass(InstallationContributionsProvider.class, InstallationsContributionsProviderImpl.class);
        // SetupContributionsProviderImpl is annotated @Singleton, so the injector is expected to
        // hand out one instance whose definition list and registered flag are shared by all users.
        binder.bindClass(SetupContributionsProvider.class, SetupContributionsProviderImpl.class);
    }

    /**
     * No-op listener bound to the Pre/UnderWay/PostSet installation extension points.
     */
    public static class PlaceholderInstallationEvent implements PreCreateInstallation, UnderWayInstallation, PostSetInstallation {
        @Override
        public void preCreate() {

        }

        @Override
        public void installationUnderWay(Installation robotInstallation) {

        }

        @Override
        public void postLoad(Installation newInstallation) {

        }
    }
}
