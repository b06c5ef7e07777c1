/*
 * Swing panel that lists the connection profiles of a ConnectionPoolConfiguration in a table, with
 * buttons to add, remove, clone or mark a profile as default. Each button handler changes the
 * configuration and then calls updateUI. The table refreshes through its model, which listens to
 * the configuration for additions and removals. The remove, clone and default actions read the
 * selected row straight from configuration.subConfigurations(). They therefore rely on
 * updateButtons keeping those buttons disabled unless the selected row holds a ConnectionProfile.
 */
package com.fenrovik.connectionpool.configuration;

import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.ConnectionPool;
import com.fenrovik.connectionpool.ConnectionPoolCreateAccessDialog;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.DbType;
import com.fenrovik.connectionpool.DbTypes;
import com.fenrovik.connectionpool.DriverDetails;
import com.fenrovik.connectionpool.DriverWrapper;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectionPoolConfigurationPanel extends JPanel
{

	final ConnectionPoolConfiguration configuration;
	/**
	 * May be null. In that case the Default button is never put on the panel, so
	 * setDefaultConnectionProfile can use this field without a null check.
	 */
	final ConnectionPoolAppExtConfiguration connectionPoolAppExtConfiguration;
	JTable table = new JTable();
	JButton add = new JButton(I18nHandler.i18n.tr("Add"));
	JButton remove = new JButton(I18nHandler.i18n.tr("Remove"));
	JButton clone = new JButton(I18nHandler.i18n.tr("Clone"));
	JButton defaultProfileButton = new JButton(I18nHandler.i18n.tr("Default"));
	

	public ConnectionPoolConfigurationPanel(ConnectionPoolConfiguration configuration, ConnectionPoolAppExtConfiguration connectionPoolAppExtConfiguration)
	{
		this.configuration = configuration;
		this.connectionPoolAppExtConfiguration = connectionPoolAppExtConfiguration;
		setLayout(new BorderLayout());

		// Passing true shows the database and driver columns before the name column.
		table.setModel(new ConnectionPoolConfigurationTableModel(configuration, true));
		// Added without a constraint, so BorderLayout places the table in the center, below the
		// button row added to NORTH.
		add(table);
		add(createButtonPanel(), BorderLayout.NORTH);

	}

	protected JPanel createButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.add(add);
		panel.add(remove, false);
		panel.add(clone, false);
		if(connectionPoolAppExtConfiguration!=null)
			panel.add(defaultProfileButton, false);

		add.addActionListener(new ActionListener()
		{
			

			@Override
			public void actionPerformed(ActionEvent e)
			{
				addConnectionProfile();
				updateUI();
			}
		});

		remove.addActionListener(new ActionListener()
		{
			

			@Override
			public void actionPerformed(ActionEvent e)
			{
				removeConnectionProfile();
				updateUI();
			}
		});

		clone.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				cloneConnectionProfile();
				updateUI();
			}
		});
		
		defaultProfileButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				setDefaultConnectionProfile();
				updateUI();
			}
		});

		// Every selection change re-evaluates which of the profile buttons may be enabled.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				updateButtons();
			}

		});
		// The page starts without a selection, so the profile buttons start disabled.
		updateButtons();

		return panel;
	}

	protected void updateButtons()
	{
		int selectedRow = table.getSelectedRow();
		// no selection (-1) disables the profile buttons
		boolean isConnectionSelected = selectedRow >= 0 && configuration.subConfigurations().get(selectedRow) instanceof ConnectionProfile;
		

		remove.setEnabled(isConnectionSelected);
		clone.setEnabled(isConnectionSelected);
		defaultProfileButton.setEnabled(isConnectionSelected);
	}

	protected void cloneConnectionProfile()
	{
		// The cast relies on this button being enabled only while the selected row holds a
		// ConnectionProfile. The clone keeps the same driver wrapper but gets its own copied
		// connection configuration, and it is appended to the same configuration.
		ConnectionProfile profile = (ConnectionProfile) configuration.subConfigurations().get(table.getSelectedRow());
		configuration.addConnectionConfiguration(new ConnectionProfile(profile.getDriverWrapper(), profile.getConnectionConfiguration().copy(), configuration));
	}

	protected void setDefaultConnectionProfile()
	{
		ConnectionProfile profile = (ConnectionProfile) configuration.subConfigurations().get(table.getSelectedRow());
		connectionPoolAppExtConfiguration.setDefaultConnectionProfile(profile);
	}
	
	protected void removeConnectionProfile()
	{
		configuration.removeConnnectionConfiguration((ConnectionProfile) configuration.subConfigurations().get(table.getSelectedRow()));

	}

	protected void addConnectionProfile()
	{
		// With exactly one registered database type, the dialog is skipped and a profile is built
		// from that type's default driver and the driver's default configuration. With zero or
		// several types, the create dialog decides, and it may return null.
		boolean oneDBTypeOnly = DbTypes.DbTypes.getSize() == 1;
		

		ConnectionProfile profile = null;

		if (oneDBTypeOnly)
		{
			DbType dbType = DbTypes.DbTypes.getElementAt(0);
			DriverDetails details = dbType.getDetails(dbType.getDefaultType());
			try
			{
				DriverWrapper driverWrapper = details.getDriverWrapper();
				ConnectionConfiguration connectionConfiguration = driverWrapper.getDefaultConfiguration(configuration.getConfigurationServer());
				profile = new ConnectionProfile(driverWrapper,connectionConfiguration, configuration); 
			}
			catch (Exception e)
			{
				// On any failure the user sees the message and profile stays null, so nothing is
				// added.
				JOptionPane.showMessageDialog(this, "Could not load driver" + System.getProperty("line.separator") + e.getMessage(), "Could not load driver",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			// The dialog gets a new ConnectionPool built on the same configuration server.
			profile = ConnectionPoolCreateAccessDialog.showCreateAccessDialog(new ConnectionPool(configuration.getConfigurationServer(), true), this, configuration.getConfigurationServer());
		}

		if (profile != null)
		{
			// Adding to the configuration notifies its listeners, which is how the table model
			// learns of the new row.
			configuration.addConnectionConfiguration(profile);
		}

	}

}
