package com.ur.view.help;

/**
 * Thrown when a help id is not part of the loaded help set.
 */
@SuppressWarnings("serial")
public class HelpException extends Exception {

	public HelpException(String message) {
		super(message);
	}
}
