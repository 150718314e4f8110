/*
 * Declares a typed supplier of one installation component kind.
 */
package gui.installation;

import com.ur.polyscope.installation.InstallationComponent;

public interface InstallationComponentProvider<T extends InstallationComponent> {
    T get();
}
