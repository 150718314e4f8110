package com.ur.swing;

import javax.swing.AbstractAction;

/**
 * Base class of the program's actions; subclasses set their values with putValue.
 */
public abstract class AbstractActionDefinition extends AbstractAction implements ActionDefinition {
}
