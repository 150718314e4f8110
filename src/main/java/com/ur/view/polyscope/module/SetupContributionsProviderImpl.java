/*
 * Collects ActionPanelDefinition objects and, on the first registerPanelsOnce call, sorts them by
 * action name and adds each to the given SetupView; later calls return immediately, whichever view
 * they pass.
 */
package com.ur.view.polyscope.module;

import com.ur.swing.platform.ActionPanelDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Singleton;

@Singleton
class SetupContributionsProviderImpl
        implements SetupContributionsProvider
{

    private final List<ActionPanelDefinition> definitions = new ArrayList<ActionPanelDefinition>();

    /**
     * Set only after every panel is added, so if addPanelToView throws, the next call sorts and
     * adds the whole list again.
     */
    private boolean registered;

    @Override
    public void registerPanelDefinition(ActionPanelDefinition p) {
        // Definitions added after the first registerPanelsOnce are kept but never added to a view.
        definitions.add(p);
    }

    @Override
    public void registerPanelsOnce(SetupView site) {
        if(registered){
            return;
        }
        Collections.sort(definitions, new Comparator<ActionPanelDefinition>() {
            @Override
            public int compare(ActionPanelDefinition def1, ActionPanelDefinition def2) {
                return def1.getActionName().compareTo(def2.getActionName());
            }
        });
        for(ActionPanelDefinition each : definitions) {
            site.addPanelToView(each);
        }
        registered = true;
    }

}
