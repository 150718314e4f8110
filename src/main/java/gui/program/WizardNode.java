package gui.program;

/**
 * Marks a node that a wizard builds with a fixed layout of children (seek, direction).
 */
public interface WizardNode {
}
