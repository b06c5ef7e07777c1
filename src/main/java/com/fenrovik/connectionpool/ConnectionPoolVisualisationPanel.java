/*
 * Shows one owner's open database connections from a connection pool as a Swing list, with a
 * toolbar and a right-click menu to connect, disconnect or remove the selected entry. The inner
 * list model keeps no copy of its own: it reads the pool on every call and turns the pool's add
 * and remove events into list events. The actions all work on the list's current selection and do
 * nothing when nothing is selected. The model registers with the pool while the panel is built,
 * and detach must be called to unregister it when the panel is dropped.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.common.Output;
import com.fenrovik.common.access.CommitOnExitException;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.connectionLog.ConnectionLogImpl;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ConnectionPoolVisualisationPanel extends JPanel {
    final ConnectionPool connectionPool;
    final Output output;
    final AccessOwner connectionOwner;

    JList accessList = new JListSelectionSizeChanging();

    /**
     * These button fields are set as a side effect of the create*Button methods that createToolBar
     * calls, and stay null until then.
     */
    JButton createConnectionButton;
    JButton disconnectButton;
    JButton deleteConnectionButton;

    JToolBar toolBar;

    /**
     * Presents the owner's open connections as a list model that is read live on every call. It turns
     * the pool's added and removed events into one-row interval events at the same index.
     */
    class ConnectionPoolVisualisationPanelListModel implements ListModel {
        /**
         * Forwards pool events by index, so the index in each event must match the entry's
         * position in getOpenConnections for this owner; a removal at index 2, for example,
         * becomes intervalRemoved over rows 2 to 2.
         */
        protected ConnectionPoolListener connectionPoolListener = new ConnectionPoolListener() {
            @Override
            public void extDBAccessAdded(ConnectionPoolEvent e) {
                fireAdded(e.getIndex());
            }

            @Override
            public void extDBAccessRemoved(ConnectionPoolEvent e) {
                fireRemoved(e.getIndex());
            }
        };
        /**
         * A listener added twice is notified twice, and remove drops only its first occurrence.
         */
        List<ListDataListener> listDataListeners = new java.util.ArrayList<ListDataListener>();

        public ConnectionPoolVisualisationPanelListModel() {
            // Registration uses the outer panel's pool and owner fields, so the model may only be
            // built after those fields are assigned.
            connectionPool.addConnectionPoolListener(connectionOwner, connectionPoolListener);
        }

        public void addListDataListener(ListDataListener l) {
            listDataListeners.add(l);

        }

        public Object getElementAt(int index) {
            // The pool is asked for a fresh list on each call, so an index at or past the current
            // size goes straight to the pool's list.
            return connectionPool.getOpenConnections(connectionOwner).get(index);
        }

        public int getSize() {
            return connectionPool.getOpenConnections(connectionOwner).size();
        }

        public void removeListDataListener(ListDataListener l) {
            listDataListeners.remove(l);

        }

        protected void fireRemoved(int index) {
            // Start and end are the same index, so each event covers exactly one row.
            ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
            for (ListDataListener l : listDataListeners) {
                l.intervalRemoved(e);
            }
        }

        protected void fireAdded(int index) {
            ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
            for (ListDataListener l : listDataListeners) {
                l.intervalAdded(e);
            }
        }

        /**
         * Removes event listeners.
         */
        public void detach() {
            // After this, pool changes no longer reach the list, but getSize and getElementAt
            // still read the pool live.
            connectionPool.removeConnectionPoolListener(connectionOwner, connectionPoolListener);
        }

    }

    ConnectionPoolVisualisationPanelListModel listModel;

    public ConnectionPoolVisualisationPanel(final AccessOwner connectionOwner
            , final ConnectionPool connectionPool, final Output output) {
        this.connectionOwner = connectionOwner;
        this.connectionPool = connectionPool;
        this.output = output;
        // Must come after the three assignments above, because the model's constructor reads
        // connectionPool and connectionOwner.
        listModel = new ConnectionPoolVisualisationPanelListModel();

        // The new renderer is given the list's current renderer, so it can delegate to it.
        accessList.setCellRenderer(new ConnectionPoolCellRenderer(accessList.getCellRenderer()));

        accessList.setModel(listModel);

        // Building the toolbar also fills the three button fields.
        toolBar = createToolBar();

        setLayout(new BorderLayout());

        add(toolBar, BorderLayout.NORTH);
        // Added without a constraint, so the scroll pane takes the BorderLayout centre, below the
        // toolbar.
        add(new JScrollPane(accessList));

        // The popup and its items are built once; their enabled state is reset each time the popup
        // opens.
        final JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem connect = new JMenuItem(I18nHandler.i18n.tr("Connect"));
        JMenuItem disconnect = new JMenuItem(I18nHandler.i18n.tr("Disconnect"));
        JMenuItem remove = new JMenuItem(I18nHandler.i18n.tr("Remove"));

        popupMenu.add(connect);
        popupMenu.add(disconnect);
        popupMenu.add(remove);

        connect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                connectSelected();
            }

        });

        disconnect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                disconnectSelected();
            }
        });

        remove.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Delete the connection
                removeSelected();
            }

        });

        accessList.add(popupMenu);

        accessList.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            // The popup trigger is checked on both press and release, because platforms differ on
            // which of the two events carries it.
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            protected void showPopup(MouseEvent e) {
                // The popup works on the current selection, not on the row under the pointer; with
                // nothing selected it is not shown.
                ExtDBAccess access = (ExtDBAccess) accessList.getSelectedValue();

                if (access == null) {
                    return;
                }

                // Connect is enabled only for a closed entry and disconnect only for an open one;
                // remove is always enabled.
                connect.setEnabled(!access.isConnected());
                disconnect.setEnabled(access.isConnected());

                // The event coordinates are relative to the list, not to the panel
                popupMenu.show(e.getComponent(), e.getX(), e.getY());

            }

        });

    }

    protected void connectSelected() {
        // A fresh log is used for each attempt, and it is shown after the try, even when connect
        // threw and an error dialog was already shown.
        ConnectionLogImpl connectionLog = new ConnectionLogImpl();
        ExtDBAccess access = (ExtDBAccess) accessList.getSelectedValue();
        if (access == null) {
            return;
        }

        try {
            access.connect(connectionLog);
        } catch (SQLException ex) {
            ConnectionPoolVisualisation.showDBError(this, ex);
        } catch (IOException ex) {
            ConnectionPoolVisualisation.showDBError(this, ex);
        }

        // Show the connection log
        ConnectionPoolVisualisation.showConnectionLog(this, connectionLog, output);
    }

    protected void disconnectSelected() {
        ExtDBAccess access = (ExtDBAccess) accessList.getSelectedValue();
        if (access == null) {
            return;
        }
        try {
            // Errors go to a dialog and are not rethrown; the entry stays in the list after
            // disconnecting.
            access.close(false);
        } catch (CommitOnExitException ex) {
            ConnectionPoolVisualisation.showDBError(this, ex);
        } catch (SQLException ex) {
            ConnectionPoolVisualisation.showDBError(this, ex);
        } catch (IOException ex) {
            ConnectionPoolVisualisation.showDBError(this, ex);
        }
    }

    protected void removeSelected() {
        ExtDBAccess access = (ExtDBAccess) accessList.getSelectedValue();
        if (access == null) {
            return;
        }
        // The list is not changed here; it updates only when the pool fires its removed event.
        connectionPool.removeDBAccess(access, false);
    }

    /**
     * Creates a new toolbar with the connection buttons of this part.
     *
     * @return the created toolbar
     */
    public JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setRollover(true);
        toolbar.setFloatable(false);

        toolbar.add(new JToolBar.Separator());

        toolbar.add(createCreateConnectionButton());

        toolbar.add(createDisconnectionButton());

        toolbar.add(createDeleteConnectionButton());

        toolbar.add(new JToolBar.Separator());

        return toolbar;
    }

    private Component createCreateConnectionButton() {
        IconProvider iconProvider = IconProviderUtils.getIconshockIconProvider("connection_new");

        createConnectionButton = new JButton();
        iconProvider.applyToButton(createConnectionButton, IconProviderUtils.SECTION_TOOLBAR_DIM);

        createConnectionButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Show the connection dialog

                connectionPool.getDBAccessLogin(connectionOwner, ConnectionPoolVisualisationPanel.this, output);
            }

        });

        return createConnectionButton;
    }

    private Component createDisconnectionButton() {
        IconProvider iconProvider = IconProviderUtils.getIconshockIconProvider("connection_disconnect");

        disconnectButton = new JButton();
        iconProvider.applyToButton(disconnectButton, IconProviderUtils.SECTION_TOOLBAR_DIM);

        disconnectButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                disconnectSelected();
            }

        });

        return disconnectButton;
    }

    private Component createDeleteConnectionButton() {
        IconProvider iconProvider = IconProviderUtils.getIconshockIconProvider("connection_close");

        deleteConnectionButton = new JButton();
        iconProvider.applyToButton(deleteConnectionButton, IconProviderUtils.SECTION_TOOLBAR_DIM);

        deleteConnectionButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Remove the DBAccess object
                removeSelected();
            }

        });

        return deleteConnectionButton;
    }

    /**
     * Returns the toolbar built in the constructor, whereas createToolBar builds a new one and
     * reassigns the button fields.
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Tidies up event listeners of the connection pool.
     */
    public void detach() {
        // The pool listener is an inner object of the model and so refers to this panel; whatever
        // keeps that listener also keeps the panel.
        listModel.detach();
    }

}
