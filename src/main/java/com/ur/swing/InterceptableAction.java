package com.ur.swing;

import javax.swing.Action;

/**
 * An action that a decorator may lock, such as a screen's action behind a privilege.
 */
public interface InterceptableAction extends Action {
}
