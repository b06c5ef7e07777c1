/*
 * Lays out name, DSN, user and password fields on a grid and binds them to one
 * ODBCConnectionConfiguration held in configuration. One document listener, shared by all four
 * fields, copies every field into that configuration on any edit and then notifies the changed
 * listeners with a null event. setConfiguration swaps in a configuration and loads its values with
 * the setup flag raised, so loading is neither written back nor reported. The banner text comes
 * from the configuration's name.
 */
package com.fenrovik.connectionpool.odbc;

import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.connectionpool.LoginVisualisationUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Swing form that edits an ODBCConnectionConfiguration: name, DSN, user and password. Every field
 * edit is written straight into that configuration, except while setConfiguration is loading
 * values.
 */
public class ODBCLoginVisualisationPanel extends ConfigurationPanel {

    ODBCConnectionConfiguration configuration = null;

    JTextField nameField = new JTextField(20);
    JTextField dsnField = new JTextField(15);
    JTextField userField = new JTextField(15);
    JPasswordField passwordField = new JPasswordField(15);

    /**
     * True only while setConfiguration fills the fields.
     */
    boolean setup = false;

    /**
     * Notified after each edit has been written into configuration; the constructor registers the
     * login visualisation's listener first, and addChangedListener appends more.
     */
    List<ActionListener> changedListeners = new ArrayList<>();

    /**
     * setConfiguration has to run before any field is edited, because the listeners write into
     * configuration directly.
     */
    public ODBCLoginVisualisationPanel(final ODBCLoginVisualisation visualisation) {
        setLayout(new GridBagLayout());
        int row = 0;
        add(new JLabel("Name: "), LoginVisualisationUtils.LABEL(0, row));
        add(nameField, LoginVisualisationUtils.FIELD(1, row, 2));
        row++;
        // The separator spans all four columns, below the name field, which spans columns 1 and 2;
        // user and password then share the last row.
        add(new JSeparator(), LoginVisualisationUtils.FIELD(0, row, 4));
        row++;
        add(new JLabel("DSN: "), LoginVisualisationUtils.LABEL(0, row));
        add(dsnField, LoginVisualisationUtils.FIELD(1, row));
        row++;
        add(new JLabel("Username: "), LoginVisualisationUtils.LABEL(0, row));
        add(userField, LoginVisualisationUtils.FIELD(1, row));
        add(new JLabel("Password: "), LoginVisualisationUtils.LABEL(2, row));
        add(passwordField, LoginVisualisationUtils.FIELD(3, row));

        LoginVisualisationUtils.DocumentUpdateListener listener = new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                if (setup)
                    return;
                // All four fields are copied on each edit, not only the one that changed.
                configuration.setName(nameField.getText());
                configuration.setDSN(dsnField.getText());
                configuration.setUser(userField.getText());
                // getPassword returns a char array, which is turned into the String the
                // configuration stores.
                configuration.setPassword(new String(passwordField.getPassword()));
                for (ActionListener al : changedListeners) {
                    al.actionPerformed(null);
                }
            }
        };
        // passwordField fits in this array because JPasswordField extends JTextField.
        for (JTextField field : new JTextField[] { nameField, dsnField, userField, passwordField }) {
            field.getDocument().addDocumentListener(listener);
        }
        // The login form hears of each edit once the configuration holds it.
        if (visualisation != null)
            changedListeners.add(visualisation.actionListener);
    }

    public ODBCConnectionConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Null values are shown as empty fields.
     */
    public synchronized void setConfiguration(ODBCConnectionConfiguration configuration) {
        this.configuration = configuration;
        // setup stays true while the four setText calls fire document events, so the listener
        // neither writes half-loaded values back nor notifies the changed listeners.
        setup = true;
        nameField.setText(configuration.getName());
        dsnField.setText(configuration.getDSN());
        userField.setText(configuration.getUser());
        passwordField.setText(configuration.getPassword());
        setup = false;
    }

    @Override
    public void addRebuildListener(ActionListener listener) {
        // The form never rebuilds its content.
    }

    @Override
    public void removeRebuildListener(ActionListener listener) {
    }

    @Override
    public void addChangedListener(ActionListener listener) {
        changedListeners.add(listener);
    }

    @Override
    public void removeChangedListener(ActionListener listener) {
        changedListeners.remove(listener);
    }

    @Override
    public boolean hasInputErrors() {
        // No field is checked, so any text, empty included, is accepted.
        return false;
    }

    @Override
    public String getBannerText() {
        // A null or empty name falls back to the translated "New profile".
        if (configuration.getName() != null && configuration.getName().length() != 0)
            return configuration.getName();
        return I18nHandler.i18n.tr("New profile");
    }
}
