/*
 * Supplies the login step for an EXASolution connection in two forms. One is a Swing panel, built
 * lazily and kept in step with a stored configuration. The other is console prompting through
 * Input, which fills the fields still missing or, for reauthentication, asks for them again.
 * setConfiguration or setConfigurationServer should run before the first getVisualisation, because
 * the panel is created only once, with the configuration server held at that moment.
 */
package com.fenrovik.connectionpool.exasolution;

import com.fenrovik.common.Input;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.AbstractLoginVisualisation;
import com.fenrovik.connectionpool.IncompatibleConnectionConfiguration;

import java.io.IOException;

import javax.swing.JComponent;

/**
 *
 * These classes are used in the creation of a new EXASolutionConnection.
 * They provide the visual elements of the login procedure.
 *
 */
public class EXALoginVisualisation extends AbstractLoginVisualisation<EXASolutionConnectionConfiguration> {
	
	EXASolutionConnectionConfiguration configuration = null;
	EXALoginVisualisationPanel loginVisualisationPanel = null;
	ConfigurationServer configServer = null;
	
	@Override
	public EXASolutionConnectionConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public JComponent getVisualisation() {
		
		// Built on the first call only, so later changes to configServer do not reach an existing
		// panel.
		if (loginVisualisationPanel == null) {
			loginVisualisationPanel = new EXALoginVisualisationPanel(false, configServer);
			loginVisualisationPanel.addChangedListener(actionListener);
		}
		
		// A stored configuration is pushed into the panel; otherwise the panel's own configuration
		// is adopted. Until one of these happens, getConfiguration returns null.
		if (configuration != null) {
			loginVisualisationPanel.setConfiguration(configuration);
		}
		else {
			configuration = loginVisualisationPanel.getConfiguration();
		}
		
		return loginVisualisationPanel;
	}

	@Override
	public void setConfiguration(EXASolutionConnectionConfiguration configuration) throws IncompatibleConnectionConfiguration {
		// Keeps what copy() returns, cast back to the concrete type, and takes the configuration
		// server from the argument.
		this.configuration = (EXASolutionConnectionConfiguration) configuration.copy();
		this.configServer = configuration.getConfigurationServer();
	}

	@Override
	public void configure(Input input, EXASolutionConnectionConfiguration configuration) throws IncompatibleConnectionConfiguration {
		try {
			// A null login option counts as username login, and options are matched
			// case-insensitively. An option other than Username or Kerberos prompts for nothing.
			if ((configuration.getLoginOption() == null || configuration.getLoginOption().equalsIgnoreCase("Username"))) {
				configuration.setUsernameLogin();
				// Only missing values are asked for, so a preset user keeps its value; the default
				// offered is the operating system user name.
				if (configuration.getUser() == null) {
					configuration.setUser(input.promptForAnswer("User", System.getProperty("user.name"), false));
				}
				if (configuration.getPassword() == null) {
					configuration.setPassword(input.promptForAnswer("Password", true));
				}
				if (configuration.getConnectionString() == null) {
					configuration.setConnectionString(input.promptForAnswer("Connection String", EXASolutionConnectionConfiguration.DEFAULT_CONNECTION_STRING, false));
				}
			} else if (configuration.getLoginOption().equalsIgnoreCase("Kerberos")) {
				if (configuration.getKrbServiceName() == null) {
					configuration.setKrbServiceName(input.promptForAnswer("Service name", false));
				}
				if (configuration.getKrbHost() == null) {
					configuration.setKrbHost(input.promptForAnswer("Host", false));
				}
				if (configuration.getConnectionString() == null) {
					configuration.setConnectionString(input.promptForAnswer("Connection String", EXASolutionConnectionConfiguration.DEFAULT_CONNECTION_STRING, false));
				}
			}
		} catch (IOException e) {
			// Any prompt failure surfaces as this checked error, and fields answered before the
			// failure stay set.
			throw new IncompatibleConnectionConfiguration();
		}
		
	}
	
	@Override
	public void reAuthentification(Input input, EXASolutionConnectionConfiguration configuration) {
		String loginOption = configuration.getLoginOption();
		
		// Unlike configure, options are matched exactly here, and every field of the chosen option
		// is asked again. Each prompt offers the current value as default, except the password
		// prompt.
		if (loginOption.equals("Username")) {
			try {
				configuration.setUser(input.promptForAnswer("User", configuration.getUser(), false));
				configuration.setPassword(input.promptForAnswer("Password", true));
			} catch (IOException e) {
				// A failed prompt is only printed; values already answered, such as the user
				// before the password, stay changed.
				e.printStackTrace();
			}
		}
		else if(loginOption.equals("Kerberos")) {
			try {
				configuration.setKrbServiceName(input.promptForAnswer("Kerberos service name", configuration.getKrbServiceName(), false));
				configuration.setKrbHost(input.promptForAnswer("Kerberos host name", configuration.getKrbHost(), false));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void setConfigurationServer(ConfigurationServer configServer) {
		this.configServer = configServer;
	}

	@Override
	public boolean hasVisualisationInputErrors() {
		// Without a panel nothing has been entered, so no errors are reported.
		if (loginVisualisationPanel != null) {
			return loginVisualisationPanel.hasInputErrors();
		}
		else {
			return false;
		}
	}
	
	
	
}
