package gui.polyscope.program;

import com.ur.swing.CardPanel;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.tools.LanguagePack;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The tabs beside the program tree: the selected node's card, then the tree structure.
 */
public class ProgramPanelContributionImpl implements ProgramPanel.ProgramPanelContribution {
  private final Map<CardPanel, String> tabs = new LinkedHashMap<CardPanel, String>();

  @Inject
  ProgramPanelContributionImpl(CommandTab commandTab, ControlProgramTreeStructure structure) {
    tabs.put(commandTab, LanguagePack.getText("Command"));
    tabs.put(structure, LanguagePack.getText("Structure"));
  }

  @Override
  public Map<CardPanel, String> getOrderedMap() {
    return tabs;
  }
}
