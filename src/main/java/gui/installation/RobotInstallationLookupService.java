/*
 * Extends component lookup with control of the robot installation as a whole: reading and
 * replacing the current installation, creating a default one for a device type, optionally seeded
 * with a set of device components, loading one from a file or restoring the previous one, clearing
 * an installation's errors, writing preamble script through a writer and generator lookup, and
 * exposing the contributions provider.
 */
package gui.installation;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.scriptwriter.ScriptGeneratorLookup;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.view.polyscope.module.installation.InstallationContributionsProvider;

import java.io.File;
import java.util.Set;

public interface RobotInstallationLookupService extends InstallationComponentLookup {

    Installation getInstallation();

    void createDefaultInstallation(String deviceType);

    void createDefaultInstallation(String deviceType, Set<InstallationComponent> deviceComponents);

    void setInstallation(Installation newInstallation);

    void generatePreambleScript(ScriptWriter preambleWriter, ScriptGeneratorLookup generators);

    void clearErrors(Installation installation);

    Installation load(File file, String whatIsThis);

    InstallationContributionsProvider getInstallationContributionsProvider();

    void loadPreviousInstallation();
}
