/*
 * Callbacks for metadata changes, with one method per MetaInformationEventType constant. Each
 * method receives the event that carries the server, the kind of change and the node.
 */
package com.fenrovik.meta;

public interface MetaInformationListener {
    public void hierarchyChanged(MetaInformationEvent event);

    public void tableCreated(MetaInformationEvent event);

    public void tabledAltered(MetaInformationEvent event);

    public void tableDroped(MetaInformationEvent event);

    public void tableRenamed(MetaInformationEvent event);

    public void viewCreated(MetaInformationEvent event);

    public void viewAltered(MetaInformationEvent event);

    public void viewDroped(MetaInformationEvent event);

    public void viewRenamed(MetaInformationEvent event);
}
