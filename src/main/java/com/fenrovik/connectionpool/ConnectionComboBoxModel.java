/*
 * Presents the pool configuration's sub-configurations as combo box entries, reading the size and
 * elements from the configuration on each call rather than caching them. A configuration listener
 * registered in the constructor turns each added or removed sub-configuration into a single-index
 * ListDataEvent for the combo box's listeners. detach unregisters that listener; until it is
 * called, the configuration keeps this model reachable through the inner listener. setSelectedItem
 * only stores the item and sends no event.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.ConfigurationEvent;
import com.fenrovik.configurationserver.ConfigurationListener;
import com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ConnectionComboBoxModel
  implements ComboBoxModel
{

  final ConnectionPool connectionPool;
  List<ListDataListener> dataListeners = new ArrayList<ListDataListener>();
  final ConnectionPoolConfiguration connectionPoolConfiguration;  
  /**
   * Any object is accepted, including one that is not an element; null means no selection.
   */
  Object selectedItem = null;
  
  public void setSelectedItem(Object anItem)
  {
    selectedItem = anItem;
  }

  public Object getSelectedItem()
  {
    return selectedItem;
  }
  
  private ConfigurationListener connectionPoolConfigurationListener = new ConfigurationListener(){
    // Focus events are ignored because only structural changes affect the list.
    public void giveFocusTo(ConfigurationEvent evt){}
    public void releaseFocus(ConfigurationEvent evt){}

    public void subConfigurationAdded(ConfigurationEvent evt)
    {
      // Start and end are both the event's index, so an addition at index 2 gives the interval
      // 2..2.
      fireAdded(evt.getIndex().intValue(),evt.getIndex().intValue());
    }

    public void subConfigurationRemoved(ConfigurationEvent evt)
    {
      fireRemoved(evt.getIndex().intValue(),evt.getIndex().intValue());
    }    
    
    
  };


  
  public ConnectionComboBoxModel(ConnectionPool connectionPool)
  {
    super();
    this.connectionPool = connectionPool;
    // The configuration is captured once, so the model keeps showing it even if the pool later
    // returns a different one.
    connectionPoolConfiguration = connectionPool.getConnectionPoolConfiguration();
    connectionPoolConfiguration.addConfigurationListener(connectionPoolConfigurationListener);
  }

  public Object getElementAt(int index)
  {
    // Valid indexes are 0 to getSize()-1, and an index outside that range makes List.get throw
    // IndexOutOfBoundsException.
    return connectionPoolConfiguration.subConfigurations().get(index);
  }

  public int getSize()
  {
    return connectionPoolConfiguration.subConfigurations().size();
  }

  public void addListDataListener(ListDataListener l)
  {
    dataListeners.add(l);

  }

  public void removeListDataListener(ListDataListener l)
  {
    dataListeners.remove(l);
  }


  /**
   * The int overloads build the event and the ListDataEvent overloads deliver it, so a prebuilt
   * event can be fired directly.
   */
  protected void fireAdded(int start,int end)
  {
    ListDataEvent evt = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, start, end);
    fireAdded(evt);
  }
  
  protected void fireRemoved(int start,int end)
  {
    ListDataEvent evt = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, start, end);
    fireRemoved(evt);
  }

  
  protected void fireAdded(ListDataEvent evt)
  {
    // Listeners run in registration order on the caller's thread; adding or removing one during
    // the loop makes the ArrayList iterator throw ConcurrentModificationException.
    for (ListDataListener listener : dataListeners){
      listener.intervalAdded(evt);
    }
  }

  protected void fireRemoved(ListDataEvent evt)
  {
    for (ListDataListener listener : dataListeners){
      listener.intervalRemoved(evt);
    }
  }  

  public void detach()
  {
    connectionPoolConfiguration.removeConfigurationListener(connectionPoolConfigurationListener);
  }
  
}
