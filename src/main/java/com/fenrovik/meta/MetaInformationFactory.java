/*
 * Builds the metadata server for a given database access. It throws WrongConnectionTypeException
 * or ConnectionException when it cannot.
 */
package com.fenrovik.meta;

import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.jdbc.ConnectionException;

public interface MetaInformationFactory {
    public MetaInformationServer getMetaInformationServer(ExtDBAccess access) throws WrongConnectionTypeException, ConnectionException;
}
