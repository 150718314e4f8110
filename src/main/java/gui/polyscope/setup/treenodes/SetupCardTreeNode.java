package gui.polyscope.setup.treenodes;

import com.ur.swing.CardPanel;
import com.ur.swing.card.GetCardClass;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the setup tree that shows a setup screen, named by its label.
 */
public class SetupCardTreeNode extends DefaultMutableTreeNode implements GetCardClass {

  private final Class<? extends CardPanel> cardClass;

  public SetupCardTreeNode(String label, Class<? extends CardPanel> cardClass) {
    super(label, false);
    this.cardClass = cardClass;
  }

  @Override
  public Class<? extends CardPanel> getCardClass() {
    return cardClass;
  }
}
