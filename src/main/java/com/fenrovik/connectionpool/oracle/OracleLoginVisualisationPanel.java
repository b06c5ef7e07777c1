/*
 * A Swing form for an Oracle JDBC connection configuration, with fields for name, host, port,
 * user, password, service and TNS laid out in a GridBagLayout. setConfiguration fills the fields
 * while the setup flag is raised, so the per-field document listeners do not write those values
 * back. After that, each user edit is copied at once into the held configuration object. The port
 * is checked on every edit, coloured when invalid, and each port edit fires the changed listeners.
 * setConfiguration must run before the user types, because the write-back listeners dereference
 * the configuration.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.connectionpool.LoginVisualisationUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class OracleLoginVisualisationPanel extends ConfigurationPanel {

    /**
     * Null until setConfiguration stores the caller's object. Edits are then written straight into
     * that same object, so the caller sees them without any separate save step.
     */
    OracleJDBCConnectionConfiguration configuration = null;

    String surrogateHosts;
    String stagingHosts;

    protected JTextField nameField = new JTextField(20);
    JTextField userField = new JTextField(15);
    JTextField hostField = new JTextField(15);
    JTextField portField = new JTextField(5);
    JTextField serviceField = new JTextField(15);
    JTextField tnsField = new JTextField(15);
    JPasswordField passwordField = new JPasswordField(15);

    protected Color defaultBackground;
    /**
     * Background for the port field while its text is not a port from 1 to 65535.
     */
    protected static final Color errorColor = new Color(255, 170, 170);
    boolean showName = true;
    /**
     * True only while setConfiguration is calling setText. Every listener except the port one
     * checks it, so filling the form does not write the values back into the configuration.
     */
    boolean setup = false;

    List<ActionListener> rebuildListeners = new ArrayList<>();
    List<ActionListener> changedListeners = new ArrayList<>();

    public void addRebuildListener(ActionListener al) {
        rebuildListeners.add(al);
    }

    public void removeRebuildListener(ActionListener al) {
        rebuildListeners.remove(al);
    }

    public void addChangedListener(ActionListener al) {
        changedListeners.add(al);
    }

    public void removeChangedListener(ActionListener al) {
        changedListeners.remove(al);
    }

    protected void fireRebuildListener() {
        for (ActionListener al : rebuildListeners) {
            // Listeners get a null event, so they must not read anything from it.
            al.actionPerformed(null);
        }
    }

    protected void fireChangedListener() {
        for (ActionListener al : changedListeners) {
            al.actionPerformed(null);
        }
    }

    public OracleLoginVisualisationPanel(final OracleLoginVisualisation visualisation) {
        defaultBackground = nameField.getBackground();
        setLayout(new GridBagLayout());
        buildGUI();
        // The document tells the last added listener first: the login form's check is added
        // before each field's own listener, so it sees the edit already in the configuration.
        if (visualisation != null)
            nameField.getDocument().addDocumentListener(visualisation.documentListener);
        nameField.getDocument().addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                if (!setup)
                    configuration.setName(nameField.getText());
            }
        });

        if (visualisation != null)
            userField.getDocument().addDocumentListener(visualisation.documentListener);
        userField.getDocument().addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                if (!setup)
                    configuration.setUser(userField.getText());
            }
        });

        if (visualisation != null)
            passwordField.getDocument().addDocumentListener(visualisation.documentListener);
        passwordField.getDocument().addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                // The password field returns a char array, which is turned into a String here.
                if (!setup)
                    configuration.setPassword(new String(passwordField.getPassword()));
            }
        });

        if (visualisation != null)
            hostField.getDocument().addDocumentListener(visualisation.documentListener);
        hostField.getDocument().addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                if (!setup)
                    configuration.setHost(hostField.getText());
            }
        });

        if (visualisation != null)
            portField.getDocument().addDocumentListener(visualisation.documentListener);
        portField.getDocument().addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                // This runs during setup too: the port is validated and coloured either way, and
                // only the write-back is skipped. For example, "70000" gets the error colour and
                // the configuration keeps its previous port.
                if (validatePort()) {
                    portField.setBackground(defaultBackground);
                    if (!setup)
                        configuration.setPort(Integer.valueOf(portField.getText()));
                } else {
                    portField.setBackground(OracleLoginVisualisationPanel.errorColor);
                }
                // Fires on every port edit, valid or not and including those made by
                // setConfiguration. The other fields never fire the changed listeners.
                fireChangedListener();
            }
        });

        if (visualisation != null)
            serviceField.getDocument().addDocumentListener(visualisation.documentListener);
        serviceField.getDocument().addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                if (!setup)
                    configuration.setService(serviceField.getText());
            }
        });

        if (visualisation != null)
            tnsField.getDocument().addDocumentListener(visualisation.documentListener);
        tnsField.getDocument().addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                if (!setup) {
                    configuration.setTns(tnsField.getText());
                    // The TNS use flag is true whenever getTns returns non-null after the set. So
                    // what an empty field gives depends on how setTns stores it.
                    configuration.setUseTNS(configuration.getTns() != null);
                }
            }
        });
    }

    /**
     * parseInt throws for empty text or non-digits, and those cases count as invalid. Examples:
     * "1521" passes, while "0", "65536" and "" fail.
     */
    private boolean validatePort() {
        try {
            int port = Integer.parseInt(portField.getText());
            return (port > 0 && port < 65536);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Only the port is checked; the other fields accept any text.
     */
    public boolean hasInputErrors() {
        return !validatePort();
    }

    /**
     * Needs a configuration to be set. A null or empty name falls back to the translated "New
     * profile".
     */
    public String getBannerText() {
        if (configuration.getName() != null && configuration.getName().length() != 0)
            return configuration.getName();
        return I18nHandler.i18n.tr("New profile");
    }

    public boolean isShowName() {
        return showName;
    }

    /**
     * Rebuilds the form even when the value does not change.
     */
    public void setShowName(boolean showName) {
        this.showName = showName;
        rebuildGUI();
    }

    /**
     * The same field objects are added again, so their text and document listeners survive the
     * rebuild.
     */
    public void rebuildGUI() {
        removeAll();
        buildGUI();
        fireRebuildListener();
    }

    /**
     * With the name row shown, the name field spans two columns in row 0 and the separator spans
     * four in row 1. Host/port then sit in row 2, user/password in 3, service in 4 and TNS in 5.
     * Without the name row, each of these moves up by two rows.
     */
    protected void buildGUI() {
        int row = 0;
        if (showName) {
            add(new JLabel("Name: "), LoginVisualisationUtils.LABEL(0, row));
            add(nameField, LoginVisualisationUtils.FIELD(1, row, 2));
            row++;

            add(new JSeparator(), LoginVisualisationUtils.FIELD(0, row, 4));
            row++;
        }

        // Row: Host & Port
        add(new JLabel("Host: "), LoginVisualisationUtils.LABEL(0, row));
        add(hostField, LoginVisualisationUtils.FIELD(1, row));
        add(new JLabel("Port: "), LoginVisualisationUtils.LABEL(2, row));
        add(portField, LoginVisualisationUtils.FIELD(3, row));
        row++;

        // Row: User & Password
        add(new JLabel("Username: "), LoginVisualisationUtils.LABEL(0, row));
        add(userField, LoginVisualisationUtils.FIELD(1, row));
        add(new JLabel("Password: "), LoginVisualisationUtils.LABEL(2, row));
        add(passwordField, LoginVisualisationUtils.FIELD(3, row));
        row++;

        // Rows: Service, then TNS
        add(new JLabel("Service: "), LoginVisualisationUtils.LABEL(0, row));
        add(serviceField, LoginVisualisationUtils.FIELD(1, row));
        row++;
        add(new JLabel("TNS: "), LoginVisualisationUtils.LABEL(0, row));
        add(tnsField, LoginVisualisationUtils.FIELD(1, row));
        row++;
    }

    public OracleJDBCConnectionConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Null properties are shown as empty text. Each setText still notifies the login form's
     * listener and the port listener, because neither checks setup.
     */
    public synchronized void setConfiguration(OracleJDBCConnectionConfiguration configuration) {
        this.configuration = configuration;
        setup = true;
        if (configuration.getName() != null)
            nameField.setText(configuration.getName());
        else
            nameField.setText("");
        if (configuration.getUser() != null)
            userField.setText(configuration.getUser());
        else
            userField.setText("");
        if (configuration.getPassword() != null)
            passwordField.setText(configuration.getPassword());
        else
            passwordField.setText("");
        if (configuration.getHost() != null)
            hostField.setText(configuration.getHost());
        else
            hostField.setText("");
        // The Integer port is turned into text by concatenating it with an empty string.
        if (configuration.getPort() != null)
            portField.setText("" + configuration.getPort());
        else
            portField.setText("");
        if (configuration.getService() != null)
            serviceField.setText(configuration.getService());
        else
            serviceField.setText("");
        if (configuration.getTns() != null)
            tnsField.setText(configuration.getTns());
        else
            tnsField.setText("");
        // Lowered only after every field is filled, so user edits from here on are written back.
        setup = false;
    }
}
