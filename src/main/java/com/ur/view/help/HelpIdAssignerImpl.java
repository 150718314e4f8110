package com.ur.view.help;

import com.ur.swing.help.HelpIconListener;
import com.ur.swing.help.HelpIdAssignerExt;

import javax.swing.JComponent;

/**
 * The main gate to accessing the Help functionality. Updates, assigns and registers
 * listener.
 */
public class HelpIdAssignerImpl implements HelpIdAssignerExt {

	/**
	 * Only queues the pair through the deprecated static loader. It takes effect when help is next
	 * pressed.
	 */
	@Override
	public void assignHelpId(JComponent c, String id) {
		HelpLoader.assignHelpId(c, id);
	}

	/**
	 * Ignored while no help set is loaded. Nothing is queued for later.
	 */
	public void updateHelpId(JComponent oldComponent, JComponent newComponent, String id) {
		HelpLoader.updatePairInHelpMap(oldComponent, newComponent, id);
	}

	public void addIconClickedListener(HelpIconListener helpIconListener) {
		HelpLoader.addIconClickedListener(helpIconListener);
	}

	public void removeIconClickedListener(HelpIconListener helpIconListener) {
		HelpLoader.removeIconClickedListener(helpIconListener);
	}
}
