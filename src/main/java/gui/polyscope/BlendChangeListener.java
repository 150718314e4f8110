package gui.polyscope;

/**
 * Told when the motions and blends of the program have been computed again, so views that draw
 * the paths redraw them.
 */
public interface BlendChangeListener {

    void updateBlends();
}
