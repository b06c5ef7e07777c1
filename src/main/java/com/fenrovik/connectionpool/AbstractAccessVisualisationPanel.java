/*
 * A Swing panel listing connection, transaction and query state in one column, each value label
 * under its caption; the three setters change a value label's text and tooltip together.
 */
package com.fenrovik.connectionpool;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AbstractAccessVisualisationPanel extends JPanel implements ExtDBAccessVisualisationPanel
{
    JLabel connectionStateLbl = new JLabel("Connection state:");

    JLabel connectionState = new JLabel("closed");

    JLabel transactionStateLbl = new JLabel("Transaction state:");

    JLabel transactionState = new JLabel("-");

    JLabel queryStateLbl = new JLabel("Query state:");

    JLabel queryState = new JLabel("-");

    String name = "Unnamed";

    public AbstractAccessVisualisationPanel()
    {

        // Zero rows with one column lets the grid grow to the six components added below, in
        // caption-then-value order.
        setLayout(new GridLayout(0, 1));

        add(connectionStateLbl);
        add(connectionState);
        add(transactionStateLbl);
        add(transactionState);
        add(queryStateLbl);
        add(queryState);
    }

    /**
     * Overrides Component.setName without calling it, so the value only shows through toString.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public void setConnectionText(String text)
    {
        connectionState.setText(text);
        connectionState.setToolTipText(text);
    }

    public void setQueryText(String text)
    {
        queryState.setText(text);
        queryState.setToolTipText(text);
    }

    public void setTransactionText(String text)
    {
        transactionState.setText(text);
        transactionState.setToolTipText(text);
    }

    public String toString()
    {
        return name;
    }
}
