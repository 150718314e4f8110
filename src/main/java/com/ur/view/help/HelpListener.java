package com.ur.view.help;

/**
 * Told when the help screen is shown and when it is left.
 */
public interface HelpListener {

	void helpShowing(boolean showing);
}
