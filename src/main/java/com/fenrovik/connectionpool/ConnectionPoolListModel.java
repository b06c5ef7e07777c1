/*
 * Presents the pool configuration's sub-configurations as a Swing ListModel. Size and elements are
 * read from the configuration on every call. A configuration listener registered in the
 * constructor turns each sub-configuration add or remove into a one-element ListDataEvent sent to
 * the registered list listeners.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.ConfigurationEvent;
import com.fenrovik.configurationserver.ConfigurationListener;
import com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ConnectionPoolListModel implements ListModel {
	final ConnectionPool connectionPool;
	List<ListDataListener> dataListeners = new ArrayList<ListDataListener>();
	final ConnectionPoolConfiguration connectionPoolConfiguration;

	public ConnectionPoolListModel(ConnectionPool connectionPool) {
		super();
		this.connectionPool = connectionPool;
		connectionPoolConfiguration = connectionPool.getConnectionPoolConfiguration();
		connectionPoolConfiguration.addConfigurationListener(new ConfigurationListener() {
			
			@Override
			public void subConfigurationRemoved(ConfigurationEvent e) {
				// index0 and index1 are the same value, so each event covers exactly one row. For
				// example, a removal at index 2 yields the interval [2,2].
				fireRemoved(e.getIndex(), e.getIndex());
			}
			
			@Override
			public void subConfigurationAdded(ConfigurationEvent e) {
				fireAdded(e.getIndex(), e.getIndex());
			}
			
			// Focus changes do not alter the list contents, so no list event is needed.
			@Override
			public void releaseFocus(ConfigurationEvent e) {
				// nothing to do here	
			}
			
			@Override
			public void giveFocusTo(ConfigurationEvent e) {
				// nothing to do here
			}
		});
	}

	@Override
	public Object getElementAt(int index) {
		// The index must be between 0 and getSize()-1.
		return connectionPoolConfiguration.subConfigurations().get(index);
	}

	@Override
	public int getSize() {
		return connectionPoolConfiguration.subConfigurations().size();
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		// The ArrayList accepts duplicates, so a listener added twice receives every event twice.
		// Removing it drops only its first occurrence.
		dataListeners.add(l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		dataListeners.remove(l);
	}
	
	protected void fireAdded(int index0, int index1) {
		fireAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index0, index1));
	}

	protected void fireRemoved(int index0, int index1) {
		fireRemoved(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index0, index1));
	}


	protected void fireAdded(ListDataEvent e) {
		// Listeners are notified in the order they were added.
		for (ListDataListener listener: dataListeners) {
			listener.intervalAdded(e);		
		}
	}

	protected void fireRemoved(ListDataEvent e) {
		for (ListDataListener listener: dataListeners) {
			listener.intervalRemoved(e);		
		}
	}

}
