package gui.tools.dialogs.SafetyModeDialog;

import gui.tools.LanguagePack;

import javax.swing.AbstractAction;

/**
 * A button of the safety dialog: its name, and the key of its text in the text bundle.
 */
public abstract class SafetyDialogAction extends AbstractAction {

  private final String buttonTranslationIndex;

  protected SafetyDialogAction(String name, String buttonTranslationIndex) {
    super(name);
    this.buttonTranslationIndex = buttonTranslationIndex;
  }

  public String getText() {
    return LanguagePack.getTextResource().get(buttonTranslationIndex);
  }

  /**
   * Whether the dialog shows a button for this action.
   */
  public boolean canShow() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SafetyDialogAction && getValue(NAME).equals(((SafetyDialogAction) o).getValue(NAME))
        && buttonTranslationIndex.equals(((SafetyDialogAction) o).buttonTranslationIndex);
  }

  @Override
  public int hashCode() {
    return getValue(NAME).hashCode() * 31 + buttonTranslationIndex.hashCode();
  }
}
