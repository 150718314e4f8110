package com.ur.swing;

/**
 * An action that shows a screen when performed.
 */
public interface ShowScreenAction extends ActionDefinition, InterceptableAction {
}
