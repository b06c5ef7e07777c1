package com.fenrovik.connectionpool;

import com.fenrovik.common.GUIUtils;
import com.fenrovik.common.Output;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.exasolution.EXALoginVisualisationPanel;
import com.fenrovik.connectionpool.exasolution.EXASolutionJDBCWrapper;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.SecondaryLoop;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 This dialog shows a login form. The login form can change, depending on the selected Driver.
 */
@SuppressWarnings("serial")
public class ConnectionPoolLoginDialog extends JDialog {
    
    /**
     Class which does the Event dispatching and dialog creation. Can be used 
     from the AWT/Swing Thread as well as from any other thread.
     */
    static class SwingEventQueueNewDialog {
        /**
         * Written by the runner on the event dispatch thread and read by getDialog after the
         * runner returns. Completing invokeAndWait makes the write visible to the calling thread.
         */
        ConnectionPoolLoginDialog dialog;
        Runnable runner;
        
        /**
         Creates the Dialog and sets the parent Component. 
         Sets the winow as modal and shows it.
         */
        public SwingEventQueueNewDialog(final Component parentComponent, final Output output, final AccessOwner accessOwner, final ConnectionPool connectionPool, final ExtDBAccess oldAccess, final boolean openConnection) {
            this(parentComponent, output, accessOwner, connectionPool, oldAccess, openConnection, null, null);
        }
        /**
         Creates the Dialog and sets the parent Component. 
         Sets the winow as modal and shows it.
         */
        public SwingEventQueueNewDialog(final Component parentComponent, final Output output, final AccessOwner accessOwner, final ConnectionPool connectionPool, final ExtDBAccess oldAccess, final boolean openConnection, final DriverWrapper connectionTypeWrapper, final ConnectionConfiguration configuration) {
            // The dialog is built inside a Runnable so that construction and setVisible always
            // happen on the event dispatch thread, whichever thread calls getDialog.
            runner = new Runnable() {
                public void run() {
                    Component parent = parentComponent;
                    // Walks up the component tree to the nearest Dialog or Frame, because a
                    // JDialog can only be owned by a window. A null component, or one with no
                    // window ancestor, gives an ownerless dialog.
                    while(parent != null && !(parent instanceof Dialog) && !(parent instanceof Frame)) {
                        parent = parent.getParent();
                    }
                    if (parent == null)
                        dialog = new ConnectionPoolLoginDialog(output, accessOwner, connectionPool, oldAccess, openConnection, connectionTypeWrapper, configuration);
                    else if (parent instanceof Dialog)
                        dialog = new ConnectionPoolLoginDialog((Dialog)parent, output, accessOwner, connectionPool, oldAccess, openConnection, connectionTypeWrapper, configuration);
                    else
                        dialog = new ConnectionPoolLoginDialog((Frame)parent, output, accessOwner, connectionPool, oldAccess, openConnection, connectionTypeWrapper, configuration);
                    // Being modal, setVisible(true) blocks the runner until the dialog is hidden
                    // or disposed.
                    dialog.setModal(true);
                    dialog.setVisible(true);
                }
            };
        }
        /**
         Creates and shows the dialog, waits until it is closed and returns it.
         @return The dialog, or <code>null</code> if the creation was interrupted.
         */
        public ConnectionPoolLoginDialog getDialog() {
            // invokeAndWait throws an Error when called on the event dispatch thread, so on that
            // thread the runner is run directly.
            if (SwingUtilities.isEventDispatchThread()) {
                runner.run();
            }
            else {
                try {
                    SwingUtilities.invokeAndWait(runner);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // The modal setVisible also returns when the dialog is only hidden, as happens while a
            // login runs. join waits for windowClosed, so accepted and con are settled once the
            // dialog is returned.
            dialog.join();
            return dialog;
        }
    };
    
    /**
     Creates a dialog with login form, and retuns a connection profile if the user pressed "Connect" or <code>null</code> if the user pressed "Cancel".
     
     @param accessOwner The ExtConnectionListener coupled with the ConnectionProfile.
     @param connectionPool The corrent Connection pool.
     @param owner Owner Component of the dialog.
     @param output Output for logging.
     @return The connection profile, or <code>null</code> if the user press "Cancel".
     */
    public static ConnectionProfile getConnectionProfile(AccessOwner accessOwner, ConnectionPool connectionPool, Component owner, Output output, ConfigurationServer configurationServer) {
        // Here openConnection is false, so Connect only sets accepted. The profile is built from
        // the form only when accepted is true.
        ConnectionPoolLoginDialog connectionPoolLoginDialog = 
            new SwingEventQueueNewDialog(owner, output, accessOwner, connectionPool, null, false).getDialog();
        if (connectionPoolLoginDialog.accepted)
            return connectionPoolLoginDialog.getProfile();
        return null;
    }
    
    /**
     Creates a dialog with login form and opens a connection with the entered settings.
     @return The opened connection, or <code>null</code> if no connection was opened.
     */
    public static ExtDBAccess getConnection(AccessOwner accessOwner, ConnectionPool connectionPool, ExtDBAccess oldAccess, Component owner, Output output, ConfigurationServer configurationServer) {
        // con stays null when the user cancels or no connection was opened.
        return new SwingEventQueueNewDialog(owner, output, accessOwner, connectionPool, oldAccess, true).getDialog().con;
    }
    
    /**
     Creates a dialog with login form, preset with the given driver and configuration,
     and opens a connection with the entered settings.
     @return The opened connection, or <code>null</code> if no connection was opened.
     */
    public static ExtDBAccess getConnection(AccessOwner accessOwner, ConnectionPool connectionPool, ExtDBAccess oldAccess, Component owner, Output output, ConfigurationServer configurationServer, DriverWrapper connectionTypeWrapper, ConnectionConfiguration configuration) {
        return new SwingEventQueueNewDialog(owner, output, accessOwner, connectionPool, oldAccess, true, connectionTypeWrapper, configuration).getDialog().con;
    }
    
    private enum Position {
        Driver,
        Settings
    }
    
    /**
     * Set by performLoginAction, possibly from the login thread, and read by callers after join.
     */
    boolean accepted = false;
    ExtDBAccess con = null;
    
    
    DbTypes dbTypes = new DbTypes();
    DriverSelectionPanel driverSelectionPanel = new DriverSelectionPanel(dbTypes);

    JPanel settingsPanelHolder = new JPanel();
    JComponent settingsPanel = null;

    JPanel buttonPanel = new JPanel();
    JButton connect = new JButton(I18nHandler.i18n.tr("Connect"));
    JButton cancel = new JButton(I18nHandler.i18n.tr("Cancel"));
    Position position = Position.Driver; 
    /**
     * Default driver, used until a wrapper is passed in or the user selects another.
     */
    DriverWrapper driverWrapper = EXASolutionJDBCWrapper.getEXASolutionDriverWrapper();
    LoginVisualisation loginVisualisation = null;
    JButton changeDriver = new JButton(I18nHandler.i18n.tr("Change driver"));
    final ConnectionPool connectionPool;
    final AccessOwner accessOwner;
    final boolean openConnection;
    final ExtDBAccess oldAccess;
    final Output output;
    
    /**
     * Volatile because it is set on the event dispatch thread in windowClosed and read by the
     * thread waiting in join.
     */
    volatile boolean disposed = false;
    SecondaryLoop closedLoop = null;
    
    /**
     Creates a new Dialog. No owner component is given.
     */
    public ConnectionPoolLoginDialog(Output output, AccessOwner accessOwner, ConnectionPool connectionPool, ExtDBAccess oldAccess, final boolean openConnection) throws HeadlessException {
        this(output, accessOwner, connectionPool, oldAccess, openConnection, null, null);
    }
    
    /**
     Creates a new Dialog with the given dialog as owner.
     @param parent Dialog owner - used to calculate the window origin when placing the dialog.
     */
    public ConnectionPoolLoginDialog(Dialog parent, Output output, AccessOwner accessOwner, ConnectionPool connectionPool, ExtDBAccess oldAccess, final boolean openConnection) throws HeadlessException {
        this(parent, output, accessOwner, connectionPool, oldAccess, openConnection, null, null);
    }
    
    /**
     Creates a new Dialog with the given frame as owner.
     @param parent Dialog owner - used to calculate the window origin when placing the dialog.
     */
    public ConnectionPoolLoginDialog(Frame parent, Output output, AccessOwner accessOwner, ConnectionPool connectionPool, ExtDBAccess oldAccess, final boolean openConnection) throws HeadlessException {
        this(parent, output, accessOwner, connectionPool, oldAccess, openConnection, null, null);
    }

    /**
     Creates a new Dialog.
     */
    public ConnectionPoolLoginDialog(Output output, AccessOwner accessOwner, ConnectionPool connectionPool, ExtDBAccess oldAccess, final boolean openConnection, final DriverWrapper connectionTypeWrapper, ConnectionConfiguration configuration) throws HeadlessException {
        super();
        this.output = output;
        this.accessOwner = accessOwner;
        this.connectionPool = connectionPool;
        this.oldAccess = oldAccess;
        this.openConnection = openConnection;
        initCreateAccessDialog(connectionTypeWrapper, configuration);
    }
    
    /**
     Creates a new Dialog with the given dialog as owner.
     @param parent Dialog owner - used to calculate the window origin when placing the dialog.
     */
    public ConnectionPoolLoginDialog(Dialog parent, Output output, AccessOwner accessOwner, ConnectionPool connectionPool, ExtDBAccess oldAccess, final boolean openConnection, final DriverWrapper connectionTypeWrapper, ConnectionConfiguration configuration) throws HeadlessException {
        super(parent);
        this.output = output;
        this.accessOwner = accessOwner;
        this.connectionPool = connectionPool;
        this.oldAccess = oldAccess;
        this.openConnection = openConnection;
        initCreateAccessDialog(connectionTypeWrapper, configuration);
        setLocationRelativeTo(parent);
    }
    
    /**
     Creates a new Dialog with the given frame as owner.
     @param parent Dialog owner - used to calculate the window origin when placing the dialog.
     */
    public ConnectionPoolLoginDialog(Frame parent, Output output, AccessOwner accessOwner, ConnectionPool connectionPool, ExtDBAccess oldAccess, final boolean openConnection, final DriverWrapper connectionTypeWrapper, ConnectionConfiguration configuration) throws HeadlessException {
        super(parent);
        this.output = output;
        this.accessOwner = accessOwner;
        this.connectionPool = connectionPool;
        this.oldAccess = oldAccess;
        this.openConnection = openConnection;
        initCreateAccessDialog(connectionTypeWrapper, configuration);
        setLocationRelativeTo(parent);
    }
    
    /**
     * Lays out three GridBag rows: the optional change-driver button at row 0, the driver-specific
     * settings at row 1 and the buttons at row 2.
     */
    private void initCreateAccessDialog(DriverWrapper connectionTypeWrapper, ConnectionConfiguration initialConfig) {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // Setup Buttons
        buttonPanel.add(connect);
        buttonPanel.add(cancel);
        
        setLayout(new GridBagLayout());
        int gridy = 0;

        // The change-driver button only appears when more than one driver type exists. gridy
        // advances either way, so the other rows keep their positions.
        if (dbTypes.getSize() > 1) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridwidth = 1;
            c.weightx = 0;
            c.gridy = gridy;
            add(changeDriver, c);
        }
        gridy++;

        GridBagConstraints settingsConstraints = new GridBagConstraints();
        settingsConstraints.fill = GridBagConstraints.BOTH;
        settingsConstraints.ipadx = 20;
        settingsConstraints.ipady = 20;
        settingsConstraints.gridwidth = 2;
        settingsConstraints.gridy = gridy;
        // settingsPanelHolder is the fixed holder. The driver-specific settingsPanel inside it is
        // swapped whenever the driver changes.
        add(settingsPanelHolder,settingsConstraints);
        settingsPanelHolder.setLayout(new BorderLayout());
        gridy++;
        
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonConstraints.ipadx = 5;
        buttonConstraints.ipady = 5;
        buttonConstraints.fill = GridBagConstraints.BOTH;
        buttonConstraints.gridwidth = 2;
        buttonConstraints.gridy = gridy;
        add(buttonPanel,buttonConstraints);
        gridy++;

        connect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                if (performLoginAction()) {
                    setVisible(false);
                }
                // Closing goes through a WINDOW_CLOSING event, not a direct dispose, so that
                // windowClosing runs and the current default close operation decides. While a
                // login runs, that operation is DO_NOTHING_ON_CLOSE, so the dialog stays alive
                // until the result arrives.
                dispatchEvent(new WindowEvent((JDialog)connect.getTopLevelAncestor(), WindowEvent.WINDOW_CLOSING));
            }
        });
        // Stays disabled until checkOkButton finds a complete configuration without input errors.
        connect.setEnabled(false);
        
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                setVisible(false);
                dispatchEvent(new WindowEvent((JDialog)connect.getTopLevelAncestor(), WindowEvent.WINDOW_CLOSING));
            }
        });
        
        changeDriver.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int result = JOptionPane.showConfirmDialog(ConnectionPoolLoginDialog.this, driverSelectionPanel, I18nHandler.i18n.tr("Select driver"), JOptionPane.DEFAULT_OPTION);
                // A choice that does not validate shows its warning and opens the selection again.
                while (result == JOptionPane.OK_OPTION && !driverSelectionPanel.validateOrWarn(ConnectionPoolLoginDialog.this)) {
                    result = JOptionPane.showConfirmDialog(ConnectionPoolLoginDialog.this, driverSelectionPanel, I18nHandler.i18n.tr("Select driver"), JOptionPane.DEFAULT_OPTION);
                }
                if (result != JOptionPane.OK_OPTION)
                    return;
                
                // The old panel is removed while the field still refers to it. If the driver
                // cannot be loaded, the field is unchanged and the same panel is added back.
                settingsPanelHolder.remove(settingsPanel);
                getSettingsForDriver();
                settingsPanelHolder.add(settingsPanel);
                settingsPanel.updateUI();
                // Repacks because the new driver's form may need a different size.
                pack();
            }
        });
        try {
            if (connectionTypeWrapper != null) {
                driverWrapper = connectionTypeWrapper;
            }

            if (loginVisualisation != null)
                loginVisualisation.removeChangeListener(changeListener);
            loginVisualisation = driverWrapper.getLoginVisualisation();
            // A given configuration fills the whole form. Otherwise only the configuration server
            // from the driver's default configuration is handed to the form.
            if (initialConfig != null) {
                loginVisualisation.setConfiguration(initialConfig);
            } else {
                ConnectionConfiguration defaultConfiguration = driverWrapper.getDefaultConfiguration(connectionPool.getConfigurationServer());
                loginVisualisation.setConfigurationServer(defaultConfiguration.getConfigurationServer());
            }
            loginVisualisation.addChangeListener(changeListener);
            settingsPanel = loginVisualisation.getVisualisation();
            // Panels of this type can rebuild their content, so the dialog repacks each time to
            // fit.
            if (settingsPanel instanceof EXALoginVisualisationPanel) {
                ((EXALoginVisualisationPanel)settingsPanel).addRebuildListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        ConnectionPoolLoginDialog.this.pack();
                    }
                });
            }
            settingsPanelHolder.add(settingsPanel);
        } catch (IncompatibleConnectionConfiguration e) {
            e.printStackTrace();
        }
        if (initialConfig != null)
            setTitle(initialConfig.getName());
        else
            setTitle(I18nHandler.i18n.tr("Custom connection"));
        pack();
        addKeyListener(keyListener);
        addWindowListener(new WindowListener() {
            public void windowOpened(WindowEvent e) {
                // When the preset configuration is already complete, login starts as soon as the
                // window opens, without Connect being pressed. invokeLater lets the open event
                // finish first.
                if (getConnectionConfiguration() != null && getConnectionConfiguration().isConnectionConfigurationComplete()) { 
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (performLoginAction()) {
                                setVisible(false);
                            }
                            dispatchEvent(new WindowEvent((JDialog)connect.getTopLevelAncestor(), WindowEvent.WINDOW_CLOSING));
                        }
                    });
                }
            }
            
            public void windowIconified(WindowEvent e) {
                
            }
            
            public void windowDeiconified(WindowEvent e) {
                
            }
            
            public void windowDeactivated(WindowEvent e) {
                
            }
            
            public void windowClosing(WindowEvent e) {
                // Takes the shared key listener off the text fields before the window goes away.
                removeKeyListenerTextFields(ConnectionPoolLoginDialog.this);
            }
            
            public void windowClosed(WindowEvent e) {
                // Wakes every thread blocked in join once the window is really disposed.
                synchronized (ConnectionPoolLoginDialog.this) {
                    disposed = true;
                    ConnectionPoolLoginDialog.this.notifyAll();
                }
                if (closedLoop != null)
                    closedLoop.exit();
            }
            
            public void windowActivated(WindowEvent e) {
                
            }
        });
        // Key events reach the focused text field, not the dialog, so each field gets the
        // listener. This runs after the settings panel was added, so its fields are included.
        addKeyListenerTextFields(this);
        checkOkButton();
    }
    
    /** 
     Sets connect.setEnabled()
     The calculation contains: 
     <li>Is connectConfiguration complete
     <li>Has loginVisualisation errors
     */
    protected void checkOkButton() {
        // Without a configuration, the button keeps its current state.
        if (loginVisualisation.getConfiguration() != null)
            this.connect.setEnabled(loginVisualisation.getConfiguration().isConnectionConfigurationComplete() && !loginVisualisation.hasVisualisationInputErrors());
    }
    
    private ConnectionProfile getProfile() {
        DriverWrapper driverWrapper = getDriverWrapper();
        // A copy, so each access keeps the values it logged in with while the form goes on.
        ConnectionConfiguration connectionConfiguration = getConnectionConfiguration().copy();
        return new ConnectionProfile(driverWrapper, connectionConfiguration, connectionPool.getConnectionPoolConfiguration());
    }

    /**
     * Returns true when the caller may hide the dialog. Without openConnection it only accepts.
     * Otherwise it hides and locks the dialog and hands the login to LoginProcess. The success
     * runnable stores the connection and disposes the dialog. The failure runnable re-enables the
     * dialog and shows it again for another attempt.
     */
    private boolean performLoginAction() {
        if (!openConnection) {
            accepted = true;
            return true;
        } else {
            // Reset so that an earlier attempt does not count as accepted.
            accepted = false;
            setEnabled(false);
            // Keeps close events, including those sent by the button handlers, from disposing the
            // dialog while the login is running.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            
            setVisible(false);
            final LoginProcess loginProcess = new LoginProcess(getProfile(), this, output, accessOwner, connectionPool, oldAccess);
            class SuccessRunnable implements Runnable {
                public boolean success = false;
                public void run() {
                    accepted = true;
                    success = true;
                    con = loginProcess.getConnection();
                    
                    // Try to call dispose.
                    try {
                        // This runnable must be called off the event dispatch thread, because
                        // invokeAndWait throws an Error there.
                        SwingUtilities.invokeAndWait(new java.lang.Runnable() {
                            public void run() {
                                ConnectionPoolLoginDialog.this.dispose();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            };
            SuccessRunnable successRunnable = new SuccessRunnable();
            // The second runnable handles failure. Its restoring work is queued onto the event
            // dispatch thread.
            loginProcess.start(successRunnable, new Runnable() {
                
                public void run() {
                    System.out.println();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ConnectionPoolLoginDialog.this.setEnabled(true);
                            // Restores normal closing so that Cancel and the window close button
                            // dispose again.
                            ConnectionPoolLoginDialog.this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                            // Closing took the key listeners off the fields; Enter and Escape work again.
                            addKeyListenerTextFields(ConnectionPoolLoginDialog.this);
                            ConnectionPoolLoginDialog.this.setVisible(true);
                        }
                    });
                }
            });
            // This is true only if LoginProcess ran the success runnable before start returned.
            return successRunnable.success;
        }
    }
    
    /**
     Add a KeyListener to the complete GUI:
     <li>Return clicks the connect button.
     <li>ESC clicks the cancel button, if it is enabled.
     */
    KeyListener keyListener = new KeyListener() {
        public void keyTyped(KeyEvent ke) {
            // getKeyChar is compared with key codes. For Enter and Escape the key code equals the
            // typed character: '\n' and the escape character.
            if (ke.getKeyChar() == KeyEvent.VK_ENTER) {
                connect.doClick();
            }
            if (ke.getKeyChar() == KeyEvent.VK_ESCAPE && cancel.isEnabled()) {
                cancel.doClick();
            }
        }
        
        public void keyPressed(KeyEvent ke) {
        }
        
        public void keyReleased(KeyEvent ke) {
        }
                
    };
    
    /**
     * Recurses through every nested container. AWT TextComponent and Swing JTextComponent are
     * unrelated types, so both are checked.
     */
    private void addKeyListenerTextFields(Container component) {
        for (Component child: component.getComponents()) {
            if (child instanceof Container) {
                addKeyListenerTextFields((Container)child);
            }
            if (child instanceof TextComponent) {
                child.addKeyListener(keyListener);
            }
            if (child instanceof JTextComponent) {
                child.addKeyListener(keyListener);
            }
        }        
    }

    private void removeKeyListenerTextFields(Container container) {
        for (Component child: container.getComponents()) {
            if (child instanceof Container) {
                removeKeyListenerTextFields((Container)child);
            }
            if (child instanceof TextComponent) {
                child.removeKeyListener(keyListener);
            }
            if (child instanceof JTextComponent) {
                child.removeKeyListener(keyListener);
            }
        }        
    }
    

    private ActionListener changeListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            checkOkButton();
        }
    };

    /**
     * Replaces the driver, the visualisation and the form with those of the profile, moving the
     * change listener and the key listeners to the new ones.
     */
    protected void setConfiguration(ConnectionProfile profile) {
        driverWrapper = profile.getDriverWrapper();
        if (loginVisualisation != null)
            loginVisualisation.removeChangeListener(changeListener);
        loginVisualisation = driverWrapper.getLoginVisualisation();
        try {
            loginVisualisation.setConfiguration(profile.getConnectionConfiguration());
            loginVisualisation.addChangeListener(changeListener);
            checkOkButton();
        } catch (IncompatibleConnectionConfiguration e) {
            e.printStackTrace();
        }
        // The old form leaves the holder and loses its key listeners before the field is
        // overwritten.
        settingsPanelHolder.remove(settingsPanel);
        removeKeyListenerTextFields(settingsPanel);
        settingsPanel = loginVisualisation.getVisualisation();        
        addKeyListenerTextFields(settingsPanel);
        settingsPanelHolder.add(settingsPanel);
        settingsPanelHolder.updateUI();
        setTitle(profile.getConnectionConfiguration().getName());
    }

    /**
     * Returns false after showing any exception to the user, including a driver that cannot be
     * loaded. The driver, form and panel then stay as they were. On success the caller must add
     * the new settingsPanel to settingsPanelHolder.
     */
    protected boolean getSettingsForDriver() {
        DriverDetails driverDetails = driverSelectionPanel.getDriverDetails();
        try {
            // The driver and its form are taken over only once both loaded, so a failure keeps the
            // old ones.
            DriverWrapper driverWrapper = driverDetails.getDriverWrapper();
            LoginVisualisation newVisualisation = driverWrapper.getLoginVisualisation();
            // Unlike the constructor, this loads the driver's full default configuration into the
            // form.
            newVisualisation.setConfiguration(driverWrapper.getDefaultConfiguration(connectionPool.getConfigurationServer()));
            this.driverWrapper = driverWrapper;
            if (loginVisualisation != null)
                loginVisualisation.removeChangeListener(changeListener);
            loginVisualisation = newVisualisation;
            loginVisualisation.addChangeListener(changeListener);
            checkOkButton();
            removeKeyListenerTextFields(settingsPanel);
            settingsPanel = loginVisualisation.getVisualisation();
            addKeyListenerTextFields(settingsPanel);
            return true;
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(ConnectionPoolLoginDialog.this, I18nHandler.i18n.tr("Could not load driver") + System.getProperty("line.separator") + e1.getMessage(), I18nHandler.i18n.tr("Could not load driver"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private DriverWrapper getDriverWrapper() {
        return driverWrapper;
    }
    
    private ConnectionConfiguration getConnectionConfiguration() {
        return loginVisualisation.getConfiguration();
    }
    
    /**
     * Blocks until windowClosed sets disposed. The loop covers spurious wakeups. An interrupt ends
     * the wait early, and the result fields may then not be final yet.
     */
    private void join(){
        // The event thread cannot block here, as it delivers windowClosed itself: it dispatches
        // events in a secondary loop until windowClosed ends it.
        if (SwingUtilities.isEventDispatchThread()) {
            closedLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            if (!disposed)
                closedLoop.enter();
            return;
        }
        synchronized(this) {
            while (!disposed) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void dispose() {
        // GUIUtils is called before and after the dispose, and the object returned by
        // prepareDispose is passed on to disposeWindow.
        Object fullScreenWindow = GUIUtils.prepareDispose(this);
        super.dispose();
        GUIUtils.disposeWindow(this, fullScreenWindow);
    }
}
