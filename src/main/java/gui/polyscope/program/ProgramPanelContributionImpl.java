package gui.polyscope.program;

import com.ur.polyscope.platform.api.GenerationService;
import com.ur.swing.CardPanel;
import com.ur.view.variables.G3VariableValuesTab;
import com.ur.view.variables.G5VariableValuesTab;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.main.Activator;
import gui.tools.LanguagePack;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The tabs beside the program tree: the selected node's card, the 3D view of the program, the tree
 * structure, and the values of the program's variables.
 */
public class ProgramPanelContributionImpl implements ProgramPanel.ProgramPanelContribution {
  private final Map<CardPanel, String> tabs = new LinkedHashMap<CardPanel, String>();

  @Inject
  ProgramPanelContributionImpl(CommandTab commandTab, ControlProgramTreeStructure structure,
                               Provider<G3GraphicsTab> g3Graphics, Provider<G5GraphicsTab> g5Graphics,
                               Provider<G3VariableValuesTab> g3Variables, Provider<G5VariableValuesTab> g5Variables) {
    boolean g3 = Activator.getGeneration() == GenerationService.Generation.G3;
    tabs.put(commandTab, LanguagePack.getText("Command"));
    tabs.put(g3 ? g3Graphics.get() : g5Graphics.get(), LanguagePack.getText("Graphics"));
    tabs.put(structure, LanguagePack.getText("Structure"));
    tabs.put(g3 ? g3Variables.get() : g5Variables.get(), LanguagePack.getTextResource().Variables());
  }

  @Override
  public Map<CardPanel, String> getOrderedMap() {
    return tabs;
  }
}
