/*
 * Edit card for joggable features that adds a Variable checkbox to the inherited panel and routes
 * the change-position button by feature kind. enter records the feature, syncs the checkbox and
 * refreshes the card. Toggling the checkbox marks the feature as variable or not and registers it
 * with the naming service, unless the inherited updating flag is set. Pose nodes are sent to the
 * move tab, and plane nodes to a plane teach wizard whose callback updates the node.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.move.MoveTab;
import com.ur.move.automove.AutoMoveHelper;
import com.ur.polyscope.viewfacade.monitor.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.view.help.HelpLoader;

import gui.geom.GeomFeatureFactory;
import gui.geom.JoggableGeomFeature;
import gui.geom.ToolView;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class G3EditGeomFeatureCardPanel extends EditGeomFeatureCardPanel
{
  private GeomFeatureFactory geomFeatureFactory;
  private JCheckBox variableCheckBox;        

  G3EditGeomFeatureCardPanel(ProgramVisualization programVisualizer,
                             NamingService namingService, 
                             PoweredOnRobotRequirement poweredOnRobotRequirement, 
                             TextResource textResource, 
                             AutoMoveHelper autoMoveHelper, 
                             GeomFeatureFactory geomFeatureFactory)
  {
    super(programVisualizer, namingService, poweredOnRobotRequirement, textResource, autoMoveHelper);
    this.geomFeatureFactory = geomFeatureFactory;
    init();
    
    assignVariableHelpId();
  }

  private void assignVariableHelpId()
  {
    HelpLoader.assignHelpId(variableCheckBox, "gui:geom_edit_variable");
  }

  @Override
  public void enter(Object o)
  {
    // Non-joggable input keeps the previous feature. Nothing is updated until a joggable feature
    // has been entered once.
    if (o instanceof JoggableGeomFeature)
      joggableGeomFeature = (JoggableGeomFeature)o;
    if (joggableGeomFeature != null)
    {
      updateVariableCheckbox();
    }
  }

  private void updateVariableCheckbox()
  {
    variableCheckBox.setSelected(joggableGeomFeature.isVariable());
    disableVariableCheckBoxForToolFeature();
    updateCard();
  }

  private void disableVariableCheckBoxForToolFeature()
  {
    // Enabled for any feature that is not a tool. For a tool feature it is enabled only while the
    // feature is variable. Example: a variable tool gives enabled, so the box can be switched off;
    // a non-variable tool gives disabled, so it cannot be switched on.
    variableCheckBox.setEnabled(!(joggableGeomFeature instanceof ToolView) || 
                                (joggableGeomFeature instanceof ToolView && joggableGeomFeature.isVariable()));
  }
  
  protected void init()
  {
    variableCheckBox = new JCheckBox();
    variableCheckBox.setText(LanguagePack.getText("Variable"));
    variableCheckBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent evt)
      {
        variableCheckBoxItemStateChanged();
      }
    });
    // jPanel1 is inherited from EditGeomFeatureCardPanel, and the checkbox is placed in it.
    jPanel1.add(variableCheckBox);
  }

  public void setVariableVisible(boolean isVisible)
  {
    variableCheckBox.setVisible(isVisible);
  }
  
  @Override
  protected void changePositionButtonActionPerformed(ActionEvent evt)
  {
    // Feature kinds other than pose and plane nodes do nothing here.
    if(joggableGeomFeature instanceof GeomPoseNode)
    {
      stackCurrentCardAndSwitchTo(MoveTab.class, joggableGeomFeature);
    }
    else if(joggableGeomFeature instanceof GeomPlaneNode)
    {
      GeomPlaneNode  planeNode = (GeomPlaneNode)joggableGeomFeature; 
      // The plane wizard is stacked through the flip manager. The callback carries the factory and
      // the plane node so the wizard can update that node.
      flipManager.stackCurrentCardAndSwitchTo(G3PlaneTeachWizardPanelWrapper.class,new EditGeomFeatureCardPanel.UpdatePlaneNodeCallback(geomFeatureFactory, planeNode));
    }
  }
    
  private void variableCheckBoxItemStateChanged()
  {
    if (!updating)
    {
      joggableGeomFeature.setIsVariable(variableCheckBox.isSelected(), true);
      namingService.registerNamedEntity(joggableGeomFeature);
      // Re-evaluated after the change, so a tool feature that has just stopped being variable gets
      // its checkbox disabled.
      disableVariableCheckBoxForToolFeature();
    }
  }
}
