package com.ur.view.help;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The glass pane laid over the window in help mode: it marks the components that have help with a
 * question mark (and panels with a frame) and, while it takes the mouse input, hands the next click
 * to HelpLoader and leaves help mode. Without the mouse input it lets clicks through.
 */
@SuppressWarnings("serial")
class HelpPane extends JComponent {

	private static final Color MARK_COLOR = new Color(0, 90, 200);

	private final List<Rectangle> questionMarks = new ArrayList<Rectangle>();
	private final List<Rectangle> squares = new ArrayList<Rectangle>();
	private boolean takingMouseInput = false;

	private final MouseAdapter clickHandler = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			releaseMouseInput();
			HelpLoader.clickAtPoint(e.getPoint());
		}
	};

	HelpPane() {
		setOpaque(false);
	}

	boolean isHelpIconsShowing() {
		return takingMouseInput;
	}

	void takeMouseInput() {
		if (!takingMouseInput) {
			takingMouseInput = true;
			addMouseListener(clickHandler);
		}
		repaint();
	}

	void releaseMouseInput() {
		if (takingMouseInput) {
			takingMouseInput = false;
			removeMouseListener(clickHandler);
		}
		resetSquares();
	}

	void resetSquares() {
		questionMarks.clear();
		squares.clear();
		repaint();
	}

	/**
	 * Bounds are in the coordinates of the window's content pane.
	 */
	void drawQuestionMark(Rectangle bounds) {
		questionMarks.add(bounds);
	}

	void drawSquare(Rectangle bounds) {
		squares.add(bounds);
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!takingMouseInput) {
			return;
		}
		// The content pane may sit below a menu bar inside the root pane this pane covers.
		int dx = getRootPane() == null ? 0 : getRootPane().getContentPane().getX();
		int dy = getRootPane() == null ? 0 : getRootPane().getContentPane().getY();
		g.setColor(MARK_COLOR);
		for (Rectangle each : squares) {
			g.drawRect(each.x + dx, each.y + dy, each.width - 1, each.height - 1);
		}
		g.setFont(getFont() == null ? new Font(Font.SANS_SERIF, Font.BOLD, 14) : getFont().deriveFont(Font.BOLD));
		for (Rectangle each : questionMarks) {
			g.drawString("?", each.x + dx + 2, each.y + dy + g.getFontMetrics().getAscent());
		}
	}
}
