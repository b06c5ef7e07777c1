/*
 * Subclass that passes the database and access object straight to the base session information and
 * adds no behaviour of its own.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionSessionInformation;

public class EXASolutionIncSessionInformation extends EXASolutionSessionInformation {
	public EXASolutionIncSessionInformation(EXASolutionDatabase database, ExtEXAAccess access) {
		super(database, access);
	}
}
