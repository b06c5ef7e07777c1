/*
 * Dispatches metadata change events to registered listeners. Each event kind has two methods: one
 * wraps a node in a MetaInformationEvent with this server as the source and the matching event
 * type, and the other hands a ready event to every listener through that kind's listener method.
 * Registration copies the list, edits the copy and swaps it into the volatile field under the
 * server's lock, so firing iterates a snapshot without locking.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.MetaInformationEvent;
import com.fenrovik.meta.MetaInformationEvent.MetaInformationEventType;
import com.fenrovik.meta.MetaInformationListener;
import com.fenrovik.meta.MetaInformationServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base-Implementation for MetaInformationServers which controll the handling of MetaInformationEvents and FireEvents for Connectionmanager-Information 
 * 
 * 
 * @param <NODE>
 *            Type of the nodes passed with the events
 */
public abstract class AbstractMetaInformationServer<NODE extends HierarchyInternalNode> implements MetaInformationServer {

	// List is volatile so readonly-accesses need no synchronisation - the assignment of a new list is done synchron.
	volatile List<MetaInformationListener> metaInformationListeners = new Vector<MetaInformationListener>();

	@Override
	public void addMetaInformationListener(MetaInformationListener listener) {
		// The lock serializes concurrent add and remove calls, so neither overwrites the other's
		// copy; firing never takes it.
		synchronized (this) {
			// Copy-on-write: the first registration replaces the initial Vector with an ArrayList
			// that no code here modifies after it is published.
			List<MetaInformationListener> newList = new ArrayList<MetaInformationListener>(metaInformationListeners);
			// Duplicates are not checked, so a listener added twice receives each event twice.
			newList.add(listener);
			metaInformationListeners = newList;
		}
	}

	@Override
	public void removeMetaInformationListener(MetaInformationListener listener) {
		synchronized (this) {
			List<MetaInformationListener> newList = new ArrayList<MetaInformationListener>(metaInformationListeners);
			// Removes only the first equal entry, so a listener registered twice stays registered
			// once.
			newList.remove(listener);
			metaInformationListeners = newList;
		}
	}
	
	/**
	 * Callers that hold only a node use this form, which passes the node to the event constructor.
	 */
	public void fireHierarchyChanged (NODE node) {
		fireHierarchyChanged(new MetaInformationEvent(this, MetaInformationEventType.HIERARCHY_CHANGED,node));
	}
	
    /**
     * Iterates the list that was current when the loop began, so a listener added or removed
     * during delivery affects only later events; an exception from a listener stops delivery to
     * the remaining listeners.
     */
    public void fireHierarchyChanged (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.hierarchyChanged(e);
        }
    }


    public void fireTableCreated (NODE node) {
        fireTableCreated(new MetaInformationEvent(this, MetaInformationEventType.TABLE_CREATED,node));
    }

    public void fireTableCreated (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.tableCreated(e);
        }
    }    

	public void fireTableAltered (NODE node) {
		fireTableAltered(new MetaInformationEvent(this, MetaInformationEventType.TABLE_ALTERED,node));
	}
	
    public void fireTableAltered (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.tabledAltered(e);
        }
    }

	public void fireTableDroped (NODE node) {
		fireTableDroped(new MetaInformationEvent(this, MetaInformationEventType.TABLE_DROPED,node));
	}
    
    public void fireTableDroped (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.tableDroped(e);
        }
    }


	public void fireTableRenamed (NODE node) {
		fireTableRenamed(new MetaInformationEvent(this, MetaInformationEventType.TABLE_RENAMED,node));
	}
	
    public void fireTableRenamed (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.tableRenamed(e);
        }
    }

	public void fireViewCreated (NODE node) {
		fireViewCreated(new MetaInformationEvent(this, MetaInformationEventType.VIEW_CREATED,node));
	}
	
    public void fireViewCreated (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.viewCreated(e);
        }
    }

    public void fireViewAltered (NODE node) {
        fireViewAltered(new MetaInformationEvent(this, MetaInformationEventType.VIEW_ALTERED,node));
    }
    
    public void fireViewAltered (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.viewAltered(e);
        }
    }

	public void fireViewDroped (NODE node) {
		fireViewDroped(new MetaInformationEvent(this, MetaInformationEventType.VIEW_DROPED,node));
	}
    
    public void fireViewDroped (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.viewDroped(e);
        }
    }


	public void fireViewRenamed (NODE node) {
		fireViewRenamed(new MetaInformationEvent(this, MetaInformationEventType.VIEW_RENAMED,node));
	}
	
    public void fireViewRenamed (MetaInformationEvent e) {
        for (MetaInformationListener l:metaInformationListeners) {
            l.viewRenamed(e);
        }
    }	

}
