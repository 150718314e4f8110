/*
 * Setup tree entry for the Modbus client. Its label comes from the language pack, selecting it
 * shows ModbusSetupTab, and its installation node is the Modbus object held by the installation's
 * ModbusComponent.
 */
package com.ur.view.modbus;

import com.ur.polyscope.installation.InstallationNode;
import com.ur.swing.CardPanel;
import com.ur.swing.card.GetCardClass;

import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.treenodes.SetupTreeNodeWithErrorInfo;
import gui.tools.LanguagePack;

public class SetupModbusTreeNode extends SetupTreeNodeWithErrorInfo implements GetCardClass {

    public SetupModbusTreeNode(RobotInstallationLookupService robotInstallationLookupService) {
        super(robotInstallationLookupService);
    }

    @Override
    public String toString() {
        return LanguagePack.getTextResource().modbusClient();
    }

    @Override
    public Class <? extends CardPanel> getCardClass() {
        return ModbusSetupTab.class;
    }

    @Override
    public InstallationNode getInstallationNode() {
        // The component lookup is keyed by class, and its result is cast to ModbusComponent to
        // reach getModbus.
        return (((ModbusComponent) robotInstallationLookupService.getComponent(ModbusComponent.class)).getModbus());
    }
}
