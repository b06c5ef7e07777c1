package com.fenrovik.meta.exasolution;

import com.fenrovik.connectionpool.AutocommitMode;
import com.fenrovik.connectionpool.PriorizationListener;
import com.fenrovik.connectionpool.events.DBAccessEvent;
import com.fenrovik.connectionpool.events.DBAccessListener;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.jdbc.EXAConnection;
import com.fenrovik.jdbc.SchemaEvent;
import com.fenrovik.jdbc.SchemaListener;
import com.fenrovik.meta.abst.AbstractSessionInformation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * EXASolution implementation of the session information.<br/>
 * It keeps track of the current schema position of the connection.<br/>
 * This is done by a class, which is a {@link SchemaListener} AND a {@link DBAccessListener}. Schema changes
 * reported by {@link SchemaEvent}s during an SQL execution are saved and only applied after the execution has ended.
 */
public class EXASolutionSessionInformation extends
AbstractSessionInformation<EXASolutionHierarchyInternalNode> {

	
static final boolean debug = false;
	
	EXASolutionDatabase database;
	/**
	 * Always a node which is some kind DatabaseInternalNode
	 */
	EXASolutionHierarchyInternalNode position;
	
	/**
	 * Returned by dependsOn for the delaying listener. It names the identifier of the listener
	 * that this one depends on.
	 */
	static final List<Object> delayDependsOn   = new ArrayList<Object>();
	
	static{
		delayDependsOn.add("Update Meta Information");
	}
	
	/**
	 * Delays schema events received during an SQL execution until the execution has ended.
	 */
	class SchemaEventDelayPassthrough implements SchemaListener, DBAccessListener, PriorizationListener {

		/**
		 * The last schema name received while inside an SQL execution; blank for no schema, so
		 * that a CLOSE SCHEMA is applied too.
		 */
		String newSchemaName = null;
		
		/**
		 * Only to be true, while inside execute sql
		 * Triggers the delay of schemaEvents-change.
		 */
		boolean insideSQLExecute = false;
		
		@Override
		public Object getIdentifier() {
			return "Delay Position Changed Event";
		}
		@Override
		public List<Object> dependsOn() {
			return delayDependsOn ;
		}

		/**
		 * During an SQL execution only the last reported schema is kept. Outside an execution the
		 * change is applied at once.
		 */
		@Override
		public synchronized void schemaChanged(SchemaEvent event) {
			if(insideSQLExecute){
				newSchemaName = event.getNewSchema() == null ? "" : event.getNewSchema();
			}else{
				updateSchemaName(event.getNewSchema());
			}
		}

		@Override
		public synchronized void failedSQLExecute(DBAccessEvent e) {
			// A failed execution applies the pending schema just as a successful one does.
			insideSQLExecute = false;
			if(newSchemaName!=null){
				updateSchemaName(newSchemaName);
				newSchemaName = null;
			}

		}

		@Override
		public synchronized void preSQLExecute(DBAccessEvent e) {
			insideSQLExecute=true;
		}

		@Override
		public synchronized void successfullSQLExecute(DBAccessEvent e) {
			insideSQLExecute=false;
			if(newSchemaName!=null){
				updateSchemaName(newSchemaName);
				newSchemaName = null;
			}
		}
		
		/**
		 * A name that cannot be resolved falls back to null, which makes the database the
		 * position.
		 */
		public void updateSchemaName(String newSchemaName){
			try {
				setPosition(newSchemaName);
			} catch (ConnectionException e) {
				try {
					setPosition(null);
				} catch (ConnectionException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	SchemaEventDelayPassthrough schemaEventDelayPassthrough = new SchemaEventDelayPassthrough();
	
	/**
	 * The access to the database.
	 */
	private ExtEXAAccess exaAccess;
	private EXAConnection exaConnection;
	public EXASolutionSessionInformation(EXASolutionDatabase database, ExtEXAAccess exasolutionAccess) {
		this.database = database;
		// Without access, no listeners are registered and the position stays null.
		if(exasolutionAccess == null){
			return;
		}
		exaConnection = exasolutionAccess.getConnection();
		// The listeners are registered before the initial position is read.
		exasolutionAccess.addDBAccessListener(schemaEventDelayPassthrough);
		exaConnection.addSchemaListener(schemaEventDelayPassthrough);
		this.exaAccess = exasolutionAccess;
		try {
			this.setPosition(exaConnection.getCurrentSchema());
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				this.setPosition(null);
			} catch (ConnectionException e1) {
				e1.printStackTrace();
			}
		}
	}

	

	@Override
	public void setPosition(String newPosition) throws ConnectionException {
		EXASolutionHierarchyInternalNode oldPosition = getPosition();
		setPositionInternal(newPosition);
		// Events fire only when the node reference changes. Setting the same schema again fires
		// nothing.
		if (oldPosition != this.position){
			firePositionChanged(oldPosition, getPosition());
		}
	}
	/**
	 * This method just sets the position and does not fire events.
	 * @param newPosition
	 * @throws ConnectionException
	 */
	@SuppressWarnings("unchecked")
	public void setPositionInternal(String newPosition) throws ConnectionException {
		EXASolutionHierarchyInternalNode result = null;
		// A null or blank name makes the database node the position.
		if (newPosition == null || newPosition.trim().length() == 0) {
			this.position = database;
			return;
		}
		
		// In autocommit mode the schema may not be known yet when the event arrives,
		// so the lookup is retried for up to ten seconds.
		int autoCommitMode = AutocommitMode.OFF.toInt();
		// If the mode cannot be read, the default OFF applies and no retry happens.
		try {
			autoCommitMode = exaAccess.getAutocommitMode();
		} catch (SQLException e) {
			// keep the default mode
		}
		
		
		
		result = (EXASolutionHierarchyInternalNode) database.getSubElement(EXASolutionHierarchyEnum.SCHEMA,newPosition);
		if (result != null) {
			
			this.position = result;
			
			return;
		}
		if(AutocommitMode.getEnumFromInt(autoCommitMode).equals(AutocommitMode.ON)){
			Long now = System.currentTimeMillis();
			// The lookup is polled every 10 ms for at most 10000 ms, which is about 1000 lookups.
			// An interrupt is ignored and polling goes on.
			while(now+10000 > System.currentTimeMillis()){
				result = (EXASolutionHierarchyInternalNode) database.getSubElement(EXASolutionHierarchyEnum.SCHEMA,newPosition);
				if(result==null){
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}else{
					this.position = result;
					return;
				}
			}
		}
		// if the schema is not found, the database itself is the position
		this.position = database;
	}

	@Override
	public EXASolutionHierarchyInternalNode getPosition() {
		return this.position;
	}
	
	@Override
	public String getCurrentSchema() {
		try {
			return exaConnection.getCurrentSchema();
		} catch (SQLException e) {
			// Null is returned when the driver reports an SQLException.
			return null;
		}
	}
}
