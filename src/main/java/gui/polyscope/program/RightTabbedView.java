package gui.polyscope.program;

import com.ur.swing.CardPanel;

/**
 * A view with a tabbed panel of cards at its right side; selectTab shows the tab of a card class.
 */
public interface RightTabbedView {

  void selectTab(Class<? extends CardPanel> tabClass);
}
