package com.ur.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle drawn as a sliding switch beside its text: selected is on.
 */
public class OnOffSwitch extends JToggleButton {

    private static final int WIDTH = 50;
    private static final int HEIGHT = 26;
    private static final Color ON = new Color(0, 150, 210);
    private static final Color OFF = new Color(190, 190, 190);

    public OnOffSwitch() {
        setIcon(new SwitchIcon());
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
    }

    /**
     * A rounded track with a knob at the right when on and at the left when off.
     */
    private static class SwitchIcon implements Icon {

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            boolean on = ((JToggleButton) c).isSelected();
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(c.isEnabled() && on ? ON : OFF);
            g2.fillRoundRect(x, y, WIDTH, HEIGHT, HEIGHT, HEIGHT);
            g2.setColor(Color.WHITE);
            g2.fillOval(on ? x + WIDTH - HEIGHT + 2 : x + 2, y + 2, HEIGHT - 4, HEIGHT - 4);
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return WIDTH;
        }

        @Override
        public int getIconHeight() {
            return HEIGHT;
        }
    }
}
