package com.ur.view.program;

/**
 * A program node that a command panel edits.
 */
public interface CommandPanelProvider {
}
