/*
 * Mirrors the state of one ExtDBAccess in a Swing panel that the subclass supplies. Three
 * listeners registered on the access write the running SQL command, the connection state and the
 * transaction state into that panel. setDBAccess moves these listeners from the old access to the
 * new one and refreshes the connection text, so the panel follows whichever access is attached.
 * The panel is built in this class's constructor, which runs before any subclass field
 * initialisers.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.events.ConnectionStateEvent;
import com.fenrovik.connectionpool.events.ConnectionStateListener;
import com.fenrovik.connectionpool.events.DBAccessEvent;
import com.fenrovik.connectionpool.events.DBAccessListener;
import com.fenrovik.connectionpool.events.TransactionStateEvent;
import com.fenrovik.connectionpool.events.TransactionStateListener;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import javax.swing.JComponent;

public abstract class AbstractExtDBAccessVisualisation<DBACCESS extends ExtDBAccess>
    implements ExtDBAccessVisualisation<DBACCESS>
{


  /**
   * Stays null until setDBAccess attaches an access, and updateConnectionText() without arguments
   * dereferences it, so that overload needs an attached access.
   */
  DBACCESS dbAccess = null;
  final AbstractAccessVisualisationPanel accessVisualisationPanel;
  
  /**
   * The query text shows a command only while it runs; both success and failure reset it to
   * "Idle".
   */
  DBAccessListener accessListener = new DBAccessListener(){

    public void failedSQLExecute(DBAccessEvent evt)
    {
      accessVisualisationPanel.setQueryText("Idle");
    }

    public void preSQLExecute(DBAccessEvent evt)
    {
      accessVisualisationPanel.setQueryText(evt.getSqlCommand());
    }

    public void successfullSQLExecute(DBAccessEvent evt)
    {
      accessVisualisationPanel.setQueryText("Idle");
    
    }
    
  };
 
  ConnectionStateListener connectionStateListener = new ConnectionStateListener(){

    public void stateChanged(ConnectionStateEvent evt)
    {
      updateConnectionText(evt.getNewState());
    }
    
  };
  
  
  /**
   * Called from the constructor, so implementations run before the subclass's own fields hold
   * their values and must not rely on them.
   */
  public abstract AbstractAccessVisualisationPanel getNewVisualisationInstance();
  
  
  public AbstractExtDBAccessVisualisation()
  {
    // Assigned once, so getVisualisation returns this same panel for the object's whole life.
    accessVisualisationPanel = getNewVisualisationInstance();
  }
   
  

  public JComponent getVisualisation()
  {
    return accessVisualisationPanel;
  }

  protected void updateConnectionText()
  {
    updateConnectionText(dbAccess.getConnectionState());
  
  }
  /**
   * Every connection change clears the query and transaction texts to "-", since they describe the
   * previous state; only OPEN counts as connected.
   */
  protected void updateConnectionText(ConnectionState state)
  {
    accessVisualisationPanel.setQueryText("-");
    accessVisualisationPanel.setTransactionText("-");
    if (state == ConnectionState.OPEN)
      accessVisualisationPanel.setConnectionText("Connected.");
    else
      accessVisualisationPanel.setConnectionText("Not connected.");
  }

  TransactionStateListener transactionStateListener = new TransactionStateListener(){

    public void stateChanged(TransactionStateEvent evt)
    {
      // Writes into the transaction text. States not listed fall to the default text.
      switch (evt.getNewState()){
      
        // These labels go through I18nHandler translation, unlike the fixed "Idle" and connection
        // texts.
        case AUTOCOMMIT_ON:
          accessVisualisationPanel.setTransactionText(I18nHandler.i18n.tr("Autocommit on"));
          break;
        case AUTOCOMMIT_OFF:
          accessVisualisationPanel.setTransactionText(I18nHandler.i18n.tr("Autocommit off"));
          break;
        case AUTOCOMMIT_EXIT:
          accessVisualisationPanel.setTransactionText(I18nHandler.i18n.tr("Autocommit exit"));
          break;
        case STARTED_OFF:
          accessVisualisationPanel.setTransactionText(I18nHandler.i18n.tr("Transaction started, no autocommit"));
          break;          
        case STARTED_EXIT:
          accessVisualisationPanel.setTransactionText(I18nHandler.i18n.tr("Transaction started, commit on exit"));
          break;          
          default:
          accessVisualisationPanel.setTransactionText(I18nHandler.i18n.tr("Unknown autocommit mode"));
          break;          
      
      }
      
    }
    
  };  
  


  

  public void setDBAccess(DBACCESS dbAccess)
  {
    // Returns early for the same instance, or when both are null, so the listeners are never
    // registered twice on one access.
    if (this.dbAccess == dbAccess)
      return;
    // Detaches from the old access first, so it stops writing into this panel after the switch.
    if (this.dbAccess != null){
      this.dbAccess.removeConnectionStateListener(connectionStateListener);
      this.dbAccess.removeDBAccessListener(accessListener);
      this.dbAccess.removeTransactionStateListener(transactionStateListener);
    }
    this.dbAccess = dbAccess;
    if (this.dbAccess != null){
      this.dbAccess.addConnectionStateListener(connectionStateListener);
      this.dbAccess.addDBAccessListener(accessListener);
      this.dbAccess.addTransactionStateListener(transactionStateListener);
      // The panel is named after the access's toString, and the connection text is refreshed right
      // away because no state event has arrived yet.
      accessVisualisationPanel.setName(dbAccess.toString());
      updateConnectionText();
    }
  }

  public DBACCESS getDBAccess()
  {
    return dbAccess;
  }  
  
}
