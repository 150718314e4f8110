package com.ur.move.automove;

import com.ur.polyscope.viewfacade.program.ProgramActionResult;
import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;

/**
 * The robot must first be moved to a position: the result names the screen that moves it there
 * and what that screen is entered with.
 */
public class AutoMoveActionResult extends ProgramActionResult {

  private final Class<? extends CardPanel> autoMoveCard;
  private final Object entryObject;

  public AutoMoveActionResult(Class<? extends CardPanel> autoMoveCard, Object entryObject) {
    super("AUTO_MOVE");
    this.autoMoveCard = autoMoveCard;
    this.entryObject = entryObject;
  }

  /**
   * Shows the move screen; leaving it comes back to the screen shown now.
   */
  public void requestToMoveTo(FlipManager flipManager) {
    flipManager.stackCurrentCardAndSwitchTo(autoMoveCard, entryObject);
  }
}
