/*
 * Paints a 9 by 9 pixel filled triangle in one colour, pointing down for DOWN and right for any
 * other direction value.
 */
package com.fenrovik.connectionpool.exasolution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A small filled triangle pointing in a direction, as on expand/collapse toggles.
 */
public class ArrowIcon implements Icon {

    public static final int DOWN = SwingConstants.SOUTH;

    public static final int RIGHT = SwingConstants.EAST;

    private static final int SIZE = 9;

    private final int direction;

    private final Color color;

    public ArrowIcon(int direction, Color color) {
        this.direction = direction;
        this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The graphics colour is saved and put back after painting, so whatever the component
        // paints next keeps its own colour.
        Color old = g.getColor();
        g.setColor(color);
        if (direction == DOWN) {
            // With SIZE 9 the down triangle has the corners (x, y+2), (x+8, y+2) and (x+4, y+7).
            g.fillPolygon(new int[] { x, x + SIZE - 1, x + SIZE / 2 }, new int[] { y + 2, y + 2, y + SIZE - 2 }, 3);
        } else {
            // The right triangle has the corners (x+2, y), (x+7, y+4) and (x+2, y+8).
            g.fillPolygon(new int[] { x + 2, x + SIZE - 2, x + 2 }, new int[] { y, y + SIZE / 2, y + SIZE - 1 }, 3);
        }
        g.setColor(old);
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
