/*
 * Keeps a list of position listeners for a session and tells them when the current position moves
 * from one node to another. Listeners join and leave through the add and remove methods.
 * firePositionChanged builds one event holding this object and the old and new nodes, then hands
 * that same event to each listener in the order they were added.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.SessionInformation;
import com.fenrovik.meta.SessionInformationEvent;
import com.fenrovik.meta.SessionInformationListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSessionInformation<NODE extends HierarchyInternalNode> implements
	SessionInformation<NODE> {
    /**
     * Plain ArrayList with no locking: adding one listener twice delivers each event to it twice,
     * and remove takes out only the first match.
     */
    List<SessionInformationListener<NODE>> sessionInformationListeners = new ArrayList<SessionInformationListener<NODE>>();

    @Override
    public void addSessionInformationListener(SessionInformationListener<NODE> listener) {
	sessionInformationListeners.add(listener);
    }

    @Override
    public void removeSessionInformationListener(SessionInformationListener<NODE> listener) {
	sessionInformationListeners.remove(listener);
    }

    /**
     * Moves the position to the named schema.
     */
    public abstract void setPosition(String newPosition) throws ConnectionException;

    public void firePositionChanged(NODE oldNode, NODE newNode) {
	// With no listeners, no event object is built.
	if (sessionInformationListeners.isEmpty()) {
	    return;
	}
	SessionInformationEvent<NODE> event = new SessionInformationEvent<NODE>(this, oldNode, newNode);
	// A listener that adds or removes listeners from inside positionChanged changes this list
	// during the loop, which makes the ArrayList iterator throw ConcurrentModificationException.
	for (SessionInformationListener<NODE> listener : sessionInformationListeners) {
	    listener.positionChanged(event);
	}
    }
}
