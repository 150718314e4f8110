package gui.polyscope.program;

import com.ur.injection.Builder;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.swing.CardPanel;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.logging.Log;
import com.ur.view.program.CommandPanel;

import gui.program.SuppressedNode;

import java.awt.BorderLayout;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JLabel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The Command tab of the program screen: the card of the selected node, entered with the node.
 */
@Singleton
public class CommandTab extends CardPanel implements ProgramSelectionModel.Listener {
  private final Builder builder;
  private final ProgramSelectionModel selectionModel;
  private final FlippablePanel cards = new FlippablePanel();
  private final JLabel noCard = new JLabel();
  private final CardPanel noCardPanel = new CardPanel();

  /**
   * The card shown refreshes when the node it edits tells the tree that it changed.
   */
  private final TreeModelListener nodeChanges = new TreeModelListener() {
    public void treeNodesChanged(TreeModelEvent e) {
      CardPanel shown = cards.getCurrentCard();
      Object[] changed = e.getChildren();
      for (int i = 0; shown instanceof CommandPanel && changed != null && i < changed.length; i++) {
        if (changed[i] == ((CommandPanel<?>) shown).getNode()) {
          ((CommandPanel<?>) shown).updateCard(changed[i]);
        }
      }
    }

    public void treeNodesInserted(TreeModelEvent e) {
    }

    public void treeNodesRemoved(TreeModelEvent e) {
    }

    public void treeStructureChanged(TreeModelEvent e) {
    }
  };

  @Inject
  CommandTab(Builder builder, ProgramSelectionModel selectionModel) {
    this.builder = builder;
    this.selectionModel = selectionModel;
    setLayout(new BorderLayout());
    add(cards, BorderLayout.CENTER);
    noCardPanel.add(noCard);
    cards.addCardPanel(noCardPanel);
    selectionModel.addListener(this);
  }

  /**
   * Coming back to the program screen, from the Move screen say, shows the selected node's card
   * afresh.
   */
  @Override
  public void enter(Object entryObject) {
    super.enter(entryObject);
    selectionChanged(selectionModel.getCurrentNode());
  }

  /**
   * A node without a card of its own shows its text.
   */
  @Override
  public void selectionChanged(AbstractProgramNode selected) {
    Class<? extends CommandPanel<?>> cardClass = selected == null ? null : selected.getCardClass();
    if (cardClass == null) {
      noCard.setText(selected == null ? "" : selected.toString());
      cards.switchTo(CardPanel.class, null);
      return;
    }
    try {
      selected.getProgramTreeModel().removeTreeModelListener(nodeChanges);
      selected.getProgramTreeModel().addTreeModelListener(nodeChanges);
      if (!hasCard(cardClass)) {
        cards.addCardPanel(cardClass, builder.get(cardClass));
      }
      // A suppressed node's card edits the node it holds.
      cards.switchTo(cardClass, selected instanceof SuppressedNode ? ((SuppressedNode) selected).getSuppressedNode() : selected);
    } catch (RuntimeException e) {
      Log.error("Could not show the card of " + selected, e);
      noCard.setText(selected.toString());
      cards.switchTo(CardPanel.class, null);
    }
  }

  private boolean hasCard(Class<?> cardClass) {
    for (int i = 0; i < cards.getComponentCount(); i++) {
      if (cardClass.isInstance(cards.getComponent(i))) {
        return true;
      }
    }
    return false;
  }
}
