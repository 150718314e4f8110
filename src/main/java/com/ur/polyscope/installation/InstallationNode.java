package com.ur.polyscope.installation;

/**
 * Base of the installation's own data parts (such as its variables), as opposed to the screens
 * that show them.
 */
public abstract class InstallationNode {
}
