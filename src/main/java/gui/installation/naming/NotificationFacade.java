package gui.installation.naming;

/**
 * Notifications about installation names; nothing in the program calls it yet.
 */
public interface NotificationFacade {
}
