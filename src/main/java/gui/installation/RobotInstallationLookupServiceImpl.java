/*
 * Replaces the current installation held by the injected site through one fixed sequence: pre-set
 * hooks with the outgoing installation, under-way hooks with the incoming one, the swap on the
 * site, loading of the persisted parts, post-set hooks, then a program event and an
 * installation-loaded event. Creating a default installation runs its own pre- and post-create
 * hooks around building it and then goes through that same sequence. The installation that was
 * current before each replacement is kept so it can be made current again. Component lookup and
 * preamble writing read through to whatever the site holds at the time of the call.
 */
package gui.installation;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.installation.domain.PostCreateInstallation;
import com.ur.polyscope.installation.domain.PostSetInstallation;
import com.ur.polyscope.installation.domain.PreCreateInstallation;
import com.ur.polyscope.installation.domain.PreSetInstallation;
import com.ur.polyscope.installation.domain.UnderWayInstallation;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.installation.services.RobotInstallationSiteImpl;
import com.ur.polyscope.scriptwriter.PreambleScript;
import com.ur.polyscope.scriptwriter.ScriptGeneratorLookup;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.polyscope.module.installation.InstallationContributionsProvider;
import com.ur.view.polyscope.persistence.installation.PersistDelegator;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The current installation as the installation site holds it; loads installations from their
 * files and remembers the one it replaced last.
 */
@Singleton
public class RobotInstallationLookupServiceImpl implements RobotInstallationLookupService {

    private final RobotInstallationSite site;
    private final InstallationContributionsProvider contributionsProvider;
    /**
     * Each hook set is fetched from its provider on every pass, so the hooks used are those bound
     * when the installation changes, not when this service was built.
     */
    private final Provider<Set<PreCreateInstallation>> preCreate;
    private final Provider<Set<PostCreateInstallation>> postCreate;
    private final Provider<Set<PreSetInstallation>> preSet;
    private final Provider<Set<UnderWayInstallation>> underWay;
    private final Provider<Set<PostSetInstallation>> postSet;
    private final Provider<Set<PersistDelegator>> keptParts;
    /**
     * Overwritten by every setInstallation, including the one made by loadPreviousInstallation:
     * with A current, setting B keeps A, and going back to A then keeps B, so repeated calls swap
     * between the two.
     */
    private Installation previousInstallation;

    @Inject
    public RobotInstallationLookupServiceImpl(RobotInstallationSite site, InstallationContributionsProvider contributionsProvider,
            Provider<Set<PreCreateInstallation>> preCreate, Provider<Set<PostCreateInstallation>> postCreate,
            Provider<Set<PreSetInstallation>> preSet, Provider<Set<UnderWayInstallation>> underWay,
            Provider<Set<PostSetInstallation>> postSet, Provider<Set<PersistDelegator>> keptParts) {
        this.site = site;
        this.contributionsProvider = contributionsProvider;
        this.preCreate = preCreate;
        this.postCreate = postCreate;
        this.preSet = preSet;
        this.underWay = underWay;
        this.postSet = postSet;
        this.keptParts = keptParts;
    }

    @Override
    public <T extends InstallationComponent> T getComponent(Class<T> type) {
        return getInstallation().getComponent(type);
    }

    @Override
    public Installation getInstallation() {
        return site.getInstallation();
    }

    @Override
    public void createDefaultInstallation(String deviceType) {
        // With an empty set, the default installation keeps all of its own components.
        createDefaultInstallation(deviceType, Collections.<InstallationComponent>emptySet());
    }

    /**
     * The device's own components replace the default ones of the same class.
     */
    @Override
    public void createDefaultInstallation(String deviceType, Set<InstallationComponent> deviceComponents) {
        for (PreCreateInstallation each : preCreate.get()) {
            each.preCreate();
        }
        Installation installation = RobotInstallationSiteImpl.createDefault();
        // Device components go in before the post-create hooks, so those hooks see the
        // installation as the device will use it.
        for (InstallationComponent each : deviceComponents) {
            installation.setComponent(each);
        }
        for (PostCreateInstallation each : postCreate.get()) {
            each.postCreate(installation);
        }
        // Setting it here means a new default also runs every set hook and event, and makes the
        // old installation the previous one.
        setInstallation(installation);
    }

    @Override
    public void setInstallation(final Installation newInstallation) {
        // Read before any hook runs, so the pre-set hooks get the installation that is about to be
        // replaced.
        previousInstallation = site.getInstallation();
        for (PreSetInstallation each : preSet.get()) {
            each.preSet(previousInstallation);
        }
        // These hooks see the new installation while the site still returns the old one.
        for (UnderWayInstallation each : underWay.get()) {
            each.installationUnderWay(newInstallation);
        }
        site.setInstallation(newInstallation);
        // The persisted parts load only once the site returns the new installation, and the
        // post-set hooks come after them.
        for (PersistDelegator each : keptParts.get()) {
            each.load(newInstallation);
        }
        for (PostSetInstallation each : postSet.get()) {
            each.postLoad(newInstallation);
        }
        // Program listeners hear of the new installation before the installation-state listeners
        // do; newInstallation is final so the listener strategy below can capture it.
        EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.POST_NEW_INSTALLATION));
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationLoaded(newInstallation);
            }
        });
    }

    /**
     * Writes the preamble of each installation component that has one.
     */
    @Override
    public void generatePreambleScript(ScriptWriter preambleWriter, ScriptGeneratorLookup generators) {
        for (InstallationComponent each : getInstallation().getComponents()) {
            // Components that don't implement PreambleScript write nothing; the rest write in the
            // order getComponents returns them.
            if (each instanceof PreambleScript) {
                ((PreambleScript) each).generatePreambleScript(preambleWriter, generators);
            }
        }
    }

    /**
     * An installation here keeps no errors, so there are none to clear.
     */
    @Override
    public void clearErrors(Installation installation) {
    }

    /**
     * The installation kept as "name.installation" in the directory, or null when there is none.
     */
    @Override
    public Installation load(File directory, String name) {
        // A name "cell" in directory d reads the file d/cell.installation.
        return RobotInstallationPersistence.load(new File(directory, name + ".installation"));
    }

    @Override
    public InstallationContributionsProvider getInstallationContributionsProvider() {
        return contributionsProvider;
    }

    /**
     * Makes the installation replaced last current again; does nothing when none was replaced.
     */
    @Override
    public void loadPreviousInstallation() {
        if (previousInstallation != null) {
            setInstallation(previousInstallation);
        }
    }
}
