package gui.installation;

import gui.installation.naming.NotificationFacade;

/**
 * The {@link NotificationFacade} used when no other is bound: it notifies nobody.
 */
public class NotificationFacadeStub implements NotificationFacade {
}
