/*
 * Lets a user enter Oracle login settings either through a Swing form or by text prompts. The form
 * edits a private copy made by setConfiguration, or else a new configuration on the stored server,
 * and getConfiguration returns that same object. configure asks only for fields that are still
 * null, while reAuthentification asks again for user and password. hasVisualisationInputErrors
 * always answers false.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.common.Input;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.AbstractLoginVisualisation;
import com.fenrovik.connectionpool.IncompatibleConnectionConfiguration;

import java.io.IOException;

import javax.swing.JComponent;

public class OracleLoginVisualisation extends AbstractLoginVisualisation<OracleJDBCConnectionConfiguration> {

    /**
     * Holds the copy made by setConfiguration, or the one made by getVisualisation, so form edits
     * change this object rather than the caller's.
     */
    OracleJDBCConnectionConfiguration configuration = null;
    /**
     * Created on the first getVisualisation call and reused after that.
     */
    OracleLoginVisualisationPanel loginVisualisationPanel = null;
    /**
     * Read only when getVisualisation has no configuration yet; stays null until
     * setConfigurationServer is called.
     */
    ConfigurationServer configurationServer = null;
    @Override
    public OracleJDBCConnectionConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public JComponent getVisualisation() {
        if(loginVisualisationPanel == null){
            loginVisualisationPanel = new OracleLoginVisualisationPanel(this);
        }
        // Without setConfiguration, the form edits a new configuration on the configuration server.
        if(configuration == null){
            configuration = new OracleJDBCConnectionConfiguration(configurationServer);
        }
        loginVisualisationPanel.setConfiguration(configuration);
        return loginVisualisationPanel;
    }

    @Override
    public boolean hasVisualisationInputErrors() {
        return false;
    }

    @Override
    public void setConfiguration(
            OracleJDBCConnectionConfiguration connectionConfiguration)
            throws IncompatibleConnectionConfiguration {
        // The parameter type already matches, so only null fails this check.
        if (!(connectionConfiguration instanceof OracleJDBCConnectionConfiguration)) {
            throw new IncompatibleConnectionConfiguration();
        }
        // Storing a copy keeps later form edits away from the caller's object.
        configuration = connectionConfiguration.copy();
    }

    @Override
    public void configure(Input inputReader, OracleJDBCConnectionConfiguration connectionConfiguration)
            throws IncompatibleConnectionConfiguration {

        // An IOException ends prompting and refuses the configuration, whose remaining fields stay
        // null.
        try {
            if (connectionConfiguration.getUser() == null) {
                // The current operating system user name is offered as the default answer.
                connectionConfiguration.setUser(inputReader.promptForAnswer("User",
                        System.getProperty("user.name"), false));
            }
            if (connectionConfiguration.getPassword() == null) {
                connectionConfiguration.setPassword(inputReader.promptForAnswer("Password", true));
            }
            if(connectionConfiguration.getHost() == null){
                connectionConfiguration.setHost(inputReader.promptForAnswer("Host", "localhost", false));
            }
            if(connectionConfiguration.getPort() == null){
                // Loops until a number from 0 to 65535 is entered: abc fails to parse and leaves
                // port at -1, 70000 parses but is out of range, and 1521 ends the loop.
                boolean isSet = false;
                int port = -1;
                do{
                    String portString = inputReader.promptForAnswer("Port", "1521", false);
                    try{
                        port = Integer.parseInt(portString);
                    }catch(NumberFormatException e){}
                    isSet = port >= 0 && port <= 65535;
                }while(!isSet);
                connectionConfiguration.setPort(port);
            }
            // Only user, password, host, port and service are asked for; tns and useTNS keep their
            // values.
            if(connectionConfiguration.getService() == null){
                connectionConfiguration.setService(inputReader.promptForAnswer("Service", "db1", false));
            }
        } catch (IOException e) {
            throw new IncompatibleConnectionConfiguration();
        }
    }

    @Override
    public void reAuthentification(Input inputReader,
            OracleJDBCConnectionConfiguration connectionConfiguration) {
        // An IOException is swallowed; if it hits the password prompt, the new user name has
        // already been stored.
        try {
            // Both values are asked for again even when set, with the current user offered as the
            // default.
            connectionConfiguration.setUser(inputReader.promptForAnswer("User", connectionConfiguration.getUser(), false));
            connectionConfiguration.setPassword(inputReader.promptForAnswer("Password", true));
        } catch (IOException e) {}
    }

    @Override
    public void setConfigurationServer(ConfigurationServer configurationServer) {
        // Takes effect only for configurations that getVisualisation creates after this call.
        this.configurationServer = configurationServer;
    }
}
