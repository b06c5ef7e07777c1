/*
 * Read-only Swing table model that shows one row per sub-configuration of a
 * ConnectionPoolConfiguration, with each row read as a ConnectionProfile. Row count and cell
 * values are read from the configuration on every call, with nothing cached. A configuration
 * listener registered in the constructor turns each added or removed sub-configuration into a
 * one-row INSERT or DELETE event for the registered table listeners. The set and order of columns
 * is fixed at construction.
 */
package com.fenrovik.connectionpool.configuration;

import com.fenrovik.configurationserver.ConfigurationEvent;
import com.fenrovik.configurationserver.ConfigurationListener;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ConnectionPoolConfigurationTableModel implements TableModel
{

	enum ColumnType
	{
		DATABASE, NAME, TYPE;
	}

	List<TableModelListener> tableModelListeners = new ArrayList<TableModelListener>();
	/**
	 * Maps a visible column index to its content. With detail columns, 0 is DATABASE, 1 is TYPE
	 * and 2 is NAME. Without them, NAME alone is column 0.
	 */
	List<ColumnType> columns = new ArrayList<ColumnType>();
	final ConnectionPoolConfiguration configuration;

	public ConnectionPoolConfigurationTableModel(ConnectionPoolConfiguration configuration, boolean showDetailColumns)
	{
		this.configuration = configuration;

		if (showDetailColumns)
		{
			columns.add(ColumnType.DATABASE);
			columns.add(ColumnType.TYPE);
		}

		columns.add(ColumnType.NAME);

		// The table hears of every profile added or removed, at the index the event gives.
		configuration.addConfigurationListener(new ConfigurationListener()
		{

			@Override
			public void subConfigurationAdded(ConfigurationEvent event)
			{
				// The event's index serves as both first and last row, so each notification covers
				// exactly one row.
				fireTableChanged(new TableModelEvent(ConnectionPoolConfigurationTableModel.this, event.getIndex(), event.getIndex(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
			}

			@Override
			public void subConfigurationRemoved(ConfigurationEvent event)
			{
				fireTableChanged(new TableModelEvent(ConnectionPoolConfigurationTableModel.this, event.getIndex(), event.getIndex(), TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
			}

			// Focus changes leave row contents as they are, so both focus callbacks do nothing.
			@Override
			public void giveFocusTo(ConfigurationEvent event)
			{
			}

			@Override
			public void releaseFocus(ConfigurationEvent event)
			{
			}
		});
	}

	/**
	 * Listeners are called in registration order, on the thread that changed the configuration.
	 */
	void fireTableChanged(TableModelEvent event)
	{
		for (TableModelListener listener : tableModelListeners)
			listener.tableChanged(event);
	}

	@Override
	public void addTableModelListener(TableModelListener l)
	{
		tableModelListeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l)
	{
		tableModelListeners.remove(l);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return String.class;
	}

	@Override
	public int getColumnCount()
	{
		return columns.size();
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		switch (columns.get(columnIndex))
		{

		case DATABASE:
			return I18nHandler.i18n.tr("Database");
		case TYPE:
			return I18nHandler.i18n.tr("Driver");
		case NAME:
			return I18nHandler.i18n.tr("Name");
		}
		return "";
	}

	@Override
	public int getRowCount()
	{
		return configuration.subConfigurations().size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Database and driver come from the profile's driver wrapper, and the name comes from its
		// connection configuration.
		ConnectionProfile profile = (ConnectionProfile) configuration.subConfigurations().get(rowIndex);
		switch (columns.get(columnIndex))
		{
		case DATABASE:
			return profile.getDriverWrapper().getDBName();
		case TYPE:
			return profile.getDriverWrapper().getDetails().getType();
		case NAME:
			return profile.getConnectionConfiguration().getName();
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Every cell is read-only, which is why setValueAt is never asked to store anything.
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{

	}

}
