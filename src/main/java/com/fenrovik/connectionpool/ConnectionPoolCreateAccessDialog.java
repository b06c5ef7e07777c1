/*
 * Runs a modal two-step wizard: the user first picks a driver, then edits that driver's login
 * settings, and the static entry point turns the result into a ConnectionProfile. The Prev, Next
 * and Cancel listeners share the position, settingsPanel, driverWrapper and loginVisualisation
 * fields, swapping the centre panel between driver selection and settings. Leaving the driver step
 * requires getSettingsForDriver to succeed first, because it fills the fields that the settings
 * step and the final profile read. When only one driver type exists, the dialog skips the
 * selection step by clicking Next itself during construction.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConnectionPoolCreateAccessDialog extends JDialog {
	private enum Position {
		Driver,
		Settings
	};
	boolean ok = false;
	DriverSelectionPanel driverSelectionPanel = new DriverSelectionPanel(new DbTypes());
	JComponent settingsPanel = null;
	JPanel buttonPanel = new JPanel();
	JButton prev = new JButton(I18nHandler.i18n.tr("Prev"));
	JButton next = new JButton(I18nHandler.i18n.tr("Next"));
	JButton cancel = new JButton(I18nHandler.i18n.tr("Cancel"));
	Position position = Position.Driver; 
	LoginVisualisation loginVisualisation = null;
	DriverWrapper driverWrapper = null;
	final ConnectionPool connectionPool;
	
	public static ConnectionProfile showCreateAccessDialog(ConnectionPool connectionPool, Component parent, 
			ConfigurationServer server) {
        Component c;
        // Walks up the parent chain until it reaches the first Dialog or Frame, or null. The empty
        // body is intended, since the loop header does all the work.
        for (c = parent; c != null && !(c instanceof Dialog) && !(c instanceof Frame); c = c.getParent()) {
        }

        ConnectionPoolCreateAccessDialog dialog;
        if (c == null) {
        	dialog = new ConnectionPoolCreateAccessDialog(connectionPool);
        } else if (c instanceof Dialog) {
        	dialog = new ConnectionPoolCreateAccessDialog(connectionPool, (Dialog) c);
        } else {
        	dialog = new ConnectionPoolCreateAccessDialog(connectionPool, (Frame) c);
        }
        if (c != null) 
        	dialog.setLocationRelativeTo(c);

        // Because the dialog is modal, setVisible(true) blocks until a listener hides it, either
        // Next on the settings step or Cancel.
        dialog.setModal(true);
        dialog.setVisible(true);
        dialog.dispose();
        // Only the Next listener on the settings step sets ok. Cancel, or closing the window,
        // leaves it false.
        if (!dialog.ok)
        	return null; // action canceled
        DriverWrapper driverWrapper = dialog.getDriverWrapper();
        // The configuration is read back from the login visualisation, so it includes whatever the
        // user edited on the settings step.
        ConnectionConfiguration configuration = dialog.getConnectionConfiguration();
        return new ConnectionProfile(driverWrapper, configuration, connectionPool.getConnectionPoolConfiguration());
	}

	public ConnectionPoolCreateAccessDialog(ConnectionPool connectionPool) throws HeadlessException {
		super();
		this.connectionPool = connectionPool;
		initCreateAccessDialog();
	}

	public ConnectionPoolCreateAccessDialog(ConnectionPool connectionPool, Dialog owner) throws HeadlessException {
		super(owner);
		this.connectionPool = connectionPool;
		initCreateAccessDialog();
	}

	public ConnectionPoolCreateAccessDialog(ConnectionPool connectionPool, Frame owner) throws HeadlessException {
		super(owner);
		this.connectionPool = connectionPool;
		initCreateAccessDialog();
	}
	
	private void initCreateAccessDialog() {
		// This runs while position is still Driver, so Prev starts disabled and Next is labelled
		// "Next".
		updateButtons();
		final boolean onlyOneDriver = (DbTypes.DbTypes.getSize() == 1);
		if (!onlyOneDriver)
			buttonPanel.add(prev);
		buttonPanel.add(next);
		buttonPanel.add(cancel);
		setLayout(new BorderLayout());
		add(driverSelectionPanel);
		add(buttonPanel, BorderLayout.SOUTH);

		// Prev is enabled only on the settings step, so settingsPanel is already set whenever this
		// listener removes it.
		prev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remove(settingsPanel);
				add(driverSelectionPanel);
				position = Position.Driver;
				updateButtons();
			}
		});

		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (position == Position.Driver) {
					// The panels are swapped only if the choice validates and the driver loads.
					// Otherwise the dialog stays on driver selection.
					if (driverSelectionPanel.validateOrWarn(ConnectionPoolCreateAccessDialog.this) && getSettingsForDriver()) {
						remove(driverSelectionPanel);
						add(settingsPanel);
						position = Position.Settings;
						updateButtons();
					}
				} else {
	        		// ok must be set before setVisible(false), because hiding the dialog releases
	        		// the blocked modal call, which then reads ok.
	        		ok = true;
					setVisible(false);
				}
			}
		});

		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConnectionPoolCreateAccessDialog.this.setVisible(false);
			}
		});
		
		// doClick runs the Next listener straight away, moving to the settings step. Setting the
		// text afterwards replaces the "Finish" label that updateButtons just set with "OK".
		if (onlyOneDriver) {
			next.doClick();
			next.setText(I18nHandler.i18n.tr("OK"));
		}
		pack();
		// The fixed 640x480 size applies only when there is a driver choice. A single-driver
		// dialog keeps its packed size.
		if (!onlyOneDriver)
			setSize(new Dimension(640, 480));
		
		
	}
	
	/** try to load the current selected driver.
	 * On success, returns true and settingsPanel will contain the
	 * driver's login visualisation.
	 * On error, an error message is shown and the function returns false. 
	 */
	protected boolean getSettingsForDriver() {
		DriverDetails details = driverSelectionPanel.getDriverDetails();
		try {
			driverWrapper = details.getDriverWrapper();
			loginVisualisation = driverWrapper.getLoginVisualisation();
			// The login visualisation gets the driver's default configuration, taken from the
			// pool's configuration server, before its component is fetched, so the settings panel
			// opens with those defaults. A failure at any of these steps is caught below.
			loginVisualisation.setConfiguration(driverWrapper.getDefaultConfiguration(connectionPool.getConfigurationServer()));
			settingsPanel = loginVisualisation.getVisualisation();
		} catch (Exception e) {
            // The exception message goes on a new line below a fixed caption.
            JOptionPane.showMessageDialog(this, "Could not load driver" + System.getProperty("line.separator") + e.getMessage() ,
					"Could not load driver", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * This syncs the buttons with position: Prev is off with the label "Next" on the driver step,
	 * and on with the label "Finish" on the settings step.
	 */
	private void updateButtons() {
		switch (position) {
			case Driver:
				prev.setEnabled(false);
				next.setText(I18nHandler.i18n.tr("Next"));
				break;
			case Settings:
				prev.setEnabled(true);
				next.setText(I18nHandler.i18n.tr("Finish"));
				break;
		}
	}

	private DriverWrapper getDriverWrapper() {
		return driverWrapper;
	}

	private ConnectionConfiguration getConnectionConfiguration() {
		return loginVisualisation.getConfiguration();
	}
}
