/*
 * Gives the session's current position in the metadata tree and its current schema name. Listeners
 * for session changes are added and removed here, typed by the same node type.
 */
package com.fenrovik.meta;

public interface SessionInformation<NODE extends HierarchyInternalNode> {
	
	public NODE getPosition();
	
	public String getCurrentSchema();
	
	public void addSessionInformationListener(SessionInformationListener<NODE> listener);
	
	public void removeSessionInformationListener(SessionInformationListener<NODE> listener);
}
