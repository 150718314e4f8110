/*
 * Card that shows the loaded help set in a JavaHelp content viewer, with a close button above it.
 * On enter, it rebuilds the viewer model if the loaded set has changed and hides the help button.
 * It then tells HelpListener subscribers that help is showing and jumps to the id passed as
 * context. exit reverses the button and the notification, and the close button navigates back to
 * the previous card.
 */
package com.ur.view.help;

import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.URFingerDragScrollMouseListener;
import com.ur.util.event.EventManager;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.DefaultHelpModel;
import javax.help.JHelpContentViewer;
import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Fullscreen help screen.
 */
@SuppressWarnings("serial")
public class HelpScreen extends CardPanel {

	private final JHelpContentViewer helpViewer = new JHelpContentViewer();
	private URFingerDragScrollMouseListener fingerScroller = null;
	private EventManager eventManager;

	@Inject
	public HelpScreen(final EventManager eventManager) {
		this.eventManager = eventManager;
		initComponents();
		helpViewer.setBorder(new LineBorder(Color.BLACK, 1));
		add(helpViewer, BorderLayout.CENTER);

	}
	
	@Override
	public void enter(Object context) {
		// A new model is built only when the loaded set differs, so repeated visits to the same
		// set reuse the viewer's model.
		if (helpViewer.getModel().getHelpSet() == null || helpViewer.getModel().getHelpSet() != HelpLoader.getHelpSet()) {
			this.helpViewer.setModel(new DefaultHelpModel(HelpLoader.getHelpSet()));
		}

		HelpLoader.setHelpButtonVisible(false);
		eventManager.fireEvent(HelpListener.class, new NotificationStrategy<HelpListener>() {
			@Override
			public void notify(HelpListener listener) {
				listener.helpShowing(true);
			}
		});
		try {
			// clickAtPoint passes the component's help id here; any other context leaves the
			// current page shown.
			if (context instanceof String) {
				helpViewer.setCurrentID((String) context);
			}
		} catch (final Exception e) {
			Log.warning("Unknown error occured when setting help context for " + context, e);
		}
		// The drag scroller attaches once, to the deepest component at (10,10) in the viewer; if
		// none is there yet, the next enter tries again.
		if (fingerScroller == null) {
			final Component deep = SwingUtilities.getDeepestComponentAt(helpViewer, 10, 10);
			if (deep != null) {
				fingerScroller = new URFingerDragScrollMouseListener(deep);
			}
		}
	}

	@Override
	public Object exit() {
		HelpLoader.setHelpButtonVisible(true);
		eventManager.fireEvent(HelpListener.class, new NotificationStrategy<HelpListener>() {
			@Override
			public void notify(HelpListener listener) {
				listener.helpShowing(false);
			}
		});
		// No context is handed back to the previous card.
		return null;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		final JPanel navigationPanel = new JPanel();
		final JButton jButton1 = new JButton();

		setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10, Color.WHITE));
		setLayout(new BorderLayout());

		navigationPanel.setBackground(new Color(255, 255, 255));
		// Alignment 2 is FlowLayout.RIGHT, placing the close button on the right.
		navigationPanel.setLayout(new FlowLayout(2));

		jButton1.setIcon(ImageResource.helpClose());
		jButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jButton1ActionPerformed();
			}
		});
		navigationPanel.add(jButton1);

		add(navigationPanel, BorderLayout.NORTH);

	}

	private void jButton1ActionPerformed() {
		navigateBack();
	}

}
