package com.fenrovik.connectionpool.jdbc;

import com.fenrovik.common.Input;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.AbstractLoginVisualisation;
import com.fenrovik.connectionpool.IncompatibleConnectionConfiguration;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Representation for a JDBC login
 *
 * @see JDBCWrapper
 */

public class JDBCLoginVisualisation extends AbstractLoginVisualisation<JDBCConnectionConfiguration> {

    /**
     * Created once per visualisation. getVisualisation returns this same panel every time.
     */
    JDBCLoginVisualisationPanel loginVisualisationPanel;

    public JDBCLoginVisualisation() {
        this.loginVisualisationPanel = new JDBCLoginVisualisationPanel(this);
    }

    @Override
    public JComponent getVisualisation() {
        return this.loginVisualisationPanel;
    }

    @Override
    public void setConfiguration(final JDBCConnectionConfiguration configuration) throws IncompatibleConnectionConfiguration {
        // With the declared parameter type, this test fails only for null, so a null configuration
        // raises IncompatibleConnectionConfiguration.
        if (!(configuration instanceof JDBCConnectionConfiguration))
            throw new IncompatibleConnectionConfiguration();
        // The panel edits a copy, so its edits do not reach the caller's object. It merges the
        // properties into its existing rows rather than replacing them.
        this.loginVisualisationPanel.setConfiguration((JDBCConnectionConfiguration) configuration.copy());
    }

    @Override
    public JDBCConnectionConfiguration getConfiguration() {
        // The panel keeps it up to date with the URL field and the property table. An empty URL
        // field becomes a null connection string.
        return this.loginVisualisationPanel.getConfiguration();
    }

    @Override
    public void reAuthentification(final Input input, final JDBCConnectionConfiguration configuration) {
    }

    @Override
    public void setConfigurationServer(final ConfigurationServer configurationServer) {
        // Without a configuration of its own, the form edits a new one on this server.
        if (this.loginVisualisationPanel.getConfiguration() == null)
            this.loginVisualisationPanel.setConfiguration(new JDBCConnectionConfiguration(configurationServer));
    }

    @Override
    public boolean hasVisualisationInputErrors() {
        return false;
    }

    @Override
    public void configure(final Input input, final JDBCConnectionConfiguration configuration) throws IncompatibleConnectionConfiguration {
        try {
            final String connectionString = input.promptForAnswer("Connection string", false);
            // Reached only when reading the answer succeeded.
            configuration.setConnectionString(connectionString);
        } catch (final IOException e) {
            // the connection string stays unchanged if it cannot be read
        }

    }
}
