package com.ur.view.variables;

/**
 * Base class for program state messages.
 * 
 */
public abstract class ProgramMessage {
    /**
     * Subclasses pass the timestamp read from the message header by VariableMessageConsumer.
     */
    protected ProgramMessage(long timestamp) {
	// the timestamp is currently not stored
    }
}
