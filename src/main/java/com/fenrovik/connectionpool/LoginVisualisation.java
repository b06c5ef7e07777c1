package com.fenrovik.connectionpool;

import com.fenrovik.common.Input;
import com.fenrovik.configurationserver.ConfigurationServer;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Swing panel that edits a configuration of type CONF. Changes are reported to the listeners added
 * through addChangeListener, and setConfiguration also fires them.
 */
public interface LoginVisualisation<CONF extends ConnectionConfiguration> {

	public JComponent getVisualisation();

	public boolean hasVisualisationInputErrors();

	public void addChangeListener(ActionListener actionListener);

	public void removeChangeListener(ActionListener actionListener);

	/**
	 * Tries to cast connectionConfiguration to CONF. Will trigger
	 * changedListeners. MAY throw
	 * IncompatibleConnectionConfiguration, in this case the current
	 * state might be lost
	 * @param connectionConfiguration 
	 * 
	 * @throws IncompatibleConnectionConfiguration
	 */
	public void setConfiguration(CONF connectionConfiguration)
			throws IncompatibleConnectionConfiguration;

	public CONF getConfiguration();

	
	/**
	 * Checks connectionConfiguration. If the connection, conf is comaptible with a LoginVisualisation
	 * (for instance a WebServiceLoginVisualisation can't handle a WebserviceConfiguration with a fixed SSL-profile)
	 * this method takes the given configuration and transforms it such that it matches that of the LoginVisualisation.
	 * If input is wrong (i.e. misses keystore password) the Input class will query the user such that i can be corrected
	 * [or the process canceled]
	 * @param input
	 * @param connectionConfiguration
	 * @throws IncompatibleConnectionConfiguration
	 */
	void configure(Input input, CONF connectionConfiguration) throws IncompatibleConnectionConfiguration;

	public void reAuthentification(Input input, CONF connectionConfiguration);


	public void setConfigurationServer(ConfigurationServer configurationServer);
}
