package com.fenrovik.connectionpool;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Shared pieces of the login panels: a document listener that reacts to any change, and the grid
 * constraints of the label and field columns.
 */
public class LoginVisualisationUtils {

    /**
     * Calls update() on every change of the document: insert, remove and attribute change.
     */
    public static abstract class DocumentUpdateListener implements DocumentListener {

        public abstract void update();

        @Override
        public void insertUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            update();
        }
    }

    /**
     * A label in cell (x, y): left aligned, its own width.
     */
    public static GridBagConstraints LABEL(int x, int y) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 2, 2, 2);
        return constraints;
    }

    /**
     * A field in cell (x, y), one column wide, filling the width it gets.
     */
    public static GridBagConstraints FIELD(int x, int y) {
        return FIELD(x, y, 1);
    }

    /**
     * A field from cell (x, y) over width columns, filling the width it gets.
     */
    public static GridBagConstraints FIELD(int x, int y, int width) {
        GridBagConstraints constraints = LABEL(x, y);
        constraints.gridwidth = width;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        return constraints;
    }
}
