package com.fenrovik.connectionpool.odbc;

import com.fenrovik.common.Input;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.AbstractLoginVisualisation;
import com.fenrovik.connectionpool.IncompatibleConnectionConfiguration;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Login prompts and panel for ODBC settings (DSN, user, password). It works on a copy of the
 * configuration.
 */
public class ODBCLoginVisualisation extends AbstractLoginVisualisation<ODBCConnectionConfiguration> {

    ODBCConnectionConfiguration configuration = null;
    ODBCLoginVisualisationPanel loginVisualisationPanel = null;
    ConfigurationServer configurationServer = null;

    @Override
    public ODBCConnectionConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public JComponent getVisualisation() {
        // The panel is built once and reused. Without setConfiguration, the form edits a new
        // configuration on the configuration server.
        if (loginVisualisationPanel == null) {
            loginVisualisationPanel = new ODBCLoginVisualisationPanel(this);
        }
        if (configuration == null) {
            configuration = new ODBCConnectionConfiguration(configurationServer);
        }
        loginVisualisationPanel.setConfiguration(configuration);
        return loginVisualisationPanel;
    }

    @Override
    public boolean hasVisualisationInputErrors() {
        return false;
    }

    @Override
    public void setConfiguration(ODBCConnectionConfiguration connectionConfiguration)
            throws IncompatibleConnectionConfiguration {
        if (!(connectionConfiguration instanceof ODBCConnectionConfiguration)) {
            throw new IncompatibleConnectionConfiguration();
        }
        // Stores a copy, so edits made through the panel do not reach the caller's object.
        configuration = (ODBCConnectionConfiguration) connectionConfiguration.copy();
    }

    @Override
    public void configure(Input inputReader, ODBCConnectionConfiguration connectionConfiguration)
            throws IncompatibleConnectionConfiguration {
        // Only fields that are still null are prompted for. An IOException ends prompting and
        // refuses the configuration.
        try {
            if (connectionConfiguration.getDSN() == null) {
                connectionConfiguration.setDSN(inputReader.promptForAnswer("DSN", false));
            }
            if (connectionConfiguration.getUser() == null) {
                connectionConfiguration.setUser(inputReader.promptForAnswer("User",
                        System.getProperty("user.name"), false));
            }
            if (connectionConfiguration.getPassword() == null) {
                connectionConfiguration.setPassword(inputReader.promptForAnswer("Password", true));
            }
        } catch (IOException e) {
            throw new IncompatibleConnectionConfiguration();
        }
    }

    @Override
    public void reAuthentification(Input inputReader, ODBCConnectionConfiguration connectionConfiguration) {
        try {
            connectionConfiguration.setUser(inputReader.promptForAnswer("User", connectionConfiguration.getUser(), false));
            connectionConfiguration.setPassword(inputReader.promptForAnswer("Password", true));
        } catch (IOException e) {
        }
    }

    @Override
    public void setConfigurationServer(ConfigurationServer configurationServer) {
        this.configurationServer = configurationServer;
    }
}
