package com.fenrovik.connectionpool;

import com.fenrovik.common.Output;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.connectionpool.connectionLog.ConnectionLogEvent;
import com.fenrovik.connectionpool.connectionLog.WarningLogEvent;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * This clas is a graphical visulisation helper for the connection pool. It
 * gives static methods to visualise error messages and a object which implements
 * the visulisation for the connection pool.
 */
public class ConnectionPoolVisualisation {

    final Output output;

    final ConnectionPool connectionPool;

    ConnectionPoolVisualisationPanel panel = null;

    /**
     * Construct a new ConnectionPoolVisualisation. Only output and connectionPool are needed.
     * 
     * @param connectionPool
     *            The ConnectionPool.
     * @param output
     *            The Output used by the visualisation.
     */
    public ConnectionPoolVisualisation(ConnectionPool connectionPool,
            Output output) {
        this.connectionPool = connectionPool;
        this.output = output;
    }

    /** Method for getting the visualisation */ 
    public ConnectionPoolVisualisationPanel getVisualisation(
            final AccessOwner owner) {
        // The panel is created once, for the first owner. Later calls return that panel whatever
        // owner is passed.
        if (panel == null) {
            panel = new ConnectionPoolVisualisationPanel(owner, connectionPool,
                    output);
        }
        return panel;
    }

    /** Method for showing DB Error dialogs */ 
    public static void showDBError(final Component parentComponent, final Throwable throwable) {
        javax.swing.JOptionPane.showMessageDialog(parentComponent, I18nHandler.i18n.tr(
                "Failure of database access:")
                + System.getProperty("line.separator")
                + throwable.getMessage(), I18nHandler.i18n.tr("Error"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the ConnectionLog of the given connection log as dialog.
     * Way how the ConnectionLog is processed depends on type of
     * ConnectionLogEvent:
     * <ul>
     * <li> WarningLogEvent: Shown the user in in dialog and optionally
     * written to the output.
     * <li> Other LogEvents: are shown to the user only if
     * printing to output is not possible.
     * </ul>
     * 
     * @param log The log which should shown as dialog.
     * @param output Output which is used to print the events. Can be null,
     * then all events are shown in the dialog.
     */
    public static void showConnectionLog(final Component parentComponent, final ConnectionLog log, final Output output) {
        // An empty log shows nothing and writes nothing.
        if (log.isEmpty())
            return;
        String text = "";
        // With no output, every event goes into the dialog text.
        if (output == null)
            for (final ConnectionLogEvent event : log)
                text += event.getMessage()
                        + System.getProperty("line.separator");
        else
            for (final ConnectionLogEvent event : log)
                if (event instanceof WarningLogEvent) {
                    try {
                        // Warnings are written at level 2 and are always shown in the dialog. A
                        // failed write is ignored, because the dialog shows them anyway.
                        output.println(2, event.getMessage());
                    } catch (final IOException e) {
                    }
                    text += event.getMessage()
                            + System.getProperty("line.separator");
                } else
                    try {
                        // Other events are written at level 1 and reach the dialog only when that
                        // write fails.
                        output.println(1, event.getMessage());
                    } catch (final IOException e) {
                        text += event.getMessage()
                                + System.getProperty("line.separator");
                    }
        // The dialog opens only when text was collected. For example, a log of non-warning events
        // that were all written to output opens no dialog.
        if (text.length() > 0)
            javax.swing.JOptionPane.showMessageDialog(parentComponent,
                    I18nHandler.i18n.tr("Warnings:")
                            + System.getProperty("line.separator") + text,
                    I18nHandler.i18n.tr("Warning"),
                    javax.swing.JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Prints the complete ConnectionLog with System.out.
     * 
     * @param log The log which should shown.
     * @param showAllEvents If false only the WarningLogEvents are printed. In other
     * case all events are printed.
     */
    public static void printConnectionLog(final Component parentComponent, final ConnectionLog log, boolean showAllEvents) {
        if (log.isEmpty()) {
            return;
        }
        for (final ConnectionLogEvent event : log) {
            if (showAllEvents || event instanceof WarningLogEvent) {
                System.out.println(event.getMessage());
            }
        }
        // A blank line closes the printed block.
        System.out.println();
    }

    /**
     * Detaches the ConnectionPoolVisualisation from the ConnectionPool.
     */
    public void detach() {
        panel.detach();
    }

}
