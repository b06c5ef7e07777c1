package com.fenrovik.meta;

import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.jdbc.ConnectionException;

/**
 * Bundles meta information, database structure and session state for one ExtDBAccess. Registered
 * listeners receive MetaInformationEvent callbacks.
 */
public interface MetaInformationServer {

    public MetaInformation getMetaInformation();

    public DatabaseStructure getDatabaseStructure();

    public SessionInformation getSessionInformation();

    public void addMetaInformationListener(MetaInformationListener listener);

    public void removeMetaInformationListener(MetaInformationListener listener);

    /**
     * States if this information can be retrieved incrementaly. Some databases
     * have so much information that a complete build would take a long time.
     *
     * @return true if the structure of the database can be retrieved by several
     * request without a complete tree each time.
     */
    public boolean isIncremental();

    /**
     * May reach the database, so it declares ConnectionException.
     */
    public void update() throws ConnectionException;

    public ExtDBAccess getAccess();

}
